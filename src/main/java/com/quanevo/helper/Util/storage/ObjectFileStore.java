/*
 * Stores and restores Java-serialized objects as files in one folder, on external storage when it
 * is mounted and otherwise in internal storage. The static storageDir is shared state: saveObject,
 * loadObject and deleteFile recompute it from the Context on each call, while resetFile, saveList
 * and loadList use whatever value it holds at that moment. So a Context method run earlier decides
 * where those three look. loadObject hands its result back through the shared cachedList, which
 * deleteFile empties. Both load paths read through a filtering ObjectInputStream that accepts only
 * certain class names.
 */
package com.quanevo.helper.Util.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.quanevo.helper.Util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;

public class ObjectFileStore {
   /**
    * The initial value falls back to the system data directory, not the app's files directory; the
    * Context-taking methods overwrite this field on every call, so its value depends on which of
    * them ran last.
    */
   public static File storageDir = new File(Environment.getExternalStorageState()
           .equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory()
           .getAbsolutePath() + File.separator + "hiwifi" : Environment
           .getDataDirectory().getAbsolutePath() + File.separator + "hiwifi");
   /**
    * Built once when the class loads from the initial storageDir, so it does not follow later
    * reassignments of that field.
    */
   public static final String routerInfoPath = storageDir.getAbsolutePath() + File.separator
           + "routerinfo.obj";
   public static final String singleInfoPath = storageDir.getAbsolutePath() + File.separator
           + "singleinfo.obj";

   /**
    * Raw list shared across calls: after a successful loadObject it holds exactly the last object
    * read, and after a failed read or deleteFile it is empty.
    */
   public static ArrayList cachedList = new ArrayList();

