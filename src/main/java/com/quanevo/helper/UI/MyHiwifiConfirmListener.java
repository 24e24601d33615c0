/*
 * Retry listener for MyHiwifiActivity. Confirm checks connectivity with
 * MiscUtils.isNetworkConnected: when offline it shows the code-110 toast, otherwise it reloads
 * through initLayout. Cancel does nothing.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.helper.UI.view.util.DialogHelper.DialogButtonListener;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;

class MyHiwifiConfirmListener implements DialogButtonListener {

    final MyHiwifiActivity activity;

    MyHiwifiConfirmListener(MyHiwifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        if (!MiscUtils.isNetworkConnected(activity)) {
            ToastHelper.show(activity, 110, "", Toast.LENGTH_SHORT);
        } else {
            activity.initLayout();
        }
    }

    @Override
    public void onCancel() {
    }

}
