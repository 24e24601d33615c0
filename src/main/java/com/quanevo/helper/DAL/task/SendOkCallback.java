/*
 * After the crash-log upload, deletes the local log and records the current time in AccountStore,
 * but only when the result code is OK. Any other result keeps the log for a later upload.
 */
package com.quanevo.helper.DAL.task;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallbackAdapter;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.storage.ErrorLogFile;
import com.quanevo.helper.model.AccountStore;

class SendOkCallback extends ResultCallbackAdapter {

	@Override
	public void onResult(ApiResult result, Object sender, final Object obj) {
		if (result.code == ApiResult.ResponseCode.OK.getCode()) {
			Logger.logDebug("hehe","----------sendOk----------");
			ErrorLogFile.deleteLog();
			AccountStore.getInstance().setOperateApiError(System.currentTimeMillis());
		}
	}

}
