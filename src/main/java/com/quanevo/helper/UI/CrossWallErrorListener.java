/*
 * Answers an error result from a prompt dialog on OneKeyCrossWallActivity. It shows an error toast
 * built from the result's code, message, type and extra. It then flips the cross switch back to
 * its previous state.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastHelper.ToastType;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.PromptDialog;

class CrossWallErrorListener implements PromptDialog.ResultCallback {
	
	final OneKeyCrossWallActivity activity;
	
	CrossWallErrorListener(OneKeyCrossWallActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResponse(ApiResult result) {
		ToastHelper.show(QuanevoApplication.getAppContext(), result.code, result.message, result.type,
				result.extra,Toast.LENGTH_SHORT, ToastType.ERROR);
		activity.crossSwitch.setChecked(!activity.crossSwitch.isChecked());
	}

}
