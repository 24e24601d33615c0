package com.quanevo.helper.Util.api;

import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class UpdatePlugHandler extends JsonCallback {
    final  BindManager outer;
	private final BindManager.InfoCallback callback;
	private final String mac;

	UpdatePlugHandler(BindManager manager, BindManager.InfoCallback callback, String mac) {
        this.outer = manager;
		this.callback = callback;
		this.mac = mac;
    }

	@Override
	public void onSuccess(int index, JSONObject json) {

		try {
			ApiResult result = new ApiResult(json);

			if (null != callback) {
				if (result.isSuccess()) {
					callback.onInfo(true, mac);
				} else {
					callback.onInfo(false, mac);
				}
			}
		} catch (Exception e) {
			if (null != callback) {
				callback.onInfo(false, mac);
			}
			e.printStackTrace();

		}

		super.onSuccess(index, json);
	}

	@Override
	public void onFailure(Throwable arg0, String arg1) {
		if (null != callback) {
			callback.onInfo(false, mac);
		}
		super.onFailure(arg0, arg1);
	}
}
