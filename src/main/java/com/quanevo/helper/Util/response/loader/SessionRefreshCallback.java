/*
 * Listener used by RouterActions.initialize: when the push-token upload succeeds it sets the
 * client-id-sent flag in AccountStore, and its empty onFinish replaces the adapter's finish
 * handling with nothing.
 */
package com.quanevo.helper.Util.response.loader;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallbackAdapter;
import com.quanevo.helper.model.AccountStore;

class SessionRefreshCallback extends ResultCallbackAdapter {

	@Override
	public void onFinish(ApiResult result) {}
	
	@Override
	public void onResult(ApiResult result, Object formdata, Object optdata) {
		if(result.isSuccess()){
			AccountStore accountStore=AccountStore.getInstance();
			accountStore.setSendedClientId(true);
		}
	}


}
