/*
 * Merges a status reply into the activity's device list. For each entry of the "devices" array
 * inside "app_data", it stores combined up-plus-down traffic and a signal icon index, keyed by
 * MAC. A reload through loadHistory, with auto scroll turned off, is triggered when requestIndex
 * exceeds 1 and something changed. A change means the entry count differs from newDeviceCount, or
 * a MAC is unknown or offline in the list. The do/while(false) block lets a missing or empty array
 * break out early.
 */
package com.quanevo.helper.UI;

import android.widget.Toast;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.ICheckCheck.ICCDevicesList;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceStatusCallback extends JsonCallback {
	final ICheckCheckActivity activity;

	DeviceStatusCallback(ICheckCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(JSONObject json) {
		if (json != null) {
			try {
				ApiResult apiResultCode = new ApiResult(json);
				if (!apiResultCode.isValid() || !apiResultCode.hasData()) {
					DialogHelper.dismissLoadingDialog();
					return;
				}

				boolean isCodeOk = apiResultCode.isSuccess();
				if (isCodeOk) {
					JSONObject tempObj = JsonUtil.getJSONObject(json, "app_data");
					if (tempObj != null) {
						// 遍历更新设备列表
						JSONArray array = JsonUtil.getJSONArray(tempObj, "devices");
						do {
							if (array == null || array.length() <= 0) {
								break;
							}

							boolean isDeviceCountChanged = false;
							final int len = array.length();
							isDeviceCountChanged = len != activity.devicesList.newDeviceCount;
							for (int i = 0; i < len; ++i) {
								JSONObject deviceItem = array.getJSONObject(i);
								String mac = JsonUtil.getString(deviceItem, "mac");
								String typeWifi = JsonUtil.getString(deviceItem, "type_wifi");
								
								// used is the sum of the "up" and "down" values, both read as int.
								int used = JsonUtil.getInt(deviceItem, "up") + JsonUtil.getInt(deviceItem, "down");
								
								// 10 is the index kept for entries without type_wifi. Wireless
								// entries replace it with a signal-based index.
								int iconIndex = 10;
								if (typeWifi.length() > 0) {
									// signal / 20 buckets the reported value, and a result of 5
									// (values 100 to 119) is folded to 4. Example: 87 gives 4, 100
									// gives 5 and then 4, and 45 gives 2.
									int signal = JsonUtil.getInt(deviceItem, "signal") / 20;
									if (signal == 5) {
										--signal;
									}
									
									// A type_wifi text without "2.4" adds 50. For example, bucket
									// 3 stays 3 for a "2.4" entry and becomes 53 otherwise.
									if (!typeWifi.contains("2.4")) {
										signal += 50;
									}
									iconIndex = signal;
								}
								
								if (activity.devicesList != null) {
									activity.devicesList.putTrafficBytes(mac, used);
									activity.devicesList.putIconIndex(mac, iconIndex);
								}
								
								// A MAC that findDevice cannot locate, or one that is found but
								// offline, marks the list as changed.
								ICCDevicesList.DeviceItem device = activity.devicesList.findDevice(mac, true);
								if (device == null) {
									isDeviceCountChanged = true;
								} else {
									if (!device.isOnline()) {
										isDeviceCountChanged = true;
									}
								}
							}

							if (isDeviceCountChanged) {
								// A reload needs requestIndex above 1, meaning at least two
								// finished list requests. Status replies that arrive earlier never
								// call loadHistory.
								if (activity.requestIndex > 1) {
									if (activity.devicesList != null) {
										activity.devicesList.setAutoScroll(false);
									}

									activity.loadHistory(false, true);
								}
							}

							// pause is reached for every non-empty array, whether or not a reload
							// was started.
							activity.devicesList.pause();
						} while (false);
					}
				} else {
					ToastHelper.show(activity.getApplicationContext(),
						apiResultCode.code, apiResultCode.message, apiResultCode.type, apiResultCode.extra, 0, ToastHelper.ToastType.ERROR);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		super.onSuccess(json);
	}

	@Override
	public void onFailure(Throwable error, String errorMsg) {
		// Failure only toasts errorMsg with code -1. The loading state and dialogs are not
		// touched.
		ToastHelper.show(activity, -1,
			errorMsg, Toast.LENGTH_SHORT);
		super.onFailure(error, errorMsg);
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}
}
