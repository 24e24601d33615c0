/*
 * Lists the router's blocked devices and lets the user tick some or all of them and unblock them.
 * initListeners posts a block_list request for routerId through the shared endpoint.
 * RecoverDevicesAdapter draws each Device row, and each row's checkbox reflects the Device's
 * checked flag. The select-all toggle in onButtonClick flips that flag on every entry of
 * deviceItems and redraws. recoverSelected gathers the MACs of checked rows and posts a
 * remove_block request. initData must run before initListeners, because initListeners uses the
 * views and apiClient that initData assigns.
 */
package com.quanevo.helper.UI;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.UI.adapter.BaseItemAdapter;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.MacIconResolver;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class RecoverDevicesActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Draws one row per Device taken from the base class's items list. It reuses recycled rows
	 * through a ViewHolder kept in the view's tag.
	 */
	public class RecoverDevicesAdapter extends BaseItemAdapter {
		final RecoverDevicesActivity activity = RecoverDevicesActivity.this;
		/**
		 * One resolver per adapter. It picks the Wi-Fi icon from a row's upper-cased MAC and its
		 * name.
		 */
		private MacIconResolver wifiIconResolver = new MacIconResolver();

		public RecoverDevicesAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// When items is null, the method returns convertView unchanged, and that may be null
			// on a first layout pass.
			if (items != null) {
				Device deviceItem = (Device) items.get(position);
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.recover_devices_item, null);
					holder = new ViewHolder();
					holder.wifiIcon = (ImageView) convertView
							.findViewById(R.id.recover_wifi_icon);
					holder.nameText = (TextView) convertView
							.findViewById(R.id.recover_device_name);
					holder.macText = (TextView) convertView
							.findViewById(R.id.recover_device_mac);
					holder.checkBox = (CheckBox) convertView
							.findViewById(R.id.cb_recover_devices);
					holder.itemLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_recover_device_list);
					// Storing the holder in the tag lets recycled rows skip the findViewById
					// lookups.
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				String name = deviceItem.getName();
				// Unnamed devices get a fallback label: signal extenders get a MAC suffix, and all
				// other devices get the unknown-device text.
				if (TextUtils.isEmpty(name)) {
					if (deviceItem.isSignalExtender()) {
						// Removes the colons and keeps characters 6 to 11. For example,
						// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", which gives "ddeeff". The
						// stripped MAC needs at least 12 characters, or substring throws.
						String suffixMac = deviceItem.getMac().replace(":", "")
								.substring(6, 12);
						holder.nameText.setText(getString(R.string.text_signal_extender) + suffixMac);
					} else {
						holder.nameText
								.setText(R.string.text_unknown);
					}
				} else {
					holder.nameText.setText(name);
				}

				String macText = "";

				if (deviceItem.getMac() != "") {
					// The upper-cased MAC is both displayed and passed to the icon resolver.
					macText = deviceItem.getMac().toUpperCase();
				}
				holder.macText.setText(macText);

				// Connect type is matched without regard to case. Any value other than "wifi" or
				// "line" leaves the icon background as it was.
				if (deviceItem.getConnectType().equalsIgnoreCase("wifi")) {
					holder.wifiIcon.setBackgroundResource(wifiIconResolver
							.getIconRes(macText, deviceItem.getName()));
				} else if (deviceItem.getConnectType().equalsIgnoreCase("line")) {
					holder.wifiIcon.setBackgroundResource(R.drawable.rj45_icon02);
				}

				// The checkbox is set on every bind from the model, because a recycled row still
				// carries the previous row's check state.
				if (deviceItem.isChecked()) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
				// A new listener is attached on each bind, so a click always acts on the holder
				// and device now shown in this row.
				holder.itemLayout.setOnClickListener(new RecoverDevicesItemClickListener(this,
						holder, deviceItem));
			}
			return convertView;
		}
	}

	/**
	 * Caches the five views of one row so getView can refill them without lookups.
	 */
	public class ViewHolder {
		public ImageView wifiIcon;
		public TextView nameText;
		public TextView macText;
		public CheckBox checkBox;
		public RelativeLayout itemLayout;
	}

	RecoverDevicesAdapter adapter;
	/**
	 * Returned to the launching activity as the "recovercount" extra when the user presses back.
	 */
	int recoveredCount = 0;

	private String routerId = "";
	private RelativeLayout titleLayout;
	TextView selectAllText;
	private ListView deviceListView;
	RelativeLayout selectAllLayout;
	TextView selectedCountText;
	RelativeLayout recoverButtonLayout;
	private TextView remindText;
	private HttpClient2 apiClient;
	/**
	 * bindViews starts its 1.8-second task only while this is 0, and sets it to the current time
	 * when it does.
	 */
	long lastRecoverTime = 0;
	private Timer timer;
	boolean isReady = true;
	/**
	 * totalCount holds the adapter count after select-all and 0 after deselect-all. selectedCount
	 * is recounted by each recoverSelected call.
	 */
	int totalCount = 0, selectedCount;
	boolean allSelected = false;
	private boolean isFirstLaunch = true;
	/**
	 * When true, the select-all toggle does nothing. It is set when there is no network at
	 * startup, or by showRecoverDisabled.
	 */
	private boolean networkUnavailable = false;
	public ArrayList<Device> deviceItems;
	public ArrayList visibleItems;

	@Override
	protected void onButtonClick(View view) {
		switch (view.getId()) {
		case R.id.rl_recover_devices: //全选
			if (!networkUnavailable) {
				// The first tap selects everything and shows the adapter count. The next tap
				// clears every flag and the count text, then greys the recover button.
				if (!allSelected) {
					allSelected = true;
					totalCount = adapter.getCount();
					selectAllLayout
							.setBackgroundResource(R.drawable.gray_bg_recoverdev_selector);
					selectAllText.setText(R.string.text_cancel_all);
					selectedCountText.setText(adapter.getCount()
							+ getString(R.string.text_piece));
					selectAllText
							.setBackgroundResource(R.drawable.gray_recoverdev_selector);
					recoverButtonLayout
							.setBackgroundResource(R.drawable.button_red_selector);

					for (int i = 0; i < deviceItems.size(); i++) {
						Device device = (Device) deviceItems.get(i);
						device.setChecked(true);
					}

				} else {
					totalCount = 0;
					allSelected = false;
					selectAllText.setText(R.string.text_select_all);
					selectedCountText.setText("");
					selectAllText
							.setBackgroundResource(R.drawable.blue_recoverdev_selector);
					selectAllLayout
							.setBackgroundResource(R.drawable.blue_bg_recoverdev_selector);
					recoverButtonLayout
							.setBackgroundResource(R.drawable.reboot_gray);

					for (int i = 0; i < deviceItems.size(); i++) {
						Device device = (Device) deviceItems.get(i);
						device.setChecked(false);
					}
				}
				// Redrawing makes getView read the changed checked flags into each row's checkbox.
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.recover_devices_rl: //解禁选中的设备
			/**解禁统计*/
			MobclickAgent.onEvent(this, "click_device_recover", getString(R.string.text_restore_devices_in_blacklist));
			recoverSelected();
			break;
		}
	}

	/** 向服务器发送解禁设备请求 */
	private void recoverSelected() {
		if (MiscUtils.isNetworkConnected(this)) {
			StringBuffer recoverDeviceStrings = new StringBuffer("");
			selectedCount = 0;

			// Whether a row is checked is read from the adapter's items, but its MAC is read from
			// deviceItems at the same index. Both lists must therefore line up index for index.
			for (int i = 0; i < adapter.getCount(); i++) {
				Device device = (Device) adapter.getItems().get(i);
				if (device.isChecked()) { //该设备已勾选，解封该设备
					selectedCount++;
					recoverDeviceStrings.append(((Device) deviceItems.get(i))
							.getMac());
					// Every MAC is followed by a comma, and the trailing one is cut off later. For
					// example, two MACs a and b build "a,b," and are sent as "a,b".
					recoverDeviceStrings.append(",");
				}
			}
			if (selectedCount == 0 || recoverDeviceStrings == null
					|| "".equals(recoverDeviceStrings)) {
				// The please-select toast appears only when bindViews reports that it started its
				// timer, that is, while lastRecoverTime was still 0.
				if (bindViews()) {
					ToastHelper
							.show(this,
									10000,
									getString(R.string.text_please_select_the_devices_needed_to_be_restored),
									0);
				}
			} else {
				String recoverDevicesMac = recoverDeviceStrings.toString()
						.substring(0, recoverDeviceStrings.length() - 1);
				Map<String, String> paramData = new HashMap<String, String>();

				// The shared endpoint ApiConstants.lanApiUrl runs the operation named by "path"
				// for the router "rid".
				paramData.put("token", AccountStore.getInstance().getToken());
				// routerId comes from the launching intent's "rid" extra.
				paramData.put("rid", routerId);
				paramData.put("path", "api/network/remove_block");

				paramData.put("macs", recoverDevicesMac);
				RequestParams params = new RequestParams(paramData);
				// The restore callback gets this activity and handles the server's reply.
				apiClient.post(this, ApiConstants.lanApiUrl, params,
						new RecoverDevicesRestoreCallback(this));
			}

		} else {
			ToastHelper.show(this, 110, "",
					0);
		}
	}

	protected void initLayout() {
		DialogHelper.dismissLoadingDialog();
	}

	/** 显示Loading对话框 */
	protected void showLoading(boolean isVisible) {
		// Both branches show the loading dialog; only a true argument attaches the dismiss
		// callback.
		if (isVisible) {
			DialogHelper.showLoadingDialog(RecoverDevicesActivity.this,
					new RecoverDevicesDismissCallback(this));
		} else {
			DialogHelper.showLoadingDialog(RecoverDevicesActivity.this, null);
		}
	}

	/** lastRecoverTime为0时记录时间并启动1.8秒的计时任务，返回是否已启动 */
	public boolean bindViews() {
		boolean launched = false;
		if (lastRecoverTime == 0) {
			lastRecoverTime = System.currentTimeMillis();
			timer = new Timer();
			timer.schedule(new RecoverDevicesResetTask(this), 1800);
			launched = true;
		}
		return launched;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Without a "rid" extra, this sets routerId to null, replacing the "" default, and
			// that value is sent as rid in both requests.
			routerId = intent.getStringExtra("rid");
			if (routerId == null || "".equals(routerId)) {
			}
		}

		titleLayout = (RelativeLayout) findViewById(R.id.recover_devices_title);
		setTitleRes(R.string.device_close);

		selectAllText = (TextView) findViewById(R.id.tv_recover_check);
		deviceListView = (ListView) findViewById(R.id.recover_devices_list);//listview
		selectAllLayout = (RelativeLayout) findViewById(R.id.rl_recover_devices);
		selectedCountText = (TextView) findViewById(R.id.tv_recover_number);
		recoverButtonLayout = (RelativeLayout) findViewById(R.id.recover_devices_rl);
		remindText = (TextView) findViewById(R.id.tv_remind_onrecover);

		apiClient = QuanevoApplication.getHttpClient();

		deviceItems = new ArrayList(); //设备集合
		adapter = new RecoverDevicesAdapter(this); //adapter

		deviceListView.setAdapter(adapter); //将adapter添加到listview上

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.recover_devices_activity);
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void initListeners() {
		selectAllLayout.setOnClickListener(this);
		recoverButtonLayout.setOnClickListener(this);

		// The block list is requested only when a network is connected. Otherwise select-all is
		// disabled for the rest of this screen's life.
		if (MiscUtils.isNetworkConnected(this)) {
			Map<String, String> paramData = new HashMap<String, String>();

			paramData.put("token", AccountStore.getInstance().getToken());
			paramData.put("rid", routerId);
			paramData.put("path", "api/network/block_list");
			RequestParams params = new RequestParams(paramData);
			apiClient.post(this, ApiConstants.lanApiUrl, params,
					new RecoverDevicesListCallback(this));
		} else {
			ToastHelper.show(this, 110, "",
					0);
			networkUnavailable = true;
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// The count and result code 2002 must be set before super.onBackPressed finishes the
		// activity, or the caller would not receive them.
		data.putExtra("recovercount", recoveredCount);
		setResult(2002, data);
		super.onBackPressed();
	}

	/** 禁用解禁按钮并显示提示 */
	final void showRecoverDisabled() {
		recoverButtonLayout.setBackgroundResource(R.drawable.reboot_gray);
		remindText.setVisibility(View.VISIBLE);
		selectedCountText.setVisibility(View.GONE);
		// Also turns off the select-all toggle, because onButtonClick checks this flag.
		networkUnavailable = true;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the delayed task from running after the screen is gone. Cancelling the
		// requests tied to this context keeps their callbacks from reaching destroyed views.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (apiClient != null) {
			apiClient.cancelRequests(this, true);
		}
		super.onDestroy();
	}
}
