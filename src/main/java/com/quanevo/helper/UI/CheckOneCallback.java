/*
 * Fills the activity chart with two series of samples. onStart may show a loading dialog whose
 * cancel finishes the activity. onSuccess sets the chart's sample count from app_data.cnt, then
 * passes the first two day_list arrays to setData, each cut to that count by getResult. onFinish
 * shares refreshCount with CheckCheckCallback to decide when the refresh stops.
 */
package com.quanevo.helper.UI;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.UI.view.util.ToastHelper;

class CheckOneCallback extends JsonCallback {
    private final boolean showDialog;

    CheckOneCallback(ICheckCheckOneActivity activity, boolean showDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
    }

    @Override
    public void onStart() {
        if (showDialog) {
            DialogHelper
                    .showLoadingDialog(activity, new CheckOneFinishListener(this));
        }
        super.onStart();
    }

    /**
     * Copies up to cnt integers as floats into an array whose length is the smaller of cnt and the
     * JSON array's length, e.g. cnt 288 with 100 entries gives 100 values. It returns null for a
     * null array or when any entry cannot be read as an int.
     */
    private float[] getResult(JSONArray jsonArray, int cnt) {
        float[] result = new float[cnt];
        if (jsonArray != null) {
            int length = jsonArray.length();
            if (length < cnt) {
                cnt = length;
            }
            float[] result2 = new float[cnt];
            for (int i = 0; i < cnt; i++) {
                try {
                    result2[i] = jsonArray.getInt(i);
                } catch (JSONException ignore) {
                    return null;
                }
            }
            return result2;
        }
        return null;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.logDebug("IckeckOne", String.valueOf(response));
        if (response != null) {
            try {
                ApiResult result = new ApiResult(response);
                // check result
                if (!result.isValid() || !result.hasData()) {
                    DialogHelper.dismissLoadingDialog();
                    return;
                }
                if (result.isSuccess()) {
                    JSONObject data = JsonUtil.getJSONObject(response,
                            "app_data");
                    if (data != null) {
                        // A missing, null, zero or non-numeric cnt falls back to 288, e.g. cnt 0
                        // gives 288 and cnt 144 stays 144.
                        int cnt = data.isNull("cnt") ? 288
                                : data.optInt("cnt");
                        if (cnt == 0) {
                            cnt = 288;
                        }
                        // The count is set even when day_list turns out to be absent.
                        activity.chartView.setSampleCount(cnt);
                        JSONArray array = data.isNull("day_list") ? null
                                : data.optJSONArray("day_list");
                        if (array != null) {
                            // getJSONArray throws JSONException when day_list has fewer than two
                            // entries or an entry is not an array; the catch below then skips
                            // setData.
                            JSONArray array2 = array.getJSONArray(0);
                            float[] result2 = getResult(array2, cnt);
                            JSONArray array22 = array.getJSONArray(1);
                            float[] result3 = getResult(array22, cnt);
                            activity.chartView.setData(result2, result3);
                        }
                    }

                } else {
                    ToastHelper.show(activity.getApplicationContext(),
                            result.code, result.message, result.type,
                            result.extra, 0,
                            ToastHelper.ToastType.ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onSuccess(statusCode, response);
    }

    @Override
    public void onFailure(final Throwable e, String errorResponse) {
        // Unlike CheckCheckCallback, the toast is shown even for null or empty text, and the
        // refresh is not stopped here.
        ToastHelper.show(activity, -1, errorResponse,
                0);
        super.onFailure(e, errorResponse);
    }

    @Override
    public void onFinish() {
        // The shared counter must exceed 1 before stopRefresh runs, the same bookkeeping as in
        // CheckCheckCallback.
        activity.lastUpdateView.setText(new Date().toLocaleString());
        activity.refreshCount++;
        if (activity.refreshCount > 1) {
            activity.stopRefresh();
        }
        super.onFinish();
    }

    /** 引用到Activity上下文 */
    final ICheckCheckOneActivity activity;
}
