/*
 * Creates, on external storage, a folder named by QuanevoApplication.appDirName and an empty
 * "<apkName>.apk" file in it, and publishes both as the static apkDir and apkFile.
 */
package com.quanevo.helper.Util;

import android.os.Environment;

import com.quanevo.QuanevoApplication;

import java.io.File;
import java.io.IOException;

public class ApkStorage {

	public static File apkDir = null;
	public static File apkFile = null;

	/**
	 * 准备apk文件
	 */
	public static void prepareApkFile(String apkName) {
		// 在应用目录下面创建apk文件
		String state = Environment.getExternalStorageState();
		// If storage is not mounted, the fields are left untouched, so they stay null until a call
		// succeeds.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 判断是否存在SD卡,存在,得到路径
			apkDir = new File(Environment.getExternalStorageDirectory() + "/"
					+ QuanevoApplication.appDirName);
			apkFile = new File(apkDir + "/" + apkName + ".apk");
			if (!apkDir.exists()) {
				apkDir.mkdirs();
			}

			if (!apkFile.exists()) {
				try {
					apkFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
