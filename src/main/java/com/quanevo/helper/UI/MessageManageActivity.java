/*
 * Shows one push message for a router and lets the user act on it. loadMessage takes the message
 * by id from MessageDao, or asks the server when it is not stored locally. showMessage then draws
 * it either as a safety warning about a connecting device or as a ROM upgrade notice. For a
 * warning, the user can block the device, rename it, or open a per-device check screen. A new name
 * from the rename editor or the check screen is written back into the stored message's JSON, so it
 * persists. initListeners attaches every click handler and calls loadMessage last, so the views
 * found in initData must already exist.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.DAL.dao.MessageDao;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.ChangeNameEditText;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.MacIconResolver;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.CommonUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.response.loader.RouterApi;
import com.quanevo.helper.data.push.ConnectEvent;
import com.quanevo.helper.data.push.NotifyMessage;
import com.quanevo.helper.data.push.NotifyParser;
import com.quanevo.helper.data.push.RomUpgradeMessage;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.RouterInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Message handling management
 *
 */
public class MessageManageActivity extends BaseActivity {

	
	/**安全警告消息类型*/
	private static final String SAFTY_WARN = "21";
	/**路由升级*/
	private static final String ROM_UPGRADE = "31";
	
	/**
	 *	来源标记：通知消息
	 */
	private static final String NOTIFI_MESSAGE = "NOTIFI_MESSAGE";
	/**
	 * 通用错误码
	 */
	private static final int ERROR = -1;
	// 显示隐藏设备信息（rl_doubltdev_container）
	private LinearLayout doubtDevContainer;
	// 显示---根据设备Mac取得设备icon 
	private ImageView brandIcon;
	// 显示---文本按钮 -> 加入黑名单
	Button addBlacklistButton;
	// 显示---文本按钮 -> 重命名
	private Button renameButton;
	// 显示---文本按钮 -> 查看详情
	private Button checkDetailButton;
	// 显示---消息标题  ->如安全警告
	private TextView msgTitleText;
	// 显示---消息详述  ->如设备名+时间+警告
	private TextView msgContentText;
	// 显示---路由器名称
	private TextView routerNameText;
	// 显示---mac地址
	private TextView deviceMacText;
	// 显示---设备名
	TextView deviceNameText;	
	
	//显示---未及时请求数据的提示
	private LinearLayout requestLostLayout;
	//显示---未及时请求数据的提示
	private Button refreshButton;
	//显示---未及时请求数据的提示
	private TextView timeOutText;
	
	///显示---重命名窗体
	private ChangeNameEditText renameEdit;
	// 消息ID
	private String messageId;	
	// 路由ID	
	private String routerId;

	/**
	 * Looked up in AccountStore only when the rid extra is non-empty; while null, the router name
	 * label and routerOnline keep their defaults.
	 */
	private RouterInfo router;
	// 设备的图标解析 
	private MacIconResolver deviceIconHelper;
	// message 里的连接设备名称
	private String devName;
	/**
	 * 设备的Mac
	 */
	private String devMac = "";
	/**
	 * 消息
	 */
	NotifyMessage message;
	// 网络Task 
	private RouterApi addBlacklistTask;
	// 网络Task 
	private RouterApi renameTask;
	/**
	 * Tags the launch of the device check screen; onActivityResult ignores results that carry any
	 * other code.
	 */
	private final int requestCode = 6031;
	//连接消息
	private ConnectEvent connectRecord;
	
