/*
 * Reacts to a failed router request from the prompt dialog. It shows the result's code, message,
 * type and extra as an error toast and flips ledSwitch to its opposite state.
 */
package com.quanevo.helper.UI;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.PromptDialog;
import com.quanevo.helper.UI.view.util.ToastHelper;

class RouterErrorCallback implements PromptDialog.ResultCallback {
	final HeathRouterActivity activity;

	RouterErrorCallback(HeathRouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ApiResult result) {
		ToastHelper.show(QuanevoApplication.getAppContext(), result.code, result.message,
				result.type, result.extra, 0,
                ToastHelper.ToastType.ERROR);
		activity.ledSwitch.setChecked(!activity.ledSwitch.isChecked());
	}
}
