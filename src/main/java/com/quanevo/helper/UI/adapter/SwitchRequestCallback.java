/*
 * Receives the result of a plugin switch request. onSuccess copies code and msg from the JSON into
 * fields that onFinish checks later. Code 0 stores the new state on the item; any other code shows
 * an error toast and restores the switch drawable. onFinish also clears the item's busy count and
 * rebinds the list.
 */
package com.quanevo.helper.UI.adapter;

import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.RouterState;

import org.json.JSONObject;

class SwitchRequestCallback extends JsonCallback {

    final PluginListAdapter adapter;
    private final RouterState item;
    private final String switchValue;

    SwitchRequestCallback(PluginListAdapter adapter, RouterState item, String switchValue) {
        this.adapter = adapter;
        this.item = item;
        this.switchValue = switchValue;
    }

    /**
     * Starts at -3, so if onSuccess never runs, onFinish takes the error branch.
     */
    private int resultCode = -3;
    private String resultMessage = "";

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // This runs before the null check, so a null response is logged as "null".
        Logger.logDebug("plaugList :", String.valueOf(response));
        // A missing or null code counts as 0, meaning success; a null or empty response sets -1.
        if (response != null && !"".equals(response.toString())) {
            resultCode = response.isNull("code") ? 0 : response.optInt("code");
            resultMessage = response.isNull("msg") ? "" : response.optString("msg");
        } else {
            resultCode = -1;
        }
        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable e, String errorResponse) {
        Logger.logDebug("failure S:", errorResponse);
        if (errorResponse != null) {
            ToastUtil.show(adapter.context2, errorResponse, Toast.LENGTH_SHORT);
        }
        // Restores the drawable shown before the tap, chosen from adapter.switchState, on the
        // holder of the row bound last.
        if (adapter.switchState.equals("1")) {
            adapter.holder.switchView.setBackgroundResource(R.drawable.switch_off);
        } else if (adapter.switchState.equals("0")) {
            adapter.holder.switchView.setBackgroundResource(R.drawable.switch_on);
        }
        super.onFailure(e, errorResponse);
    }

    @Override
    public void onFinish() {
        item.setRetryCount(0);
        if (resultCode == 0) {
            // The listener passes only 1 or 0, which parseInt reads directly.
            item.setState(Integer.parseInt(switchValue));
        } else {
            ToastHelper.show(adapter.context, resultCode, resultMessage, Toast.LENGTH_SHORT);
            if (adapter.switchState.equals("1")) {
                adapter.holder.switchView.setBackgroundResource(R.drawable.switch_off);
            } else if (adapter.switchState.equals("0")) {
                adapter.holder.switchView.setBackgroundResource(R.drawable.switch_on);
            }
        }
        // Rebinding hides the spinner and redraws the switch from the item's updated state.
        adapter.notifyDataSetChanged();
        super.onFinish();
    }

}
