/*
 * Result callback for a QoS settings request. onStart shows loading. On success, onResult reports
 * the new settings back to the caller and saves the limits. onFinish records the current status as
 * the original one and hides loading, and onFailure shows a poor-network toast.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.ToastHelper;

import org.json.JSONObject;

class QosRequestCallback implements ResultCallback {
    final QosManagerActivity activity;

    QosRequestCallback(QosManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ApiResult response, Object tag, Object customResponse)
    {
        Logger.logDebug("hehe",customResponse.toString());
        // On success the caller gets result code 1001 with the pending status, both limits and the
        // MAC; when the call does not succeed, no result is set.
        if (response.isSuccess()) {
            ToastHelper.show(activity.getApplicationContext(), -1, activity.getString(R.string.text_set_successfully), Toast.LENGTH_SHORT, ToastHelper.ToastType.SUCCESS);
            Intent i = new Intent();
            i.putExtra("QosStatus", activity.pendingStatus);
            // upValue and downValue must hold decimal integers, for example "512" becomes 512; any
            // other text makes parseInt throw NumberFormatException.
            i.putExtra("QosUp", Integer.parseInt(activity.upValue));
            i.putExtra("QosDown", Integer.parseInt(activity.downValue));
            i.putExtra("mac", activity.mac);
            activity.setResult(1001, i);
            SharedPreferences.Editor editor = activity.prefs.edit();
            // The limits are saved as the original strings, not as the parsed ints.
            editor.putString("qos_up", activity.upValue);
            editor.putString("qos_down", activity.downValue);
            // commit writes the preferences synchronously on the calling thread.
            editor.commit();
        }
    }

    @Override
    public void onStart()
    {
        activity.showLoading();
    }

    @Override
    public void onFinish(ApiResult apiResponse)
    {
        // qosStatus is copied into originalQosStatus on every onFinish call, without checking
        // whether the result succeeded.
        activity.originalQosStatus = activity.qosStatus;
        activity.hideLoading();
    }

    @Override
    public void onFailure(Throwable error, String keyResponse)
    {
        ToastHelper.show(activity, -1, activity.getString(R.string.text_poor_network), Toast.LENGTH_SHORT);
    }

    @Override
    public Object parseResponse(JSONObject response)
    {
        return null;
    }
}
