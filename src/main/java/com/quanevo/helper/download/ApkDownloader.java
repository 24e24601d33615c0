/*
 * Downloads a URL into a fixed file on external storage, reporting the running byte count to a
 * progress dialog, and returns that file. It returns null when external storage is not mounted.
 */
package com.quanevo.helper.download;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {

	public static File downloadApk(String path, ProgressDialog pd) throws IOException {
		// 判断SDCard是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// getContentLength is -1 when the server sends no length, and the dialog maximum then
			// stays -1 while progress keeps rising.
			int length = conn.getContentLength();
			pd.setMax(length);
			InputStream is = conn.getInputStream();
			// The file name is fixed, so each call overwrites the previous download.
			File file = new File(Environment.getExternalStorageDirectory(),
					"client_updata.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// Progress grows by each chunk read: a 3000-byte body read in 1024-byte chunks gives
			// 1024, 2048, then 3000.
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}
}
