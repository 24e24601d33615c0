/*
 * HttpTask result listener for saving QoS settings. Code 0 returns the new status, limits and MAC
 * to the caller with result 1001 and stores the limits in preferences; any other code shows a
 * set-failed toast.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.helper.DAL.task.HttpTask;
import com.quanevo.helper.DAL.task.SimpleRequest;
import com.quanevo.helper.UI.view.util.ToastHelper;

class QosSetCallback implements HttpTask.ResultListener {
    final QosManagerActivity activity;

    QosSetCallback(QosManagerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(final Integer code, HttpTask.ResponseParser parser, Object var, boolean fromCache) {
        System.out.println(parser.toString());
        // originalQosStatus takes qosStatus before the code is checked, so it is updated on
        // failure as well.
        this.activity.originalQosStatus = this.activity.qosStatus;
        // code is an Integer that is unboxed here, so a null code would throw.
        if (code == 0) {
            Intent i = new Intent();
            i.putExtra("QosStatus", this.activity.pendingStatus);
            // upValue and downValue must parse as ints, for example "100" becomes 100; otherwise
            // parseInt throws.
            i.putExtra("QosUp", Integer.parseInt(this.activity.upValue));
            i.putExtra("QosDown", Integer.parseInt(this.activity.downValue));
            i.putExtra("mac", this.activity.mac);
            this.activity.setResult(1001, i);
            ToastHelper.show(this.activity.getApplicationContext(), -1, this.activity.getString(R.string.text_set_successfully), Toast.LENGTH_SHORT);
            SharedPreferences.Editor editor = this.activity.prefs.edit();
            editor.putString("qos_up", this.activity.upValue);
            editor.putString("qos_down", this.activity.downValue);
            editor.commit();
        } else {
            SimpleRequest.SimpleResult result = (SimpleRequest.SimpleResult)parser;
            ToastHelper.show(this.activity, -1, this.activity.getString(R.string.text_set_failed), Toast.LENGTH_SHORT);
        }
    }
}
