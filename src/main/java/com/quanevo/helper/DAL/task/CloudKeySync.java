/*
 * Uploads the stored error log through RouterApi when it is non-empty. SendOkCallback deletes the
 * log only after the server answers OK, so a failed upload leaves it for the next sync.
 */
package com.quanevo.helper.DAL.task;

import android.text.TextUtils;

import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.response.loader.RouterApi;
import com.quanevo.helper.Util.storage.ErrorLogFile;

public class CloudKeySync {
	public static void sync(){
		String crashLog = ErrorLogFile.readLog();
		Logger.logDebug("hehe","read--="+crashLog);
		if(!TextUtils.isEmpty(crashLog)){
			RouterApi api = new RouterApi();
			api.setListener(new SendOkCallback());
			api.saveCrashLog(crashLog);
		}
	}
}
