/*
 * Result callback that loads the current router's app_data status into the main activity. If built
 * with showLoading, onStart shows a loading dialog whose cancel finishes the activity, and
 * onFinish dismisses it. On an app-level success with data, onResult reads each field, using
 * defaults for JSON null. It stores them on currentRouter, updates the look-up menu badge and
 * redraws the router views. parseResponse returns null and onFailure does nothing.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机查看请求回调。
 */
class MobileViewCallback implements ResultCallback {
    final MainViewActivity activity;
    /**
     * Fixed at construction. onStart and onFinish both check it, so the dialog that is shown is
     * also the one dismissed.
     */
    private final boolean showLoading;

    MobileViewCallback(MainViewActivity mainViewActivity, boolean show){
        activity = mainViewActivity;
        showLoading = show;
    }

    /**
     * 请求开始，显示进度。
     */
    @Override
    public void onStart() {
        if (showLoading)
            DialogHelper.showLoadingDialog(activity,new FinishActivityCallback(this));
    }

    /**
     * 手机查看请求回调。
     * @param result 请求结果。
     * @param request 请求参数。
     * @param data 返回数据。
     */
    @Override
    public void onResult(ApiResult result, Object request, Object data) {
        if (  (data != null ) && (result.isAppSuccess())) {
            try {
                Logger.logDebug("Mobile_View", ((JSONObject) data).toString());
                // getJSONObject throws JSONException when app_data is absent or not an object. The
                // catch below then skips every update.
                JSONObject appData = ((JSONObject) data).getJSONObject("app_data");
                if (appData != null) {
                    // isNull is also true for a missing key. Absent or null fields get defaults:
                    // empty text for strings, -1 for tx power, repeater count and wifi switch, and
                    // 0 for LED status and device count.
                    String ssid = appData.isNull("ssid") ? "" : appData.getString("ssid");
                    String sleepStart = appData.isNull("wifi_sleep_start") ? "" : appData.getString("wifi_sleep_start");
                    String sleepEnd = appData.isNull("wifi_sleep_end") ? "" : appData.getString("wifi_sleep_end");
                    String romVersion = appData.isNull("rom_version") ? "" : appData.getString("rom_version");
                    int txPowerStatus = appData.isNull("wifi_txpwr_status") ? -1 : appData.getInt("wifi_txpwr_status");
                    String np;
                    // A null np and an empty np both become the no-data text, so an empty np is
                    // never stored as is.
                    if (appData.isNull("np")) {
                        np = activity.getString(R.string.text_no_data);
                    } else if ("".equals(appData.getString("np"))) {
                        np = activity.getString(R.string.text_no_data);
                    } else {
                        np = appData.getString("np");
                    }
                    int repeaterCount = appData.isNull("rpt_cnt") ? -1 : appData.getInt("rpt_cnt");
                    int wifiSwitchStatus = appData.isNull("wifi_swich_status") ? -1 : appData.getInt("wifi_swich_status");
                    int ledStatus = appData.isNull("led_status") ? 0 : appData.getInt("led_status");
                    int deviceCount = appData.isNull("device_cnt") ? 0 : appData.getInt("device_cnt");
                    // Without a current router the parsed values are dropped and the badge is left
                    // unchanged.
                    if (activity.currentRouter != null) {
                        activity.currentRouter.setSleepStart(sleepStart);
                        activity.currentRouter.setSleepEnd(sleepEnd);
                        activity.currentRouter.setRomVersion(romVersion);
                        // Some fields go to setters under other names: tx power status to
                        // CrossStatus, LED status to State, and device count to Timeout.
                        activity.currentRouter.setCrossStatus(txPowerStatus);
                        activity.currentRouter.setNp(np);
                        activity.currentRouter.setRptCount(repeaterCount);
                        activity.currentRouter.setWifiStatus(wifiSwitchStatus);
                        activity.currentRouter.setState(ledStatus);
                        activity.currentRouter.setSsid(ssid);
                        activity.currentRouter.setTimeout(deviceCount);
                        Logger.logDebug("Mobile_View", "np:" + np + " mac:" + activity.currentRouter.getMac());
                        // The badge shows the device count, or nothing when it is 0. For example,
                        // 5 devices show "5".
                        activity.menuView.getItem(activity.getString(R.string.text_i_look_up)).setCount(activity.currentRouter.getTimeout() == 0 ? "" : activity.currentRouter.getTimeout() + "");
                        activity.updateRouterViews(false);
                    }
                } else if (activity.currentRouter != null) {
                    // With no app_data object but a current router, the badge is cleared.
                    activity.menuView.getItem(activity.getString(R.string.text_i_look_up)).setCount("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object parseResponse(JSONObject json)
    {
        return null;
    }

    /**
     * 请求失败。
     * @param throwable 失败异常。
     * @param message 错误信息。
     */
    @Override
    public void onFailure(Throwable throwable, String message) {
    }

    /**
     * 请求完成。
     * @param result 请求结果。
     */
    @Override
    public void onFinish(ApiResult result) {
        if (showLoading)
            DialogHelper.dismissLoadingDialog();
    }
}
