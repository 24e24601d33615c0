/*
 * Fills the activity's device list from the "day_list" reply. Element 0 holds Wi-Fi devices and
 * element 1 holds LAN devices, each parsed into addWifiDevice or addLanDevice calls. After
 * parsing, the blacklist count is stored and written into the second right title text. Labels and
 * time are refreshed only when some list had entries. onFinish ends the pull-to-refresh and
 * advances requestIndex, a counter that DeviceStatusCallback also reads.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceListCallback extends JsonCallback {
	final ICheckCheckActivity activity;

	/**
	 * When true, onStart opens a loading dialog whose cancel finishes the activity through
	 * FinishActivityListener.
	 */
	private final boolean showDialog;

	DeviceListCallback(ICheckCheckActivity activity, boolean showDialog) {
		this.activity = activity;
		this.showDialog = showDialog;
	}

	@Override
	public void onStart() {
		if (showDialog) {
			DialogHelper.showLoadingDialog(activity, new FinishActivityListener(this));
		}

		super.onStart();
	}

	/**
	 * Reads each item's fields with JsonUtil and appends the item to the Wi-Fi or LAN list
	 * according to isWifi. A null item is skipped. A JSONException drops only that item, and the
	 * loop continues.
	 */
	private void parseDevices(JSONArray array, boolean isWifi) {
		for (int i = 0; i < array.length(); ++i) {
			try {
				JSONObject item = array.getJSONObject(i);
				if (item == null) {
					continue;
				}

				String name = JsonUtil.getString(item, "name");
				String type = JsonUtil.getString(item, "type");
				String mac = JsonUtil.getString(item, "mac");
				int comId = JsonUtil.getInt(item, "comid");
				// Any positive "online" value counts as online; zero or a negative value means
				// offline.
				boolean isOnline = (JsonUtil.getInt(item, "online") > 0);
				boolean isRepeater = JsonUtil.getBoolean(item, "rpt");
				long totalTraffic = JsonUtil.getLong(item, "traffic");
				int qosUp = JsonUtil.getInt(item, "qos_up");
				int qosDown = JsonUtil.getInt(item, "qos_down");
				int qosStatus = JsonUtil.getInt(item, "qos_status");
				int blocked = JsonUtil.getInt(item, "is_block");
				long lastTime = JsonUtil.getLong(item, "time");

				// An empty name is replaced by one built from the MAC, falling back to the
				// unknown-device string.
				if (name.length() == 0) {
					name = resolveDeviceName(mac, isRepeater, activity.getString(R.string.text_unknown));
				}

				if (isWifi) {
					activity.devicesList.addWifiDevice(name, type, mac, comId,
						isOnline, isRepeater, totalTraffic, qosUp, qosDown, qosStatus, blocked, lastTime);
				} else {
					activity.devicesList.addLanDevice(name, type, mac, comId,
						isOnline, isRepeater, totalTraffic, qosUp, qosDown, qosStatus, blocked, lastTime);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a display name from the last six characters of the normalized MAC. Example:
	 * "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff" (12 characters), so the offset is 6 and the
	 * suffix is "ddeeff". A repeater gets the signal-extender string followed by that suffix.
	 */
	private String resolveDeviceName(String mac, boolean isRepeater, String defaultValue) {
		String normalized = mac.replace(":", "").trim().toLowerCase();
		int suffixOffset = normalized.length() - 6;
		// A MAC of six or fewer characters after normalizing has no suffix to use, so the default
		// is returned.
		if (suffixOffset <= 0) {
			return defaultValue;
		}

		String suffix = normalized.substring(suffixOffset);
		if (isRepeater) {
			return new StringBuilder()
				.append(activity.getString(R.string.text_signal_extender))
				.append(suffix)
				.toString();
		}

		// A non-repeater gets a named prefix only when its normalized MAC starts with one of these
		// two prefixes. All others keep the default.
		if (normalized.startsWith("d4ee07") || normalized.startsWith("d6ee07")) {
			return new StringBuilder()
				.append(activity.getString(R.string.text_quanevo))
				.append(suffix)
				.toString();
		}

		return defaultValue;
	}

	@Override
	public void onSuccess(int statusCode, JSONObject json) {
		if (json != null) {
			try {
				ApiResult apiResultCode = new ApiResult(json);
				// An invalid reply or one without data just closes the dialog and returns early,
				// so super.onSuccess is skipped.
				if (!apiResultCode.isValid() || !apiResultCode.hasData()) {
					DialogHelper.dismissLoadingDialog();
					return;
				}

				boolean isCodeOk = apiResultCode.isSuccess();
				if (isCodeOk) {
					JSONObject tempObj = JsonUtil.getJSONObject(json, "app_data");
					if (tempObj != null) {
						// computeScale runs before any device is added, even if both lists turn
						// out to be empty.
						activity.devicesList.computeScale();

						JSONArray dayList = JsonUtil.getJSONArray(tempObj, "day_list");
						// optJSONArray returns null for a missing index or a non-array element. A
						// one-element day_list therefore gives a null lanList rather than
						// throwing.
						JSONArray wifiList = dayList == null ? null : dayList.optJSONArray(0);
						JSONArray lanList = dayList == null ? null : dayList.optJSONArray(1);

						if (wifiList != null && wifiList.length() > 0) {
							parseDevices(wifiList, true);
						}

						if (lanList != null && lanList.length() > 0) {
							parseDevices(lanList, false);
						}

						activity.blacklistCount = JsonUtil.getInt(tempObj, "block_cnt");
						activity.setRightText2(new StringBuilder()
							.append(activity.getString(R.string.text_blacklist))
							.append("(")
							.append(String.valueOf(activity.blacklistCount))
							.append(")")
							.toString());

						// Labels and time are refreshed only if at least one of the two lists had
						// entries.
						if ((wifiList != null && wifiList.length() > 0) || (lanList != null && lanList.length() > 0)) {
							activity.devicesList.updateLabels();
							activity.devicesList.updateNowTime();
						}
					}
				} else {
					ToastHelper.show(activity.getApplicationContext(),
						apiResultCode.code, apiResultCode.message, apiResultCode.type, apiResultCode.extra, 0, ToastHelper.ToastType.ERROR);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		super.onSuccess(statusCode, json);
	}

	@Override
	public void onFailure(Throwable error, String errorMsg) {
		super.onFailure(error, errorMsg);
	}

	@Override
	public void onFinish() {
		activity.refreshView.finishRefresh(new Date().toLocaleString());

		// requestIndex counts finished list requests. Loading stays visible after the first one
		// and is hidden from the second onward.
		activity.requestIndex++;
		if (activity.requestIndex > 1) {
			activity.hideLoading();
		}

		super.onFinish();
	}
}
