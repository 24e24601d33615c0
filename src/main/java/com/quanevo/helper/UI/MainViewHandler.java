/*
 * Handles messages posted to MainViewActivity's handler, choosing the action by the what code.
 * Code 65536 acts only when a security key is present: security state 0 opens the security guide
 * page, and any other state fetches the cloud key with the stored account token. Code 4096 closes
 * the loading dialog and toasts upgrade success or failure from a Boolean payload. Code 256 toasts
 * a download failure. Code 11 parses a version payload and offers an upgrade when its version code
 * is newer than the app's own.
 */
package com.quanevo.helper.UI;

import android.os.Handler;
import android.os.Message;

import com.quanevo.R;
import com.quanevo.helper.DAL.task.CloudKeyFetcher;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.VersionInfo;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;

class MainViewHandler extends Handler {
    MainViewHandler(MainViewActivity activity) {
        this.activity = activity;
    }

    /** 引用到Activity上下文 */
    final MainViewActivity activity;

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Without a security key, a 65536 message matches none of the other codes and is ignored.
        if (message.what == 65536 && activity.securityKey != null) {
                CloudKeyFetcher cloudKey = new CloudKeyFetcher(activity,
                        activity.httpClient);
                if (activity.securityState == 0) {
                    MainViewActivity.openGuidePage(activity,
                            activity.getString(R.string.text_set_up_security),
                            "http://router.example/cgi-bin/turbo/admin_web/guide/setsafe");
                } else {
                    // The fetcher is set to false before fetchCloudKey runs with the account token
                    // and the activity's security key.
                    cloudKey.setEnabled(Boolean.valueOf(false));
                    cloudKey.fetchCloudKey(
                            AccountStore.getInstance()
                                    .getToken(), activity.securityKey);
                }
        } else if (message.what == 4096) {
            DialogHelper.dismissLoadingDialog();
            // message.obj must be a Boolean; null or another type throws on the cast or on
            // unboxing.
            boolean bool = (Boolean) message.obj;
            if (bool) {
                ToastHelper.show(activity.getApplicationContext(),
                        -1,
                        activity.getString(R.string.text_upgrade_successfully),
                        0, ToastHelper.ToastType.SUCCESS);
            } else {
                ToastHelper.show(activity.getApplicationContext(),
                        -1,
                        activity.getString(R.string.text_upgrade_failed),
                        0, ToastHelper.ToastType.ERROR);
            }
        } else if (message.what == 256) {
            ToastHelper
                    .show(activity.getApplicationContext(),
                            -1,
                            activity.getString(R.string.text_download_failed),
                            0, ToastHelper.ToastType.ERROR);

        } else if (message.what == 11) {
            String str = (String) message.obj;
            // The app's own version code comes from a string resource, e.g. "42": a parsed version
            // code of 43 shows the upgrade, while 42, anything lower or a null parse result does
            // nothing.
            int current = Integer.parseInt(activity.getResources()
                    .getString(R.string.text_app_version_code));
            VersionInfo versionInfo = activity.parseVersionInfo(str);
            if (versionInfo != null && versionInfo.getVersionCode() > current) {
                activity.showUpgrade(versionInfo);
            }
        }
    }
}
