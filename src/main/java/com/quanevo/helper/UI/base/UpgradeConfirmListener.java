package com.quanevo.helper.UI.base;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.PlugUpgradeCountdown;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.model.RouterInfo;

/**
 * Confirms the phone plug-in upgrade of the current router: starts it with the countdown, and
 * reports the result to the screen's upgrade handler (4096 done, 4097 failed; obj = the MAC).
 */
class UpgradeConfirmListener implements DialogHelper.DialogButtonListener, BindManager.InfoCallback {

	final BaseActivity activity;

	UpgradeConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSure() {
		RouterInfo router = QuanevoApplication.getInstance().getCurrentRouter();
		if (router == null) return;
		// Marked in progress before the request starts, so a failure reported back at once by
		// onInfo is not overwritten by this call.
		RouterInfo.putUpgradeType(router.getMac(), RouterInfo.UpgradeState.UPGRADE_ING);
		PlugUpgradeCountdown.getInstance().showUpgradeDialog(activity, router, new UpgradeCallback(activity));
		BindManager.getInstance().updateMobilePlug(activity.getApplicationContext(), router.getMac(), this);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onInfo(boolean success, String mac) {
		// Success leaves the stored state as it is; the handler gets the MAC either way.
		if (!success) {
			RouterInfo.putUpgradeType(mac, RouterInfo.UpgradeState.UPGRADE_FAILURE);
		}
		activity.ucHandler.obtainMessage(success ? 4096 : 4097, mac).sendToTarget();
	}
}
