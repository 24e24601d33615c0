/*
 * Prompt-dialog result callback for MyHiwifiActivity that takes no action on the result it
 * receives.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.PromptDialog;

class IgnoreResultListener implements PromptDialog.ResultCallback {
	
	final MyHiwifiActivity activity;
	
	IgnoreResultListener(MyHiwifiActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResponse(ApiResult result) {
		
	}

}
