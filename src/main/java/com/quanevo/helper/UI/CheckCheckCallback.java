/*
 * Fills the device activity chart with usage time ranges and sets the device details shown on the
 * activity. onStart may show a loading dialog whose cancel closes the activity. onSuccess reads
 * app_data.day_list: its first object feeds the chart's primary ranges and its second feeds the
 * secondary ranges. One parsed DeviceInfo then sets the current device, title and MAC before the
 * device lists are updated. onFinish stamps the last-update time and bumps the activity's
 * refreshCount, which is shared with CheckOneCallback, and stops the refresh only once that count
 * exceeds 1.
 */
package com.quanevo.helper.UI;

import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.UI.view.ICheckCheck.DeviceInfo;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.UI.view.util.ToastHelper;

class CheckCheckCallback extends JsonCallback {
    /**
     * When true, onStart shows a loading dialog; cancelling it finishes the activity through
     * CheckCheckFinishListener.
     */
    private final boolean showDialog;

    CheckCheckCallback(ICheckCheckOneActivity activity, boolean showDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
    }

    @Override
    public void onStart() {
        if (showDialog) {
            DialogHelper
                    .showLoadingDialog(activity, new CheckCheckFinishListener(this));
        }
        super.onStart();
    }

    /**
     * Each entry is a [start, end] pair of hhmm numbers. When add is true the pair goes to the
     * primary (today's) list, otherwise to the secondary (yesterday's) list. A malformed entry is
     * skipped and the loop goes on to the next one.
     */
    private void applyTimeRanges(JSONArray ranges, boolean add) {
        if (ranges != null) {
            for (int h = 0; h < ranges.length(); h++) {
                try {
                    // A null entry, or one that is not an array, is skipped; index 0 is the start
                    // and index 1 the end, both read as strings and parsed as longs, e.g.
                    // ["830","1015"] adds the range 830 to 1015.
                    JSONArray range = JsonUtil.getArrayAt(ranges, h);
                    if (range != null) {
                        if (add) {
                            activity.chartView.addPrimaryRecord(
                                    Long.parseLong(JsonUtil.getStringAt(range, 0)),
                                    Long.parseLong(JsonUtil.getStringAt(range, 1)));
                        } else {
                            activity.chartView.addSecondaryRecord(
                                    Long.parseLong(JsonUtil.getStringAt(range, 0)),
                                    Long.parseLong(JsonUtil.getStringAt(range, 1)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Log.d("shit", String.valueOf(response));

        if (response != null) {
            try {
                ApiResult result = new ApiResult(response);
                // Only a successful result fills the chart; any other result shows an error toast
                // built from the result's code, message, type and extra.
                if (result.isSuccess()) {
                    JSONObject data = JsonUtil.getJSONObject(response,
                            "app_data");
                    if (data != null) {
                        // The scale is computed before any record is added and before day_list is
                        // checked, so it runs even when the list is absent.
                        activity.chartView.computeScale();
                        JSONArray jsonArray = data.isNull("day_list") ? null
                                : data.optJSONArray("day_list");
                        // A missing or null day_list ends processing here, and this return also
                        // skips super.onSuccess.
                        if (jsonArray == null) {
                            return;
                        }
                        // Device 0 is today's record and device 1 yesterday's; each fills its own
                        // list of ranges. If a device object is missing, parseDeviceInfo
                        // returns null and no ranges are applied for it.
                        JSONObject device1 = jsonArray.optJSONObject(0);
                        DeviceInfo device11 = parseDeviceInfo(device1);
                        applyTimeRanges(device1 == null ? null
                                : JsonUtil.getJSONArray(device1,
                                        "time_range"), true);
                        // optJSONObject returns null when day_list has fewer than two entries, so
                        // a one-element list still yields today's device and ranges.
                        JSONObject device2 = jsonArray.optJSONObject(1);
                        applyTimeRanges(device2 == null ? null
                                : JsonUtil.getJSONArray(device2,
                                        "time_range"), false);
                        DeviceInfo device22 = parseDeviceInfo(device2);
                        // Device 0 is used when it was parsed and the chart shows today;
                        // otherwise device 1 is used. The name, title and MAC change only when the
                        // name is not empty.
                        if (device11 == null
                                || !activity.chartView.isToday()) {
                            if (device22 != null) {
                                activity.currentDevice = device22;
                                if (!TextUtils.isEmpty(device22.getName())) {
                                    activity.deviceName = device22.getName();
                                    activity.setTitle(activity.deviceName);
                                    activity.deviceMac = device22.getMac();
                                }
                            }
                        } else {
                            activity.currentDevice = device11;
                            if (!TextUtils.isEmpty(device11.getName())) {
                                activity.deviceName = device11.getName();
                                activity.setTitle(activity.deviceName);
                                activity.deviceMac = device11.getMac();
                            }
                        }
                        // Both results are passed, and either may be null.
                        ICheckCheckOneActivity.updateDeviceLists(activity, device11, device22);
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

    /**
     * Builds a DeviceInfo from one day_list object, defaulting each missing field to an empty
     * string, 0 or false. online and is_block become true only when greater than zero, e.g. online
     * 2 gives true and -1 gives false. formatTraffic is called twice on the traffic value: element
     * 0 is parsed as the float amount and element 1 is kept as text. A non-numeric element 0
     * throws NumberFormatException. The fourth constructor argument is always 0.
     */
    private DeviceInfo parseDeviceInfo(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        String devName = jObj.optString("name", "");
        String devType = jObj.optString("type", "");
        String devMac = jObj.optString("mac", "");
        int up = jObj.optInt("qos_up", 0);
        int qos = jObj.optInt("qos_status", 0);
        int down = jObj.optInt("qos_down", 0);
        int online = jObj.optInt("online", 0);
        int isBlocked = jObj.optInt("is_block", 0);
        int timeRangeAmount = jObj.optInt("time", 0);
        boolean rpt = jObj.optBoolean("rpt", false);
        long amount2 = jObj.optLong("traffic", 0);
        float amount = Float.parseFloat(activity.formatTraffic(amount2)[0]);
        String str = activity.formatTraffic(amount2)[1];
        return new DeviceInfo(devName, devType, devMac, 0, online > 0, rpt,
                amount, up, down, qos, str, isBlocked > 0, timeRangeAmount);
    }

    @Override
    public void onFailure(final Throwable e, String errorResponse) {
        // The error toast appears only for non-empty response text; the refresh is stopped in
        // either case.
        if (!TextUtils.isEmpty(errorResponse)) {
            ToastHelper.show(activity, -1,
                    errorResponse, 0);
        }
        activity.stopRefresh();
        super.onFailure(e, errorResponse);
    }

    @Override
    public void onFinish() {
        activity.lastUpdateView.setText(new Date().toLocaleString());
        // Worked example, starting from 0: the first finish from either callback makes 1 and
        // leaves the refresh running, and the second makes 2 and calls stopRefresh.
        activity.refreshCount++;
        if (activity.refreshCount > 1) {
            activity.stopRefresh();
        }
        super.onFinish();
    }

    /** 引用到Activity上下文 */
    final ICheckCheckOneActivity activity;
}
