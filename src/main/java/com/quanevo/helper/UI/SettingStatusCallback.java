/*
 * Applies an upgrade check to the settings screen. With code 0 and a result, need-upgrade 1 stores
 * the upgrade text and shows the new flag; any other value marks no update and shows the version
 * title.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.helper.DAL.task.HttpTask;
import com.quanevo.helper.DAL.task.UpgradeTask;

/*
* 设置界面获取软件版本信息的回调.
* */
class SettingStatusCallback implements HttpTask.ResultListener {
	final SettingActivity activity;

	SettingStatusCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Integer responseCode, HttpTask.ResponseParser data, Object requestData, boolean fromCache) {
		// The cast expects the task to produce an UpgradeTask.UpgradeResult. A null result or a
		// nonzero code leaves the screen unchanged.
		UpgradeTask.UpgradeResult result = (UpgradeTask.UpgradeResult) data;
		if (result != null && responseCode.intValue() == 0) {
			/* 需要更新 */
			if (result.getNeedUpgrade() == 1) {

				activity.updateState = 1;
				activity.updateMessage = result.getUpgradeInfo();

				activity.newFlagView.setVisibility(View.VISIBLE);
				activity.versionTitleView.setVisibility(View.GONE);

			} else {
				/* 不需要更新 */
				activity.updateState = 0;
				activity.newFlagView.setVisibility(View.GONE);
				activity.versionTitleView.setVisibility(View.VISIBLE);
			}
		}

	}

}
