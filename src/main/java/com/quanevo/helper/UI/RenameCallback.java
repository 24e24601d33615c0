/*
 * Handles the reply to a satellite rename. onStart shows the activity's loading view, and both
 * onFailure and onFinish hide it. A successful result updates deviceName, the detail info title
 * and the title view. It then sets result code 1201 with the position, name and MAC. Otherwise a
 * toast shows the result's code.
 */
package com.quanevo.helper.UI;

import android.content.Intent;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.ToastHelper;

import org.json.JSONObject;

class RenameCallback extends JsonCallback {
    /**
     * The requested name, copied to the activity only after a successful result.
     */
    private final String name;

    RenameCallback(JiSateliteDetailActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    /**
     * Default instance until a non-null body arrives; only onSuccess reads it.
     */
    ApiResult result = new ApiResult();

    @Override
    public void onStart() {
        activity.showLoading();
        super.onStart();
    }

    @Override
    public void onFailure(final Throwable e, String errorResponse) {
        // errorResponse may be null; it is passed to the toast unchanged with code -1.
        ToastHelper.show(activity, -1, errorResponse,
                0);
        activity.hideLoading();
        super.onFailure(e, errorResponse);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        if (response != null) {
            Logger.logDebug("JiSateliteDetailActivity:",
                    response.toString());
            result = new ApiResult(response);
            if (result.isSuccess()) {
                activity.deviceName = name;
                activity.detailInfo.setTitle(activity.deviceName);
                activity.titleView.setText(activity.deviceName);
                Intent intent = new Intent();
                intent.putExtra("position", activity.position);
                intent.putExtra("name", activity.deviceName);
                intent.putExtra("mac", activity.mac);
                activity.setResult(1201, intent);
                ToastHelper.show(activity, -1,
                        activity.getString(R.string.text_renamed_successfully),
                        0, ToastHelper.ToastType.SUCCESS);
            } else {
                // The failure toast passes the server code with an empty message, so only the code
                // is supplied.
                ToastHelper.show(activity, result.code, "",
                        0);
            }
        }
        super.onSuccess(statusCode, response);
    }

    @Override
    public void onFinish() {
        activity.hideLoading();
        super.onFinish();
    }

    /** 引用到Activity上下文 */
    final JiSateliteDetailActivity activity;
}
