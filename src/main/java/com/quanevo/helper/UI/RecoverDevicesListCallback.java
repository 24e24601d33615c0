/*
 * JSON callback that loads the device list for the recover screen. onSuccess turns each entry of
 * the reply's devices array into a Device, filling in defaults and a generated name, and appends
 * it to the activity's deviceItems. onFinish then rebuilds the layout and either hands the list to
 * the adapter or shows the server's error.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.model.Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecoverDevicesListCallback extends JsonCallback {
    final RecoverDevicesActivity activity;
    /**
     * Defaults to an empty ApiResult, which onFinish reads when no reply body reached onSuccess.
     */
    ApiResult response = new ApiResult();

    RecoverDevicesListCallback(RecoverDevicesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onStart() {
        // The loading indicator is shown only once the activity reports that it is ready.
        if (this.activity.isReady)
            this.activity.showLoading(true);
        super.onStart();
    }

    @Override
    public void onFailure(Throwable e, String s) {
        ToastHelper.show(this.activity, -1, s, Toast.LENGTH_SHORT);
        super.onFailure(e, s);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // A null reply is skipped, but super.onSuccess still runs below.
        if (response != null) {
            Logger.logDebug("RecoverDevicesActivity:", response.toString());
            this.response = new ApiResult(response);
            try {
                if (this.response.isSuccess()) {
                    JSONArray devices = response.getJSONArray("devices");
                    JSONObject deviceObject;
                    String name;
                    String type;
                    String mac;
                    boolean rpt;
                    if (devices.length() > 0) {
                        for (int i = 0; i < devices.length(); i++) {
                            deviceObject = devices.getJSONObject(i);
                            // isNull is true both for a missing key and for a JSON null, so either
                            // case gives the default: an empty name, type or MAC, or false for
                            // rpt.
                            if (deviceObject.isNull("name")) {
                                name = "";
                            } else {
                                name = deviceObject.getString("name");
                            }

                            if (deviceObject.isNull("type")) {
                                type = "";
                            } else {
                                type = deviceObject.getString("type");
                            }

                            if (deviceObject.isNull("mac")) {
                                mac = "";
                            } else {
                                // The MAC is upper-cased, so the prefix test and the stored value
                                // do not depend on the case used in the reply.
                                mac = deviceObject.getString("mac").toUpperCase();
                            }

                            if (deviceObject.isNull("rpt")) {
                                rpt = false;
                            } else {
                                rpt = deviceObject.getBoolean("rpt");
                            }


                            // Only a MAC with one of these two prefixes and an empty or unknown
                            // name gets a generated name; any other empty name becomes the unknown
                            // text.
                            if ((mac.startsWith("D4:EE:07") || mac.startsWith("D6:EE:07")) && ("".equals(name) || this.activity.getString(R.string.text_unknown).equals(name))) {
                                // Example: "D4:EE:07:12:34:56" becomes "D4EE07123456" without
                                // colons, and substring(6, 12) keeps "123456". The MAC therefore
                                // needs at least 12 characters once its colons are removed.
                                String ext = mac.replace(":", "").substring(6, 12);
                                // rpt chooses which label string is put in front of the six MAC
                                // characters.
                                if (rpt) {
                                    name = (new StringBuilder(String.valueOf(this.activity.getString(R.string.text_signal_extender)))).append(ext).toString();
                                } else {
                                    name = (new StringBuilder(String.valueOf(this.activity.getString(R.string.text_quanevo)))).append(ext).toString();
                                }
                            } else if ("".equals(name)) {
                                name = this.activity.getString(R.string.text_unknown);
                            }
                            Device device = new Device(name, mac, type, rpt);
                            // Devices are appended to deviceItems as it stands; this callback does
                            // not clear the list first.
                            activity.deviceItems.add(device);
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException ends the loop early, and the devices added before it stay in the
                // list.
                e.printStackTrace();
            }

        }

        super.onSuccess(statusCode, response);
    }


    @Override
    public void onFinish() {
        this.activity.initLayout();
        // Uses the ApiResult stored by onSuccess, or the default one if onSuccess stored nothing.
        if(this.response.isSuccess()) {
            this.activity.adapter.setItems(this.activity.deviceItems);
            if(this.activity.deviceItems.size() == 0) {
                // An empty list after a successful load puts the screen into its recover-disabled
                // state.
                this.activity.showRecoverDisabled();
            }
        }else{
            ToastHelper.show(this.activity, this.response.code, this.response.message, Toast.LENGTH_SHORT);
        }
        super.onFinish();
    }
}
