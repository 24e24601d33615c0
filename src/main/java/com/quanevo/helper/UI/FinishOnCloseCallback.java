/*
 * Finishes MyHiwifiActivity when the loading dialog reports a cancel.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.util.DialogHelper.LoadingCancelCallback;

class FinishOnCloseCallback implements LoadingCancelCallback {
	
	final MyHiwifiActivity activity;
	
	FinishOnCloseCallback(MyHiwifiActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		activity.finish();
	}

}
