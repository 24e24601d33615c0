/*
 * Completes logout once the remote call returns. It dismisses the loading dialog and drops the
 * saved push record for uid only when logout succeeded and a record exists. It then closes
 * settings either way.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.AccountStore;

class PushTokenCallback implements BindManager.LogoutCallback {
	final LogoutConfirmListener parent;

	PushTokenCallback(LogoutConfirmListener listener) {
		this.parent = listener;
	}

	@Override
	public void onLogout(boolean ok, String uid, String token, int errorCode) {
		Logger.logDebug("pushToken:", parent.activity.getString(R.string.text_into_setting));
		DialogHelper.dismissLoadingDialog();

		// A failed logout keeps the record, leaving that account's pending push entry in place.
		if (ok && AccountStore.getInstance().hasPushUid(uid)) {
			// 成功后，清除本地记录的该账号。
			AccountStore.getInstance().removePushUid(uid);
		}

		// 无论成功失败都关闭页面。
		parent.activity.finish();
		parent.activity.overridePendingTransition(R.anim.config_show, R.anim.config_item_down);
	}
}
