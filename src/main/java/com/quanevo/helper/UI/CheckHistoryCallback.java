/*
 * Handles the JSON reply to a traffic-history request. It reads the sample count and the two data
 * series from app_data and hands them to devicesList for the chart, or shows the server's error in
 * a toast. onStart can show a cancellable loading dialog, and onFinish ends the pull-to-refresh
 * and counts finished requests.
 */
package com.quanevo.helper.UI;

import java.util.Date;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the traffic history for the chart. requestIndex, shared with the device list request,
 * decides when the shared loading indicator is hidden.
 */
class CheckHistoryCallback extends JsonCallback {
    /**
     * When true, onStart shows a loading dialog, and cancelling that dialog finishes the activity
     * through FinishCallback.
     */
    private final boolean showProgress;
    final ICheckCheckActivity activity;

    CheckHistoryCallback(ICheckCheckActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    @Override
    public void onStart() {
        if (this.showProgress) {
            DialogHelper.showLoadingDialog(this.activity, new FinishCallback(this));
        }
        super.onStart();
    }

    /**
     * Converts a JSON array into at most maxLen floats: an array of 300 with maxLen 288 yields 288
     * values, and an array of 5 yields 5. Returns null if ja is null or if any entry cannot be
     * read as an int.
     */
    private float[] parseFloatArray(JSONArray ja, int maxLen) {
        float[] data = new float[maxLen];
        if (ja != null) {
            int len = ja.length();
            if (len >= maxLen) {
                len = maxLen;
            }
            data = new float[len];
            for (int i = 0; i < len; i++) {
                try {
                    data[i] = (float) ja.getInt(i);
                } catch (JSONException e) {
                    return null;
                }
            }
            return data;
        }
        return null;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.logDebug("Ickeck", String.valueOf(response));
        if (response != null) {
            try {
                ApiResult result = new ApiResult(response);
                // An invalid reply, or one without data, only closes the loading dialog. The
                // return also skips super.onSuccess.
                if (!result.isValid() || !result.hasData()) {
                    DialogHelper.dismissLoadingDialog();
                    return;
                } else if (result.isSuccess()) {
                    JSONObject data = JsonUtil.getJSONObject(response, "app_data");
                    if (data != null) {
                        // The count defaults to 288 when cnt is absent or zero.
                        int cnt = 288;
                        if (!data.isNull("cnt")) {
                            cnt = data.optInt("cnt");
                        }
                        if (cnt == 0) {
                            cnt = 288;
                        }
                        this.activity.devicesList.setSampleCount(cnt);
                        JSONArray dataSum = data.isNull("day_list") ? null : data.optJSONArray("day_list");
                        if (dataSum != null) {
                            // Entry 0 becomes the first series and entry 1 the second. A short or
                            // malformed day_list throws JSONException, which is caught below; in
                            // that case the sample count is already set but setData is never
                            // called.
                            float[] upData = parseFloatArray(dataSum.getJSONArray(0), cnt);
                            float[] dnData = parseFloatArray(dataSum.getJSONArray(1), cnt);
                            this.activity.devicesList.setData(upData, dnData);
                        }
                    }
                } else {
                    ToastHelper.show(this.activity.getApplicationContext(), result.code, result.message, result.type, result.extra, 0, ToastHelper.ToastType.ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onSuccess(statusCode, response);
    }

    @Override
    public void onFailure(Throwable throwable, String error) {
        super.onFailure(throwable, error);
    }

    @Override
    public void onFinish() {
        // The refresh label shows the current time in the device's locale format.
        this.activity.refreshView.finishRefresh(new Date().toLocaleString());
        // The device-list request shares requestIndex. If the count starts at 0, this increment
        // brings it to 1 after the first completion and to 2 after the second, and only then is
        // loading hidden.
        this.activity.requestIndex = this.activity.requestIndex + 1;
        if (this.activity.requestIndex > 1) {
            this.activity.hideLoading();
        }
        super.onFinish();
    }
}
