/*
 * Fetches router info for the channel-switch screen and copies mac and support_client_bind into
 * the activity's blank and pendingChannel fields. onFinish reads those fields to choose a refresh,
 * a new status fetch or an unsupported-firmware toast. A network failure calls
 * fetchChannelStatus(false) directly.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.net.http.StringCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换信道页面获取路由器信息的回调
 */
class ChangeChannelCallback2 extends StringCallback {
	/**
	 * Replaced only when a non-empty body is parsed; onFinish reads it to choose between the
	 * success and error branches.
	 */
	ApiResult response = new ApiResult();
	final ChangeChannelActivity activity;
	private final boolean showLoading;

	ChangeChannelCallback2(ChangeChannelActivity activity, boolean showLoading) {
		this.activity = activity;
		this.showLoading = showLoading;
	}

	@Override
	public void onStart() {
		if (showLoading) {
			activity.showLoading();
		}
		super.onStart();
	}

	@Override
	public void onSuccess(String responseStr) {
		Logger.logDebug("ChangeChannelActivity:", responseStr.toString());
		try {
			if (responseStr != null && !"".equals(responseStr.toString())) {
				JSONObject response = new JSONObject(responseStr);

				this.response = new ApiResult(response);
				activity.blank = response.isNull("mac") ? "" : response.getString("mac");
				// Missing keys fall back to an empty string and 0, so an absent
				// support_client_bind leads to the unsupported-firmware toast.
				activity.pendingChannel = response.isNull("support_client_bind") ? 0 : response.getInt("support_client_bind");

			}
		} catch (JSONException e) {
		}
		super.onSuccess(responseStr);
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		Logger.logDebug("erroe", "failure" + strMsg);
		// 如果服务器异常
		activity.fetchChannelStatus(false);

		super.onFailure(t, strMsg);
	}

	@Override
	public void onFinish() {
		if (response.isSuccess()) {
			if (activity.pendingChannel != 1) {
				ToastUtil.show(activity,
						activity.getString(R.string.text_the_current_router_firmware_does_not_support_this_feature_please_upgrade_the_router_firmware),
						Toast.LENGTH_SHORT);
			} else {
				// The comparison ignores case, so aa:bb:cc and AA:BB:CC count as the same router.
				if (activity.routerMac.equalsIgnoreCase(activity.blank)) {
					if (activity.activeChannel != -1) {
						// Loading is hidden here only when activeChannel is set and element 13 of
						// trafficSamples equals 1; startRefresh runs either way.
						if (activity.trafficSamples[13] == 1) {
							activity.hideLoading();
						}
					}
					activity.startRefresh();

				} else {
					activity.fetchChannelStatus(false);
				}
			}
		} else {
			// 服务器返回错误
			if (response.code == 411) {
				// Code 411 clears connected and lets ToastHelper pick its text from the code.
				// Other errors show the server message under code -1.
				activity.connected = false;
				ToastHelper.show(activity, response.code, "", Toast.LENGTH_SHORT);
			} else {
				ToastHelper.show(activity, -1, response.message, Toast.LENGTH_SHORT);
			}
		}
		super.onFinish();
	}
}
