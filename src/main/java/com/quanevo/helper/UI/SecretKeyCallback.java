/*
 * Shows a loading dialog while the client-secret request runs. From an OK reply it reads
 * "client_secret" from "app_data" and stores it in ClientSecretStore, keyed by the activity's MAC
 * with colons removed. The dialog is dismissed on every path, in some cases more than once: on
 * early return, at the end of onSuccess, on failure and again in onFinish.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.security.SecurityModule;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.ClientSecretStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the client secret for the activity's MAC and stores it after passing it through
 * SecurityModule.encrypt.
 */
class SecretKeyCallback extends JsonCallback {
	final ICheckCheckActivity2 activity;

	SecretKeyCallback(ICheckCheckActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		DialogHelper.showLoadingDialog(activity, null);

		super.onStart();
	}

	@Override
	public void onSuccess(JSONObject json) {
		if (json != null) {
			try {
				ApiResult apiResultCode = new ApiResult(json);
				if (!apiResultCode.isValid() || !apiResultCode.hasData()) {
					DialogHelper.dismissLoadingDialog();
					return;
				}

				boolean isCodeOk = apiResultCode.isSuccess();
				if (isCodeOk) {
					JSONObject tempObj = JsonUtil.getJSONObject(json, "app_data");
					if (tempObj != null) {
						// isNull is true for a JSON null and for a missing key. Both cases store
						// an empty secret, which still passes through SecurityModule.encrypt.
						String clientSecret = "";
						if (tempObj.isNull("client_secret")) {
							clientSecret = "";
						} else {
							clientSecret = tempObj.optString("client_secret");
						}
						
						// Example: mac "AA:BB:CC:DD:EE:FF" becomes key "AABBCCDDEEFF". A later
						// reply for the same MAC calls putSecret with that same key.
						ClientSecretStore.getInstance().putSecret(activity.mac.replace(":", ""), SecurityModule.encrypt(clientSecret));
					}
				} else {
					// An error code only toasts; nothing is passed to ClientSecretStore.
					ToastHelper.show(activity.getApplicationContext(),
						apiResultCode.code, apiResultCode.message, apiResultCode.type, apiResultCode.extra, 0, ToastHelper.ToastType.ERROR);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		DialogHelper.dismissLoadingDialog();
		super.onSuccess(json);
	}

	@Override
	public void onFailure(Throwable error, String errorMsg) {
		// Failure toasts errorMsg with code -1, then dismisses the dialog after the base handler
		// runs.
		ToastHelper.show(activity, -1,
			errorMsg, Toast.LENGTH_SHORT);
		super.onFailure(error, errorMsg);

		DialogHelper.dismissLoadingDialog();
	}

	@Override
	public void onFinish() {
		DialogHelper.dismissLoadingDialog();
		super.onFinish();
	}
}
