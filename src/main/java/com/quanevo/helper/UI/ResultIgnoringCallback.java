package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.PromptDialog;

/**
 * Listener that takes no action on any response.
 */
class ResultIgnoringCallback implements PromptDialog.ResultCallback {
	
	final MyHiwifiActivity activity;
	
	ResultIgnoringCallback(MyHiwifiActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResponse(ApiResult result) {
		
	}

}
