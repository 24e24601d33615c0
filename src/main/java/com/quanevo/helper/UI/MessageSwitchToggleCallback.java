/*
 * Handles the reply to changing one switch in MessageSwitchActivity; position and state name the
 * switch and the requested state. On success applySwitchState applies the change. A server refusal
 * calls toggleSwitch to revert the view. A progress dialog opens in onStart and closes in
 * onFinish.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastHelper.ToastType;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ApiResult.ResponseCode;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class MessageSwitchToggleCallback extends JsonCallback {

    final MessageSwitchActivity activity;

    private final int position;

    private final int state;
    /**
     * Stays the default instance until onSuccess replaces it. onFinish relies on this to tell when
     * no reply was parsed.
     */
    private ApiResult result = new ApiResult();

    MessageSwitchToggleCallback(MessageSwitchActivity activity, int position, int state) {
        this.activity = activity;
        this.position = position;
        this.state = state;
    }

    @Override
    public void onStart() {

        activity.showProgressDialog();
        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject response) {

        Logger.logDebug("switch:", response.toString());
        result = new ApiResult(response);
        if (result.isSuccess()){
            activity.applySwitchState(position, state);
            ToastHelper.show(activity, -1, activity.getString(R.string.text_successful_operation), Toast.LENGTH_SHORT,ToastType.SUCCESS);
        }else {
            // On a refusal the same position and state go to toggleSwitch to undo the change on
            // screen, followed by a failure toast.
            activity.toggleSwitch(position, state);
            ToastHelper.show(activity, -1, activity.getString(R.string.text_operation_failed), Toast.LENGTH_SHORT,ToastType.ERROR);
        }
        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable t, String strMsg) {

        // A transport failure shows only the code-110 toast. The revert happens in onFinish,
        // because result was never replaced.
        ToastHelper.show(activity, 110, "", Toast.LENGTH_SHORT);
        super.onFailure(t, strMsg);
    }

    @Override
    public void onFinish() {

        activity.dismissProgressDialog();
        // No response was parsed, so the switch is reverted
        if (result.code == ResponseCode.UnInited.getCode()) {
            activity.toggleSwitch(position,state);
            ToastHelper.show(activity, -1, activity.getString(R.string.text_operation_failed), Toast.LENGTH_SHORT,ToastType.ERROR);
        }
        super.onFinish();
    }

}
