/*
 * Fetches the latest version info for settings. onFinish shows the NEW flag when updateState is 1
 * and the version title when it is 0. Any other value, such as -1 for a missing need_upgrade,
 * leaves both views as they were. On failure it falls back to activity.checkUpdate().
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONObject;

/**
 * 获取最新版本信息，并据此显示或隐藏"NEW"标签
 */
class VersionCheckCallback extends JsonCallback {
	final SettingActivity activity;
	ApiResult versionInfo = new ApiResult();

	VersionCheckCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(JSONObject response) {
		Logger.logDebug("versonCode:", String.valueOf(response));
		if (response != null && !"".equals(response.toString())) {
			versionInfo = new ApiResult(response);
			if (versionInfo.isSuccess()) {
				// These fields are written only on success; an error reply keeps the previous
				// updateMessage and updateState.
				activity.updateMessage = response.optString("upgrade_info", "");
				activity.updateState = response.optInt("need_upgrade", -1);
			}
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		/*** 服务器连接失败时 ***/
		activity.checkUpdate();
		super.onFailure(t, strMsg);
	}

	@Override
	public void onFinish() {

		if (versionInfo.isSuccess()) {
			if (activity.updateState == 1) {
				// 有新版本,则会显示"NEW"标签
				activity.newFlagView.setVisibility(View.VISIBLE);
				activity.versionTitleView.setVisibility(View.GONE);
			} else if (activity.updateState == 0) {
				// 没有新的版本,不会显示"NEW"标签
				activity.newFlagView.setVisibility(View.GONE);
				activity.versionTitleView.setVisibility(View.VISIBLE);
			}
		}

		super.onFinish();
	}
}
