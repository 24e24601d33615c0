/*
 * Result listener that, when a response's code equals the OK response code, sends the
 * message-center broadcast action from the application instance; any other code is ignored.
 */
package com.quanevo.helper.Util.response.loader;

import android.content.Intent;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallbackAdapter;

class MessageCenterCallback extends ResultCallbackAdapter {
	
	@Override
	public void onResult(ApiResult result, Object formdata, Object optdata) {
		if(result.code==ApiResult.ResponseCode.OK.getCode()){
			QuanevoApplication.getInstance().sendBroadcast(new Intent("hiwifi.helper.current.messagecenter"));
		}
	}

}
