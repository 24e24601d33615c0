/*
 * Applies the server's list of closed notification switches to MessageSwitchActivity. On success
 * onSuccess resets the map with initSwitchMap, writes 0 into rvSwitch for each id in the msg
 * array, then calls restoreSwitches so the views follow the map. The other overrides only delegate
 * to JsonCallback.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageSwitchClosedCallback extends JsonCallback {

    final MessageSwitchActivity activity;

    MessageSwitchClosedCallback(MessageSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject response) {
        Logger.logDebug("ClosedSwitch:", String.valueOf(response));
        // A null or empty reply skips the update but still reaches the super call.
        if (null != response && !"".equals(response.toString())){
            try {
                ApiResult apiResult = new ApiResult(response);
                if (apiResult.isSuccess()){
                    activity.initSwitchMap();
                    // getJSONArray throws JSONException when msg is absent or is not an array. In
                    // that case initSwitchMap has already run, but restoreSwitches is skipped.
                    JSONArray msg = response.getJSONArray("msg");

                    int temp_switch;
                    if (!response.isNull("msg") && msg != null && msg.length() > 0){

                        for (int i = 0; i < msg.length(); i++) {
                            // Each entry is taken as an int switch id. Example: msg [3,7] stores
                            // 3→0 and 7→0, and ids that are not listed keep what initSwitchMap
                            // gave them.
                            temp_switch = (int) msg.get(i);
                            activity.rvSwitch.put(temp_switch,0);
                        }
                    }
                    activity.restoreSwitches();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable t, String strMsg) {

        super.onFailure(t, strMsg);
    }

    @Override
    public void onFinish() {

        super.onFinish();
    }

}
