/*
 * Confirmation listener for unbinding the router in MyHiwifiActivity. When offline it shows the
 * code-110 toast. When online it shows a short toast and opens a fixed web address with
 * ACTION_VIEW, so the system picks an app that can view it. This class sends no request of its
 * own, and cancel does nothing.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.quanevo.helper.UI.view.util.DialogHelper.DialogButtonListener;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;

class MyHiwifiUnbindListener implements DialogButtonListener {

    final MyHiwifiActivity activity;

    MyHiwifiUnbindListener(MyHiwifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        if (!MiscUtils.isNetworkConnected(activity)) {
            ToastHelper.show(activity, 110, "", Toast.LENGTH_SHORT);
        } else {
            Toast.makeText(activity, "unbind router", Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://www.vendor.example");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
        }
    }

    @Override
    public void onCancel() {
    }

}
