package com.quanevo.helper.BLL.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanevo.helper.data.push.PushMessage;
import com.quanevo.helper.model.AccountStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's broadcasts: the client id is saved as the push token, and a
 * payload {"mid","type","rid","content","url","plugin_info"} is handed to the screen in front.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast may carry the client id, the payload or both; each is handled on its own.
		String clientId = intent.getStringExtra("clientid");
		if (clientId != null) {
			AccountStore.getInstance().savePushToken(clientId);
		}
		String payload = intent.getStringExtra("payload");
		if (payload != null) {
			try {
				JSONObject json = new JSONObject(payload);
				// optString gives "" for a missing key, so no PushMessage field is null; a payload
				// that is not a JSON object is logged and dropped.
				AccountStore.getInstance().broadcastMessage(new PushMessage(json.optString("mid"),
						json.optString("type"), json.optString("rid"), json.optString("content"),
						json.optString("url"), json.optString("plugin_info")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