	/** 是否有升级 */
	boolean hasUpgrade;
	/**
	 * When set together with hasUpgrade, pressing the blacklist button shows a wait toast and
	 * posts the upgrade request again instead of opening the confirmation dialog.
	 */
	boolean upgrading;
	/**
	 * romDescription and romVersion are read only by showUpgradeDialog, which puts them into the
	 * dialog text.
	 */
	String romDescription;
	String romVersion;
	/**
	 * 路由器是否在线
	 */
	private boolean routerOnline = true;
	/**
	 * The back button does nothing while the rename editor is editing, so a back press cannot drop
	 * a half-typed name. The blacklist, rename and detail actions each check that the account has
	 * routerId first; if not, they return after a warning toast.
	 */
	@Override
	protected void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			if (!renameEdit.isEditing()){
				finish();
			}
			break;
		case R.id.bt_add_blacklist:
			//黑名单
			if (checkPermission(routerId)==false)return;
			// After showRomUpgrade this button is relabelled as the upgrade button, so hasUpgrade
			// chooses the upgrade flow over blocking devMac.
			if (hasUpgrade) {
				if(upgrading){
					ToastHelper.show(this, -1, "正在升级中，请稍等片刻~", 1);
					upgradeRom();
				}else{
				showUpgradeDialog();
				}
			} else {
				MobclickAgent.onEvent(this, "click_add_blacklist_at_msgmanager");
				addBlacklist(devMac);
			}
			break;
		case R.id.bt_rename_dev:
			//重命名
			if (checkPermission(routerId)==false)return;
			MobclickAgent.onEvent(this, "click_rename_dev_at_msgmanager");
			renameEdit.setVisibility(View.VISIBLE);
			renameEdit.showWithText(deviceNameText.getText().toString().trim());
			break;
		case R.id.bt_check_detail:
			// check detail
			if (checkPermission(routerId)==false)return;
			// routerOnline becomes false only when the router's reboot flag was 0 in initData; an
			// unknown router leaves it true.
			if (routerOnline){
				MobclickAgent.onEvent(this, "click_check_detail_at_msgmanager");
				Intent intent = new Intent(this, ICheckCheckOneActivity.class);
				intent.putExtra("from", "PUSH_MESSAGE");
				intent.putExtra("rid", routerId);
				intent.putExtra("devMac", devMac);
				intent.putExtra("devName", devName);
				// The check screen may return a new device name, which onActivityResult applies.
				startActivityForResult(intent,requestCode );
				break;
			}else{
				ToastHelper.show(this, ERROR, getString(R.string.text_router_offline), 0, ToastHelper.ToastType.ERROR);
				break;
			}
		case R.id.immediate_refresh:
			//我要刷新
			requestMessage();
			break;
		}
	}

	@Override
	protected void initData() {

		setTitleRes(R.string.text_message_processing);
		Intent intent = getIntent();
		String enter = intent.getStringExtra("from");
		messageId = intent.getStringExtra("mid");		
		routerId = intent.getStringExtra("rid");
		// A null "from" extra is checked first, so it is treated as not matching instead of
		// throwing.
		if (enter != null && NOTIFI_MESSAGE.endsWith(enter)){
			// endsWith accepts "NOTIFI_MESSAGE" and also any suffix of it, such as "MESSAGE".
			this.setMainPage(true);
		}
		if (!TextUtils.isEmpty(routerId)){
			router=AccountStore.getInstance().findRouter(routerId);
		}
		deviceIconHelper = new MacIconResolver();

		doubtDevContainer = (LinearLayout) findViewById(R.id.rl_doubltdev_container);
		brandIcon = (ImageView) findViewById(R.id.iv_brand_icon);
		
		deviceNameText = (TextView) findViewById(R.id.tv_device_name);
		deviceMacText = (TextView) findViewById(R.id.tv_device_mac);
		
		msgTitleText = (TextView) findViewById(R.id.tv_msg_title);
		msgContentText = (TextView) findViewById(R.id.tv_msg_contant);
		routerNameText = (TextView) findViewById(R.id.tv_routernmae);
		addBlacklistButton = (Button) findViewById(R.id.bt_add_blacklist);
		renameButton = (Button) findViewById(R.id.bt_rename_dev);
		checkDetailButton = (Button) findViewById(R.id.bt_check_detail);
		
		renameEdit = (ChangeNameEditText) findViewById(R.id.my_rename_edit);
		
		requestLostLayout = (LinearLayout)findViewById(R.id.request_lost_show);
		refreshButton = (Button)findViewById(R.id.immediate_refresh);
		timeOutText = (TextView)findViewById(R.id.time_out);
		
		// An empty router name falls back to "MyRouter", so the label reads "From  MyRouter".
		if (router!=null){
			String routerName = router.getName();
			if (TextUtils.isEmpty(routerName))routerName="MyRouter";
			routerNameText.setText("From  "+routerName);
			if (router.getRebootFlag() == 0) {
				routerOnline = false;
			}
		}

	}
	@Override
	protected void initViews() {
		setContentView(R.layout.message_manage_activity);
	}

	@Override
	protected void refreshData() {
	}
	/**
	 * A stored message is shown at once; only a miss in MessageDao causes a network request.
	 */
	private void loadMessage(){
		message = MessageDao.getInstance().findByMessageId(messageId);
		if (message==null){
			requestMessage();
		}else{
			showMessage(message);
		}
	}
	
	/**
	 * 本地没有消息数据时向后台请求
	 */
	private void requestMessage() {
		// The request is sent before the connectivity check, so an offline user gets both the
		// request attempt and the toast for error key "110".
		RouterApi mApi = new RouterApi(this);
		mApi.clearListener();
		mApi.setListener(new MessageManageInfoCallback(this));
		mApi.getMessageView(messageId);
		if (!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(
					this,
					ERROR,
					QuanevoApplication.getErrorMessages().get(
							String.valueOf(110)),
					0, ToastHelper.ToastType.ERROR);
		}
	}
	//无数数据
	protected void initLayout(){
		// Used when a message of a known type fails to parse: it shows the deleted-message text
		// and hides the refresh button, so no retry is offered.
		requestLostLayout.setVisibility(View.VISIBLE);
		doubtDevContainer.setVisibility(View.INVISIBLE);
		timeOutText.setText(R.string.text_this_message_has_been_deleted);
		refreshButton.setVisibility(View.GONE);
	}
	final void showRequestLost(){
		// Unlike initLayout, this leaves the refresh button's visibility as it is, so
		// requestMessage can be retried from it.
		requestLostLayout.setVisibility(View.VISIBLE);
		doubtDevContainer.setVisibility(View.INVISIBLE);
	}
	void showMessage(NotifyMessage message) {
		// The container is made visible first; initLayout hides it again if parsing returns null.
		doubtDevContainer.setVisibility(View.VISIBLE);
		String type = message.getType();
		// "21" is a safety warning and "31" a ROM upgrade; other types leave only the container
		// visible.
		if (SAFTY_WARN.equals(type)) {
			connectRecord = (ConnectEvent) NotifyParser.getInstance().parse(message);
			if (connectRecord!=null){
				showSafetyWarning(connectRecord);
			}else{
				initLayout();
				return;
			}
		} else if (ROM_UPGRADE.equals(type)) {
			RomUpgradeMessage romUpgradeRecord = (RomUpgradeMessage) NotifyParser
					.getInstance().parse(message);
			if (romUpgradeRecord==null){
				initLayout();
				return;
			}
			showRomUpgrade(romUpgradeRecord);
			// Only after the upgrade notice is drawn is the server asked whether routerId has an
			// upgrade.
			bindViews();
		}
	}

	private void showRomUpgrade(RomUpgradeMessage romUpgradeRecord) {
		// Reuses the warning layout: the icon, title, detail and rename views are hidden, and the
		// blacklist button becomes the upgrade label.
		brandIcon.setVisibility(View.GONE);
		addBlacklistButton.setText(R.string.text_rom_upgrade);
		addBlacklistButton.setBackgroundResource(R.drawable.shape_bg_black);
		addBlacklistButton.setClickable(false);
		checkDetailButton.setVisibility(View.GONE);
		renameButton.setVisibility(View.GONE);
		deviceNameText.setText(R.string.text_new_rom_version_available_to_upgrade);
		deviceMacText.setText(getString(R.string.text_rom_version)+romUpgradeRecord.getVersion());
		msgTitleText.setVisibility(View.GONE);
		// The description is parsed as HTML, so tags in it are rendered rather than shown as text.
		msgContentText .setText(Html.fromHtml(romUpgradeRecord.getDescription()));
	}

	/**
	 * 连接报警
	 * @param record
	 */
	private void showSafetyWarning(ConnectEvent record) {
		// An empty device name becomes the "unknown" string. The devMac set here is the value the
		// block, rename and detail actions later send.
		devName = record.getDeviceName();
		if (TextUtils.isEmpty(devName))devName=getString(R.string.text_unknown);
		deviceNameText.setText(devName);
		devMac = record.getDeviceMac();
		deviceMacText.setText(devMac);
		msgTitleText.setText(R.string.text_safety_warnings);
		// Appending "000" turns a seconds value into milliseconds as text, e.g. "12" becomes
		// "12000".
		String longTime = record.getConnectTime()+"000";
		String mins =  CommonUtil.formatTimestampString(longTime,"HH:mm");
		final String dateString = formatRelativeTime(longTime);
		// The relative day part is empty for today, so the text is just the HH:mm time plus the
		// warning string.
		String msgString = dateString + mins + getResources().getString(R.string.safety_warning);
		msgContentText.setText(msgString);
		int brandIconResId = deviceIconHelper.getIconRes(devMac, devName);
		brandIcon.setBackgroundResource(brandIconResId);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		addBlacklistButton.setOnClickListener(this);
		renameButton.setOnClickListener(this);
		checkDetailButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		renameEdit.setOnConfirmListener(new MessageManageNameListener(this));
		// Runs after every listener is attached, so a stored message can be shown immediately.
		loadMessage();
	}

	@Override
	protected void onDestroy() {
		// Cancels any block or rename request still pending and drops the reference.
		if (addBlacklistTask != null) {
			addBlacklistTask.cancelRequests();
			addBlacklistTask = null;
		}
		if (renameTask != null) {
			renameTask.cancelRequests();
			renameTask = null;
		}
		super.onDestroy();
	}


	/**
	 * @param mac
	 */
	public void addBlacklist(String mac) {
		// Each call replaces addBlacklistTask, so onDestroy cancels only the latest block request.
		addBlacklistTask = new RouterApi(this);
		addBlacklistTask.clearListener();
		addBlacklistTask.setListener(new MessageManageResultCallback(this));
		addBlacklistTask.setDeviceBlock(mac, routerId);
	}
	void renameDevice(String name) {
		renameTask = new RouterApi(this);
		renameTask.clearListener();
		// The callback is given the requested name, not the name currently displayed.
		renameTask.setListener(new MessageManageRenameCallback(this ,name));
		renameTask.setDeviceName(name, devMac, routerId);
	}
	final void updateDeviceName(String name){
		// Does nothing unless both a message is loaded and it parsed as a connect event.
		if ((connectRecord==null)||(message==null))return;
		connectRecord.setDeviceName(name);
		String buildConnect = buildConnectJson(connectRecord);
		message.setTransData(buildConnect);
		// The stored message gets the rebuilt JSON, so a later stored load shows the new name.
		MessageDao.getInstance().update(message);
	}
	/**
	 * @param connectRecord2
	 * @return
	 */
	private String buildConnectJson(ConnectEvent connectRecord2) {
		StringBuffer newbuffer = new StringBuffer();
		// Produces {"connect_time":"…","device_mac":"…","device_name":"…"}, with every value
		// written as a quoted string.
		return newbuffer.append("{\"connect_time\":\"")
				.append(connectRecord2.getConnectTime())
				.append("\",\"device_mac\":\"")
				.append(connectRecord2.getDeviceMac())
				.append("\",\"device_name\":\"")
				.append(connectRecord2.getDeviceName()).append("\"}")
				.toString();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any returned data with a non-empty devName is applied.
		if (requestCode == this.requestCode && null != data) {
			String name = data.getStringExtra("devName");
			if (!TextUtils.isEmpty(name)){
				updateDeviceName(name);
				deviceNameText.setText(name);
			}
		}
	}


	/**
	 * 检查路由升级
	 */
	public void bindViews() {
		// No clearListener() call here, unlike the other RouterApi uses in this class.
		RouterApi mApi = new RouterApi(this);
		// Availability, and the fields read by the upgrade branch, arrive through
		// MessageManageUpgradeInfoCallback.
		mApi.setListener(new MessageManageUpgradeInfoCallback(this));
		String rid = routerId;
		mApi.checkRouterUpgrade(rid);
	}

	private void showUpgradeDialog() {
		// The text contains <br/>, so the dialog is expected to render HTML. Confirming is handled
		// by MessageManageDialogListener.
		DialogHelper.showConfirmDialog(this, attached,
				"您的路由器更新到最新版固件("+romVersion+")<br/>"+ romDescription,
				getString(R.string.text_upgrade),
				getString(R.string.text_cancel),
				new MessageManageDialogListener(this));

	}

	final void upgradeRom(){
		// The analytics event is logged before the connectivity check, so it is counted even when
		// offline.
		MobclickAgent.onEvent(this,"rom_upgrade",getString(R.string.text_rom_upgrade));
		if (!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(this, 110, "", 0);
			return;
		}
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("token", AccountStore.getInstance().getToken());
		keyValues.put("rid", routerId);
		RequestParams params = new RequestParams(keyValues);
		// Posts the account token and routerId to the upgrade URL; the response goes to
		// MessageManageUpgradeRequestCallback.
		QuanevoApplication.getHttpClient().post(this, ApiConstants.doRouterUpgradeUrl, params, new MessageManageUpgradeRequestCallback(this));
	}

	/**
	 * 翻译时间
	 * @param message
	 * @return String
	 */
	public  String formatRelativeTime(String message) {
		// Long.valueOf throws NumberFormatException for non-numeric text.
		long passedTime = Long.valueOf(message);
		String newsDate = null;
		long todayStartAtMillis = CommonUtil.getTodayStartMillis();
		// Today gives "". Within the 86,400,000 ms before today's start it gives "yesterday".
		// Within 518,400,000 ms (six days) it gives the week label plus the weekday's last
		// character. Anything older is formatted with the month-day pattern.
		if (passedTime > todayStartAtMillis) {
			newsDate = "";
		}  else if (passedTime > (todayStartAtMillis-1440*60*1000)) {
			newsDate = getString(R.string.text_yesterday);
		} else if (passedTime > (todayStartAtMillis-1440*60*1000*6)) {
			Date date = new Date(passedTime);
			String week = new SimpleDateFormat("E").format(date);
			int len = week.length();
			// Keeps only the last character of the locale's short weekday name, e.g. "Wed" gives
			// "d".
			newsDate = getString(R.string.text_week)
					+ week.substring(len - 1, len);
		} else {
			Date date = new Date(passedTime);
			SimpleDateFormat format = new SimpleDateFormat(
					getString(R.string.text_mm_dd));
			newsDate = format.format(date);
		}
		return newsDate;
	}

	/**
	 * 权限验证
	 * @param routerId
	 */
	private Boolean checkPermission(String routerId){
		// Returns a boxed Boolean; callers compare it to false and rely on unboxing.
		Boolean hasPermission = true;
		if (!AccountStore.getInstance().hasRouter(routerId)){
			ToastHelper.show(this, ERROR, getString(R.string.text_you_do_not_have_permission_to_operate_this_router), 0, ToastHelper.ToastType.WARN);
			hasPermission = false;
		}
		return hasPermission;
	}
	
	
}
