/*
 * Loads the satellite device list for JiSatelliteActivity. onStart rebinds the views when an
 * automatic refresh finds the activity still loading. onSuccess turns each entry of the top-level
 * devices array into a ConfigModel and appends it to the activity's satelliteList, then hands the
 * ApiResult to handleSatelliteResult. initLayout runs on an invalid result, on failure and in
 * onFinish, and a failure with response text shows a try-again dialog.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.ConfigModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JiSatelliteCallback extends JsonCallback {
    /**
     * onStart rebinds the views only when this flag and activity.loading are both true.
     */
    private final boolean autoRefresh;

    JiSatelliteCallback(JiSatelliteActivity activity, boolean autoRefresh) {
        this.activity = activity;
        this.autoRefresh = autoRefresh;
    }

    @Override
    public void onStart() {
        if (autoRefresh && activity.loading) {
            activity.bindViews();
        }
        super.onStart();
    }

    @Override
    public void onFailure(final Throwable e, String errorResponse) {
        activity.initLayout();
        // errorResponse may be null here, in which case the text null is logged.
        Logger.logDebug("content", errorResponse + "====" + e.toString());
        // The try-again dialog appears only when some response text arrived; a null body just
        // resets the layout.
        if (errorResponse != null) {
            activity.showConfirmDialog(
                    activity.getString(R.string.text_try_again),
                    activity.getString(R.string.text_poor_network));
        }
        super.onFailure(e, errorResponse);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        if (response != null) {
            Logger.logDebug("JiSatelliteActivity:", response.toString());
            try {
                ApiResult result = new ApiResult(response);
                // An invalid result resets the layout and returns, skipping handleSatelliteResult
                // and super.onSuccess.
                if (!result.isValid()) {
                    activity.initLayout();
                    return;
                }
                if (result.isSuccess()) {
                    // devices is read from the top level of the response, not from app_data as in
                    // the chart callbacks.
                    JSONArray devices = response.isNull("devices") ? null
                            : response.getJSONArray("devices");
                    if (devices != null) {
                        ConfigModel configModel = null;
                        for (int j = 0; j < devices.length(); j++) {
                            // name maps to title, mac to subtitle, ip to url, online to enabled,
                            // signal to count, build to extra and type to message. A null or
                            // absent field gives empty text, false or 0. A field of the wrong type
                            // throws JSONException, which ends the loop and skips
                            // handleSatelliteResult.
                            JSONObject satelliteConfig = devices.optJSONObject(j);
                            if (satelliteConfig != null) {
                                configModel = new ConfigModel();
                                configModel.setTitle(satelliteConfig.isNull("name")?
                                        "" : satelliteConfig.getString("name"));
                                configModel.setSubtitle(satelliteConfig.isNull("mac")?
                                        "" : satelliteConfig.getString("mac"));
                                configModel.setUrl(satelliteConfig.isNull("ip")?
                                        "" : satelliteConfig.getString("ip"));
                                configModel.setEnabled(satelliteConfig.isNull("online")?
                                        false : satelliteConfig.getBoolean("online"));
                                configModel.setCount(satelliteConfig.isNull("signal")?
                                        0 : satelliteConfig.getInt("signal"));
                                configModel.setExtra(satelliteConfig.isNull("build")?
                                        "" : satelliteConfig.getString("build"));
                                configModel.setMessage(satelliteConfig.isNull("type")?
                                        "" : satelliteConfig.getString("type"));
                            }
                            activity.satelliteList.add(configModel);
                        }
                    }
                }
                // Runs for any valid result, successful or not, after the list is filled.
                activity.handleSatelliteResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onSuccess(statusCode, response);
    }

    @Override
    public void onFinish() {
        activity.initLayout();
        super.onFinish();
    }

    /** 引用到Activity上下文 */
    final JiSatelliteActivity activity;
}