   /**
    * Takes a full path, not a name relative to storageDir, which is only checked for existence. An
    * existing file is deleted and, if that succeeds, recreated empty; a missing file stays
    * missing.
    */
   public static void resetFile(String fileName){
      if(storageDir.exists()) {
         File file = new File(fileName);
         if (file.exists()) {
            if (file.delete()) {
               try {
                  file.createNewFile();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
            Logger.logDebug("write log delete file ==========>:", "delete file success");
         }
      }

   }

   /**
    * Unlike saveList, this also requires the external root to exist before using it, and otherwise
    * falls back to the app's internal files directory. FileOutputStream truncates any file of the
    * same name, and exceptions are printed, not rethrown.
    */
   public static void saveObject(Context ctc, Object o, String fileName) {
      if (Environment.MEDIA_MOUNTED.equals(Environment
              .getExternalStorageState())
              && Environment.getExternalStorageDirectory().exists()) {
         storageDir = new File(Environment.getExternalStorageDirectory()
                 .getAbsolutePath() + File.separator + "hiwifi");

      } else {
         storageDir = new File(ctc.getFilesDir() + File.separator + "hiwifi");
      }
      if (!storageDir.exists()) {
         // Also creates missing parents; if creation fails, opening the FileOutputStream below
         // throws and the catch handles it.
         storageDir.mkdirs();
      }
      ObjectOutputStream outStream = null;
      OutputStream outToDevice = null;
      try {
         outToDevice = new FileOutputStream(new File(storageDir.getAbsolutePath()
                 + File.separator + fileName));
         outStream = new ObjectOutputStream(outToDevice);
         outStream.reset();
         outStream.writeObject(o);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         Logger.logDebug("write log:", "write object success");
         // Closing the ObjectOutputStream flushes its buffered bytes and closes outToDevice as
         // well, so the second close finds that stream already closed.
         if (outStream != null) {
            try {
               outStream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         if (outToDevice != null) {
            try {
               outToDevice.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
   }

   // Returns the cache list holding the object read from the file, or null if the file is missing
   public static Object loadObject(Context ctc, String fileName) {
      // Same folder choice as saveObject, so a save and a load under the same storage state
      // resolve to the same folder.
      if (Environment.MEDIA_MOUNTED.equals(Environment
              .getExternalStorageState())
              && Environment.getExternalStorageDirectory().exists()) {
         storageDir = new File(Environment.getExternalStorageDirectory()
                 .getAbsolutePath() + File.separator + "hiwifi");

      } else {
         storageDir = new File(ctc.getFilesDir() + File.separator + "hiwifi");
      }
      // Returns before touching cachedList, so it keeps whatever an earlier call left in it.
      if (!storageDir.exists()) {
         return null;
      }
      File file = new File(storageDir.getAbsolutePath() + File.separator
              + fileName);
      if (!file.exists()) {
         return null;
      }
      FileInputStream inNo = null;
      ObjectInputStream inObj = null;
      Object obj = null;
      try {
         inNo = new FileInputStream(file);
         inObj = new StoredObjectInputStream(inNo);
         obj = inObj.readObject();
         // Clearing before adding keeps the list at one element after a successful read.
         cachedList.clear();
         cachedList.add(obj);
      } catch (Exception e) {
         // Any failure, such as a rejected class or an empty file, empties the list, so the caller
         // gets an empty list rather than null.
         cachedList.clear();
         e.printStackTrace();
      } finally {
         if (inNo != null) {
            try {
               inNo.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         if (null != inObj) {
            try {
               inObj.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
      return cachedList;
   }

   /**
    * Leaves an empty file in place of the old one; a later loadObject on it fails while reading
    * the stream header and returns an empty cachedList.
    */
   public static void deleteFile(Context ctc, String fileName) {
      if(null!=cachedList&&cachedList.size()>0) {
         cachedList.clear();
         Logger.logDebug("write log list========>:", "delete list success");
      }
      if (Environment.MEDIA_MOUNTED.equals(Environment
              .getExternalStorageState())
              && Environment.getExternalStorageDirectory().exists()) {
         storageDir = new File(Environment.getExternalStorageDirectory()
                 .getAbsolutePath() + File.separator + "hiwifi");

      } else {
         storageDir = new File(ctc.getFilesDir() + File.separator + "hiwifi");
      }
      File file = new File(storageDir.getAbsolutePath() + File.separator
              + fileName);
      if (file.exists()) {
         if (file.delete()) {
            try {
               file.createNewFile();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         Logger.logDebug("write log delete file ==========>:", "delete file success");
      }
   }

   /**
    * Writes only when external storage is mounted and otherwise does nothing. It uses the current
    * storageDir without recomputing it, so the folder is wherever the class initializer or the
    * last Context method set it.
    */
   public static void saveList(ArrayList list, String fileName) {
      if (Environment.MEDIA_MOUNTED.equals(Environment
              .getExternalStorageState())) {

         if (!storageDir.exists()) {
            storageDir.mkdirs();
         }
         File file = new File(storageDir.getAbsolutePath() + File.separator
                 + fileName);
         ObjectOutputStream outStream = null;
         FileOutputStream fos = null;
         try {
            if (file.exists()) {
               file.delete();
               file.createNewFile();
            }
            fos = new FileOutputStream(file);
            outStream = new ObjectOutputStream(fos);
            outStream.reset();
            outStream.writeObject(list);
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            Logger.logDebug("write log:","write object success");
            if (outStream != null) {
               try {
                  outStream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
            if (fos != null) {
               try {
                  fos.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
      }
   }

   /**
    * Reads from the current storageDir and returns null for a missing folder, a missing file or
    * any read failure. A file holding something other than an ArrayList throws ClassCastException,
    * which the inner catch also turns into null.
    */
   public static ArrayList loadList(String fileName) {
      File file = null;
      try {
         if (!storageDir.exists()) {
            return null;
         }
         file = new File(storageDir.getAbsoluteFile() + File.separator
                 + fileName);
         if (!file.exists()) {
            return null;
         }
         FileInputStream inNo = null;
         ObjectInputStream inObj = null;
         ArrayList list = null;
         try {
            inNo = new FileInputStream(file);
            inObj = new StoredObjectInputStream(inNo);
            list = (ArrayList) inObj.readObject();
            return list;
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (null != inNo) {
               try {
                  inNo.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
            if (null != inObj) {
               try {
                  inObj.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
      } catch (Exception e) {
         // Reached only when a step outside the inner try throws, such as a SecurityException from
         // exists().
         Log.e("Exception", "Channel is unrecoverably broken and will be disposed!");
      }
      return null;
   }

   /**
    * The folder can be written by other apps, so only this app's own classes, the list that holds
    * them and arrays are read back.
    */
   private static class StoredObjectInputStream extends ObjectInputStream {
      StoredObjectInputStream(InputStream in) throws IOException {
         super(in);
      }

      @Override
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
         // resolveClass runs for every class descriptor in the stream, including field types and
         // serializable superclasses, so a stored object with a HashMap or Integer field is
         // rejected too. Array descriptor names begin with "[", for example "[I" for int[].
         String name = desc.getName();
         if (!name.startsWith("com.quanevo.") && !name.startsWith("[")
                 && !name.equals(ArrayList.class.getName())) {
            // InvalidClassException is an IOException, so the load methods' catch blocks treat it
            // like any other read failure.
            throw new InvalidClassException(name, "not stored by this app");
         }
         return super.resolveClass(desc);
      }
   }
}
