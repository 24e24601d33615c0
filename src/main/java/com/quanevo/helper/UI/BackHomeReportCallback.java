/*
 * Runs one report request through the ResultCallback hooks. onStart shows the loading dialog, and
 * parseResponse turns the JSON reply into an object with MessageParser. onResult hands that object
 * to the activity, and onFinish dismisses the dialog. The callback writes the activity's
 * notifyMessage and device adapter directly, so it must be built with the activity that owns them.
 */
package com.quanevo.helper.UI;

import org.json.JSONObject;

import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.MessageParser;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.data.push.DeviceList;
import com.quanevo.helper.data.push.NotifyMessage;
import com.quanevo.helper.data.push.NotifyParser;

/**
 * Loads the report message, fills the device list and asks the activity for report data by the
 * act time.
 */
class BackHomeReportCallback implements ResultCallback {
	final BackHomeReportActivity activity;
	BackHomeReportCallback(BackHomeReportActivity activity){
		this.activity = activity;
	}

	@Override
	public void onStart() {
		DialogHelper.showLoadingDialog(activity, null);
	}

	@Override
	public void onResult(ApiResult result, Object data, Object server) {
		if (result.isSuccess()) {
			try {
				// A success with null data changes nothing. The casts expect a NotifyMessage and a
				// DeviceList; a failed cast or any other exception is caught below, which only
				// prints a line and leaves the adapter's devices as they were.
				if(null != data){
					activity.notifyMessage = (NotifyMessage) data;
					DeviceList list = (DeviceList) NotifyParser.getInstance().parse(activity.notifyMessage);
					String actTime = activity.notifyMessage.getActTime();
					activity.getBackHomeReportData(actTime);
					activity.deviceAdapter.setDevices(list.getDevices());
					activity.deviceAdapter.notifyDataSetChanged();
					
				}
			} catch (Exception ex) {
				System.out.println("Exception------------------");
			}
		}
	}

	@Override
	public void onFailure(Throwable exception, String server) {

	}

	@Override
	public Object parseResponse(JSONObject response) {
		return MessageParser.getInstance().parseMessage(response);
	}



	@Override
	public void onFinish(ApiResult result) {
		DialogHelper.dismissLoadingDialog();
	}

}
