/*
 * Handles the phone login reply. onSuccess copies token, uid, code and msg into the activity's
 * phoneNumber, verifyCode, requestResult and lastUid fields, and onFinish acts on requestResult. A
 * result of 0 stores token, uid and userName under the login cache key, starts push when allowed,
 * returns them in a Bundle and closes the screen; any other result shows an error toast.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.igexin.slavesdk.MessageManager;
import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.DAL.cache.CacheKey;
import com.quanevo.helper.DAL.storage.PreferencesUtil;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.model.AccountStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录注册的回调接口
 */
class PhoneLoginCallback extends JsonCallback {

	final RegisterOfPhoneActivity activity;
	/**
	 * Name typed by the user. It is stored and returned alongside the token and uid only on
	 * success.
	 */
	private final String userName;

	PhoneLoginCallback(RegisterOfPhoneActivity activity, String userName) {
		this.activity = activity;
		this.userName = userName;
	}

	@Override
	public void onStart() {
		// Preset to -3 so a request that fails before any reply is parsed still ends in the error
		// branch.
		activity.requestResult = -3;
		activity.showLoading();
		super.onStart();
	}

	@Override
	public void onSuccess(JSONObject response) {
		// 只记录返回码，不把 token 写进日志
		Logger.logDebug("phoneLoginServer:", String.valueOf(response.optInt("code", -3)));

		try {
			if (response != null && !"".equals(response.toString())) {
				activity.phoneNumber = response.isNull("token") ? "" : response.getString("token");
				activity.verifyCode = response.isNull("uid") ? "" : response.getString("uid");
				activity.requestResult = response.isNull("code") ? -3 : response.getInt("code");
				activity.lastUid = response.isNull("msg") ? "" : response.getString("msg");
			} else {
				// An empty body counts as -1, so it also ends in the error toast.
				activity.requestResult = -1;
			}
		} catch (JSONException e) {
			// A malformed field resets the code to -3, even if earlier fields were already copied.
			activity.requestResult = -3;
			e.printStackTrace();
		}

		super.onSuccess(response);
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		Logger.logDebug("failure S:",strMsg);
		ToastHelper.show(activity, -1, strMsg, Toast.LENGTH_SHORT);
		super.onFailure(t, strMsg);
	}

	@Override
	public void onFinish() {
		activity.hideLoading();
		if (activity.requestResult == 0) {
			ToastUtil.show(activity, activity.getString(R.string.text_log_in_successfully), Toast.LENGTH_SHORT);
			String cacheName = CacheKey.LOGIN_CACHE.getKey();
			if (AccountStore.getInstance().isOperatePushMsg()) {
				MessageManager.getInstance().initialize(activity.getApplicationContext());
			}

			PreferencesUtil.putValue(activity, cacheName, "token", activity.phoneNumber);
			PreferencesUtil.putValue(activity, cacheName, "uid", activity.verifyCode);
			PreferencesUtil.putValue(activity, cacheName, "name", userName); // 用户名

			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("uid", activity.verifyCode);
			bundle.putString("token", activity.phoneNumber);
			bundle.putString("name", userName);
			i.putExtras(bundle);
			activity.setResult(0, i);

			activity.finish();
			activity.overridePendingTransition(R.anim.config_show, R.anim.config_item_down);
		} else {
			// Codes above 9999 show the server's msg text, which is kept in lastUid. Other nonzero
			// codes, such as -3, let ToastHelper pick text from the code.
			if (activity.requestResult > 9999) {
				ToastHelper.show(activity, -1, activity.lastUid, Toast.LENGTH_LONG);
			} else {
				ToastHelper.show(activity, activity.requestResult, "", Toast.LENGTH_SHORT);

			}

		}
		super.onFinish();
	}
}
