/*
 * Requests a router's cloud key from a web API. CloudKeyCallback writes the reply's errorCode and
 * msg back into this object and, on success, calls openSecuritySetup. That method opens the
 * router's web admin in CommonWebviewActivity, passing cookies derived from the key, or it only
 * dismisses the loading dialog.
 */
package com.quanevo.helper.DAL.task;

import android.content.Context;
import android.content.Intent;

import com.quanevo.R;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.UI.CommonWebviewActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.NumberUtils;

import java.util.HashMap;
import java.util.Map;

public class CloudKeyFetcher {
	Context context;
	private HttpClient2 api;
	private String cloudKey = "";
	private String pendingCode = "-3";
	int errorCode;
	String msg;
	/**
	 * This field chooses which admin page to open. It is separate from the autoLogin parameter of
	 * openSecuritySetup, which decides whether any page opens at all.
	 */
	public Boolean autoLogin = false;
	public Boolean enabled = true;

	public CloudKeyFetcher(Context context, HttpClient2 api) {
		this.context = context;
		this.api = api;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void fetchCloudKey(String token, String mac) {
		// When offline, no request is sent and no callback runs, so a loading dialog shown by the
		// caller stays up.
		if (!MiscUtils.isNetworkConnected(context)) {
			return;
		}
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("token", token);
		urlParams.put("mac", mac);
		RequestParams params = new RequestParams(urlParams);
		api.post(context, "https://m.cloudapi.example/api/Router/getCloudkey", params, new CloudKeyCallback(this, mac));
	}

	private void hideLoading() {
		DialogHelper.dismissLoadingDialog();
	}

	public void openSecuritySetup(String cloudKey, boolean autoLogin) {

		if (!MiscUtils.isNetworkConnected(context)) {
			hideLoading();
			return;
		}
		// The parameter shadows the field here. False only hides the loading dialog.
		if (autoLogin != true) {
			hideLoading();
		} else {
			// The router's web admin is opened with cookies holding a salted hash of the cloud key
			String rnd = NumberUtils.randomHexString();
			String newcloudKey = "SALT_PLACEHOLDER" + cloudKey + rnd;
			// The random hex string is hashed together with the fixed prefix and the key. It is
			// also sent in its own "rnd" cookie next to the hash.
			String superKey = NumberUtils.md5Hex(newcloudKey);

			{
				String cookie1 = "superkey=" + superKey;
				String cookie2 = "rnd=" + rnd;
				String cookie = cookie1 + ";" + cookie2 + ";";
				Intent intent = new Intent(context, CommonWebviewActivity.class);
				intent.putExtra("type", "auto_login");
				intent.putExtra("url", "http://router.example/cgi-bin/turbo/admin_web/guide/setsafe");
				intent.putExtra("cookie1", cookie1);
				intent.putExtra("cookie2", cookie2);
				intent.putExtra("title", context.getString(R.string.text_set_up_security));
				// putExtra replaces the earlier "title" and "url" values, so with the field set
				// the admin page opens instead of the security setup page.
				if (this.autoLogin) {
					intent.putExtra("title", context.getString(R.string.text_routers_background));
					intent.putExtra("url", "http://router.example/cgi-bin/turbo/admin_mobile");
				}
				context.startActivity(intent);

				hideLoading();
			}
		}
	}

}
