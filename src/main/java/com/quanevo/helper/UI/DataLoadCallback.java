/*
 * Loads device data for ICheckCheckActivity2 from the "app_data" array of the reply and hands it
 * to parseDevices. It uses the same three-stage ApiResult check as the bind callbacks: an invalid
 * reply ends quietly, while missing data or an error code opens the bind dialog. hideLoading is
 * called at the end of onSuccess, on failure and again in onFinish, so loading ends on every path.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DataLoadCallback extends JsonCallback {
    final ICheckCheckActivity2 activity;

    DataLoadCallback(ICheckCheckActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();

        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (json != null) {
            try {
                ApiResult apiResultCode = new ApiResult(json);
                if (!apiResultCode.isValid()) {
                    activity.hideLoading();
                    return;
                }

                if (!apiResultCode.hasData()) {
                    activity.hideLoading();
                    activity.showBindDialog(activity, true, "please bind and try again");
                    return;
                }

                boolean isCodeOk = apiResultCode.isSuccess();
                if (isCodeOk) {
                    // A null result, meaning no usable array, skips parsing but still marks the
                    // activity initialized.
                    JSONArray result = JsonUtil.getJSONArray(json, "app_data");

                    // initialized becomes true on any OK reply, even when nothing is parsed.
                    activity.initialized = true;
                    if (result != null) {
                        activity.parseDevices(result);
                    }
                } else {
                    ToastHelper.show(activity.getApplicationContext(),
                            apiResultCode.code, apiResultCode.message, apiResultCode.type, apiResultCode.extra, 0, ToastHelper.ToastType.ERROR);
                    activity.showBindDialog(activity, true, "please bind and try again");
                }
            } catch (JSONException e) {
                // A JSONException thrown inside the try is only printed. Execution continues to
                // super.onSuccess and hideLoading.
                e.printStackTrace();
            }
        }

        // The early returns above skip these two calls. They run only for a null reply, an OK or
        // error code, or a caught exception.
        super.onSuccess(json);
        activity.hideLoading();
    }

    @Override
    public void onFailure(Throwable error, String errorMsg) {
        ToastHelper.show(activity, -1,
                errorMsg, Toast.LENGTH_SHORT);

        super.onFailure(error, errorMsg);
        activity.hideLoading();
        activity.showBindDialog(activity, true, "please bind and try again");
    }

    @Override
    public void onFinish() {
        activity.hideLoading();
        super.onFinish();
    }
}
