/*
 * Keeps a single error log in the app's private files folder. Appends go through a class-wide
 * lock. Reads return the whole text, or null if there is no file. Deletion removes the file so the
 * next append starts it again.
 */
package com.quanevo.helper.Util.storage;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.log.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ErrorLogFile {
	public static final String logFilePath = QuanevoApplication.getInstance().getFilesDir()
			.getAbsolutePath() + "/errorLog.txt";
	//追加错误log日志
	public synchronized static void appendLog(String content) {
		
		File logFile = new File(logFilePath);
		Logger.logDebug("hehe", "write="+logFilePath);
		// About 3.1 MB (3276800 bytes); once exceeded every later append is dropped until the file
		// is deleted.
		if(logFile.length()>3276800L){//文件过大，放弃本次记录
			return;
		}
		
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(logFile, true));
			// Each entry is preceded by a newline, so the file starts with an empty line.
			bw.write("\n");
			bw.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			Logger.logDebug("hehe", "write==OK----");
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	//读取log日志
	public static String readLog() {
		// Stays null when the file does not exist; a read error instead returns whatever lines
		// were read before it.
		String result=null;
		File logFile = new File(logFilePath);
		if(logFile.exists()){
			StringBuffer sb = new StringBuffer();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(logFile));
				String line="";
				while((line=br.readLine())!=null){
					// readLine strips line breaks, so each line is followed by a newline here.
					sb.append(line).append("\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			result=sb.toString();
		}
		
		return result;
	}
	
	//删除log日志
	public static void deleteLog(){
			File logFile = new File(logFilePath);
			if(logFile.exists()){
				boolean result=logFile.delete();
				if(result){
					Logger.logDebug("hehe", "delete file success");
				}
			}
	}
}
