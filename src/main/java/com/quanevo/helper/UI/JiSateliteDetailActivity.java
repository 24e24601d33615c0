/*
 * Shows one extender's details, taken from the Serializable "satelliteInfo" extra, and renames it
 * using the "rid" and "token" extras. initData fills every view once. onButtonClick then toggles
 * the rename bar through the renameOpen flag, clears the edit box, or submits the trimmed text. A
 * submitted name is checked, the bar is closed, and the name is posted with token, rid and MAC to
 * the set-device-name URL. The shared Timer delays the soft keyboard, and onDestroy cancels it
 * together with pending HTTP requests.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.ConfigModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * One signal extender: its name, state, MAC, IP, build and type, and a rename bar that slides out
 * from under the header. A successful rename is handed back to JiSatelliteActivity through result
 * 1201 (see RenameCallback).
 */
public class JiSateliteDetailActivity extends BaseActivity {

	InputMethodManager inputMethodManager;
	/**
	 * ConfigModel fields are reused here: title is the name, subtitle the MAC, url the IP, extra
	 * the firmware version, message the model, and count the signal strength.
	 */
	ConfigModel detailInfo;
	// 改名栏，收起时藏在头部下面
	View detailLayout;
	TextView titleView;
	String deviceName;
	String mac;
	int position;

	private String rid;
	private String token;
	private HttpClient2 httpClient;
	private ImageView iconView;
	private TextView bindView;
	private TextView hintView;
	private View flapView;
	private EditText renameEdit;
	private ImageView renameDelete;
	private Button renameConfirm;
	/**
	 * Flipped before each animation starts, so a second tap during the 300 ms slide reverses
	 * direction instead of repeating it.
	 */
	private boolean renameOpen = false;
	/**
	 * Cancelled in onDestroy; java.util.Timer throws IllegalStateException if scheduled again
	 * after cancel.
	 */
	private Timer timer = new Timer();

	@Override
	protected void initViews() {
		setContentView(R.layout.jistatelite_detail_activity);
	}

	@Override
	protected void initData() {
		setTitleRes(R.string.text_signal_extender);
		Intent intent = getIntent();
		// The extra is required: when it is absent, detailInfo is null and the getTitle call below
		// throws.
		detailInfo = (ConfigModel) intent.getSerializableExtra("satelliteInfo");
		position = intent.getIntExtra("position", -1);
		rid = intent.getStringExtra("rid");
		token = intent.getStringExtra("token");
		deviceName = detailInfo.getTitle();
		mac = detailInfo.getSubtitle();
		httpClient = QuanevoApplication.getHttpClient();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		iconView = (ImageView) findViewById(R.id.icon);
		titleView = (TextView) findViewById(R.id.jwx_name);
		bindView = (TextView) findViewById(R.id.isbind);
		hintView = (TextView) findViewById(R.id.hint);
		flapView = findViewById(R.id.devides_flap);
		detailLayout = findViewById(R.id.devices_rename_layout);
		renameEdit = (EditText) findViewById(R.id.devices_rename_et);
		renameDelete = (ImageView) findViewById(R.id.devices_rename_delete);
		renameConfirm = (Button) findViewById(R.id.devices_rename_confirm);

		titleView.setText(deviceName);
		bindView.setText(detailInfo.isEnabled() ? R.string.text_online : R.string.text_offline);
		// Same steps of 20 as the list rows.
		int level = detailInfo.getCount() / 20;
		int[] signals = { R.drawable.signal0, R.drawable.signal1, R.drawable.signal2,
				R.drawable.signal3, R.drawable.signal4, R.drawable.signal4 };
		if (level >= 0 && level < signals.length) {
			iconView.setImageResource(signals[level]);
		}
		hintView.setText("MAC: " + mac.toUpperCase() + "\nIP: " + detailInfo.getUrl() + "\n"
				+ getString(R.string.text_firmware_version) + ": " + detailInfo.getExtra() + "\n"
				+ getString(R.string.text_firmware_model) + ": " + detailInfo.getMessage());
	}

	@Override
	protected void initListeners() {
		flapView.setOnClickListener(this);
		renameDelete.setOnClickListener(this);
		renameConfirm.setOnClickListener(this);
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void onButtonClick(View v) {
		if (v == flapView) {
			if (renameOpen) {
				closeRename();
			} else {
				openRename();
			}
		} else if (v == renameDelete) {
			renameEdit.setText("");
		} else if (v == renameConfirm) {
			// Trimming makes a whitespace-only name count as empty in rename.
			rename(renameEdit.getText().toString().trim());
		}
	}

	/**
	 * Slides the rename bar down from under the header; ExpandAnimationListener pins it there.
	 */
	private void openRename() {
		renameOpen = true;
		// Each opening restores the current name, discarding earlier unsent edits, and puts the
		// cursor at the end.
		renameEdit.setText(deviceName);
		renameEdit.setSelection(renameEdit.getText().length());
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, MiscUtils.dpToPx(this, 70.0F));
		animation.setDuration(300);
		animation.setAnimationListener(new ExpandAnimationListener(this));
		detailLayout.startAnimation(animation);
		renameEdit.requestFocus();
		// The 300 ms delay matches the slide duration, so the keyboard appears once the bar has
		// arrived.
		timer.schedule(new ShowKeyboardTask(this), 300L);
	}

	/**
	 * Slides the bar back under the header; CollapseAnimationListener pins it there.
	 */
	private void closeRename() {
		renameOpen = false;
		// The keyboard is hidden before the bar slides away, so it is not left open over a hidden
		// field.
		inputMethodManager.hideSoftInputFromWindow(renameEdit.getWindowToken(), 0);
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -MiscUtils.dpToPx(this, 70.0F));
		animation.setDuration(300);
		animation.setAnimationListener(new CollapseAnimationListener(this));
		detailLayout.startAnimation(animation);
	}

	/**
	 * An empty name or no network returns early with a toast and leaves the bar open. Otherwise
	 * the bar closes before the request is sent, so the reply arrives with the bar already shut.
	 */
	private void rename(String name) {
		if (TextUtils.isEmpty(name)) {
			ToastHelper.show(this, -1, getString(R.string.text_router_name_can_not_be_empty), 0,
					ToastHelper.ToastType.ERROR);
			return;
		}
		if (!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(this, 110, "", 0);
			return;
		}
		MobclickAgent.onEvent(this, "click_rpt_rename", getString(R.string.tongji_click_rpt_rename));
		closeRename();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("rid", rid);
		params.put("mac", mac);
		params.put("name", name);
		params.put("path", "api/network/set_device_name");
		httpClient.post(this, ApiConstants.setDeviceNameUrl, new RequestParams(params),
				new RenameCallback(this, name));
	}

	void showLoading() {
		DialogHelper.showLoadingDialog(this, null);
	}

	void hideLoading() {
		DialogHelper.dismissLoadingDialog();
	}

	@Override
	protected void onDestroy() {
		// Stops a pending keyboard task and in-flight rename requests, so neither reaches this
		// activity after it is destroyed.
		timer.cancel();
		if (httpClient != null) {
			httpClient.cancelRequests(this, true);
		}
		super.onDestroy();
	}
}
