/*
 * Manages the five push switches (types 22, 23, 24, 25 and 41) and the mark-all-read and
 * delete-all actions. Checkboxes start from AppPreferences, then bindViews asks the server which
 * switches are closed. Switching one on updates the checkbox and preference at once and posts the
 * change. Switching one off first asks for confirmation through MessageSwitchDialogListener, which
 * is given the type. applySwitchState is where each type is tied to its checkbox and preference;
 * toggleSwitch and restoreSwitches both reset state through it.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.AppPreferences;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.response.loader.RouterApi;
import com.quanevo.helper.model.AccountStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息通知 设置
 *
 */
public class MessageSwitchActivity extends BaseActivity {
	
	/** 欢迎回家*/
	private final int SWT_WELCOME_BACK = 41;
	/**
	 * openValue and closeValue are both sent as the status parameter and compared in
	 * applySwitchState.
	 */
	private final int openValue = 1;
	private final int closeValue = 0;
	/**
	 * Carries only change_switch_status requests and is the only client cancelled in onDestroy;
	 * the other posts each use a new HttpClient2.
	 */
	private HttpClient2 mClient;
	/**
	 * Both tokens are read once when the activity object is built, so a later token change is not
	 * seen here.
	 */
	private String getuiToken = AccountStore.getInstance().getPushToken();
	private String loginToken = AccountStore.getInstance().getToken();
	/**
	 * Raw map from message type to status; restoreSwitches needs initSwitchMap to have filled it,
	 * or the cast and unboxing fail.
	 */
	HashMap rvSwitch;
	// 布局控件 
	private CheckBox cbWecomeBack, cbFixedTime, cbProtectWifi, cbSpeedUp,cbWifiCondition;
	private RelativeLayout mSetRead, mDeleteAll;
	
	/**
	 * By the time a checkbox click arrives the box has already toggled, so isChecked is the new
	 * state. Turning a switch off leaves the box unchecked while the confirmation dialog is open.
	 */
	@Override
	protected void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.set_msg_read:
			MobclickAgent.onEvent(this,"click_all_marked_as_read");
			// -1 is passed as the type so the dialog listener can tell mark-all-read apart from a
			// switch.
			showConfirmDialog(-1,getString(R.string.text_to_mark_the_entire_contents_of_the_message_centeras_read),
					getString(R.string.text_ensure), getString(R.string.text_cancel));
			break;
		case R.id.delete_all_msg:
			deleteAllMessages();
			break;
		case R.id.checkbox_wecome_back:
			if(cbWecomeBack.isChecked()) {
				changeSwitchStatus(SWT_WELCOME_BACK, openValue);
			}else {
				showConfirmDialog(SWT_WELCOME_BACK,getString(R.string.text_close_route_working_status_reminder), 
						getString(R.string.text_ensure), getString(R.string.text_cancel));
			}
			break;
		case R.id.checkbox_fixed_time:
			if(cbFixedTime.isChecked()) {
				changeSwitchStatus(24, openValue);
			}else {
				showConfirmDialog(24, getString(R.string.text_close_10_minutes_before_close_reminder), 
						getString(R.string.text_ensure), getString(R.string.text_cancel));
			}
			break;
		case R.id.checkbox_protect_wifi:
			if(cbProtectWifi.isChecked()) {
				changeSwitchStatus(25, openValue);
			}else {
				showConfirmDialog(25,getString(R.string.text_close_harm_devices_reminder),
						getString(R.string.text_ensure), getString(R.string.text_cancel));
			}
			break;
		case R.id.checkbox_speed_up:
			if(cbSpeedUp.isChecked()) {
				changeSwitchStatus(22, openValue);
			}else {
				showConfirmDialog(22, getString(R.string.text_close_5_minutes_before_acceleration_end_reminder),
						getString(R.string.text_ensure), getString(R.string.text_cancel));
			}
			break;
		case R.id.checkbox_wifi_condition:
			if(cbWifiCondition.isChecked()) {
				changeSwitchStatus(23, openValue);
			}else {
				showConfirmDialog(23, getString(R.string.text_close_replace_preferredly_reminder),
						getString(R.string.text_ensure), getString(R.string.text_cancel));
			}
			break;
		}
	}

    /**
     * Logs the close event with the type as text, e.g. "24".
     */
    void trackClosePush(String mMsgType){
        Map<String,String> map = new HashMap<String, String>();
        map.put("message_type", mMsgType);
        MobclickAgent.onEvent(this, "close_push_message_switch", map);
    }
    /**
     * Logs the open event with the type as text; changeSwitchStatus calls it only on the open
     * path.
     */
    private void trackOpenPush(String mMsgType){
        Map<String,String> map = new HashMap<String, String>();
        map.put("message_type", mMsgType);
        MobclickAgent.onEvent(this,"open_push_message_switch",map);
    }

	@Override
	protected void initData() {

		setTitleRes(R.string.text_message_switch);
		mClient = new HttpClient2();
		cbWecomeBack = (CheckBox) findViewById(R.id.checkbox_wecome_back);
		cbFixedTime = (CheckBox) findViewById(R.id.checkbox_fixed_time);
		cbProtectWifi = (CheckBox) findViewById(R.id.checkbox_protect_wifi);
		cbSpeedUp = (CheckBox) findViewById(R.id.checkbox_speed_up);
		cbWifiCondition = (CheckBox) findViewById(R.id.checkbox_wifi_condition);
		mSetRead = (RelativeLayout) findViewById(R.id.set_msg_read);
		mDeleteAll = (RelativeLayout) findViewById(R.id.delete_all_msg);
		AppPreferences appPreference = AppPreferences.getInstance();
		cbWecomeBack.setChecked(appPreference.isWelcomeBack());
		cbFixedTime.setChecked(appPreference.isFixedTime());
		cbProtectWifi.setChecked(appPreference.isProtectWifi());
		cbSpeedUp.setChecked(appPreference.isSpeedUp());
		cbWifiCondition.setChecked(appPreference.isWifiCondition());
		// The server query runs last, after the checkboxes show the stored preferences.
		bindViews();
		
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_message_swith);
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void initListeners() {
		cbWecomeBack.setOnClickListener(this);
		cbFixedTime.setOnClickListener(this);
		cbProtectWifi.setOnClickListener(this);
		cbSpeedUp.setOnClickListener(this);
		cbWifiCondition.setOnClickListener(this);
		mSetRead.setOnClickListener(this);
		mDeleteAll.setOnClickListener(this);
	}
	private void showConfirmDialog(int SWT_MSG_STATUS,String msg, String paText,String naText) {
		DialogHelper.showConfirmDialog(this,attached,msg,paText,naText,new MessageSwitchDialogListener(this,SWT_MSG_STATUS));
	}
	/**
	 * Posts set_all_read with the login token; when offline it shows toast 110 and sends nothing.
	 */
	protected void initLayout() {

		if (!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(this, 110, "",
					0);
			return;
		}
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("token", loginToken);
		RequestParams params = new RequestParams(keyValues);
		new HttpClient2().post(this, "https://m.router.example/api/Message/set_all_read", params,
				new MessageSwitchReadCallback(this));
	}
	
	/**
	 * 获取已关闭的消息开关
	 */
	public void bindViews() {
		if (!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(this, 110, "",
					0);
			return;
		}
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("logintoken", loginToken);
		// The same push token is sent under both the pushtoken and getuitoken keys.
		keyValues.put("pushtoken", getuiToken);
		keyValues.put("getuitoken", getuiToken);
		RequestParams params = new RequestParams(keyValues);
		new HttpClient2().post(this, "https://m.router.example/api/Message/get_close_switch", params,
				new MessageSwitchClosedCallback(this));
	}

	final void initSwitchMap(){
		// Every type starts as open, giving restoreSwitches a complete map for all five types.
		rvSwitch = new HashMap();
		rvSwitch.put(SWT_WELCOME_BACK,openValue);
		rvSwitch.put(22,openValue);
		rvSwitch.put(23,openValue);
		rvSwitch.put(24,openValue);
		rvSwitch.put(25,openValue);
	}
	/**
	 * @param messageType
	 *            消息类型
	 * @param status
	 *            open 1 / close 0
	 */
	public void changeSwitchStatus(int messageType, int status) {
		// Only the open path updates the UI and preferences before sending. When offline, a switch
		// just turned on stays on locally although nothing is sent.
		if (status==openValue){
			applySwitchState(messageType, openValue);
			trackOpenPush(String.valueOf(messageType));
		}
		if (!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(this, 110, "",
					0);
			return;
		}
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("logintoken", loginToken);
		keyValues.put("pushtoken", getuiToken);
		keyValues.put("getuitoken", getuiToken);
		keyValues.put("msgtype", String.valueOf(messageType));
		keyValues.put("status", String.valueOf(status));// 是提交的状态 
		RequestParams params = new RequestParams(keyValues);
		// The callback is given the type and status, so toggleSwitch can reverse exactly this
		// change.
		mClient.post(this,"https://m.router.example/api/Message/change_switch_status", params,
				new MessageSwitchToggleCallback(this, messageType, status));
	}

	final void restoreSwitches(){
		applySwitchState(SWT_WELCOME_BACK, (Integer) rvSwitch.get(SWT_WELCOME_BACK));
		applySwitchState(22, (Integer) rvSwitch.get(22));
		applySwitchState(23, (Integer) rvSwitch.get(23));
		applySwitchState(24, (Integer) rvSwitch.get(24));
		applySwitchState(25, (Integer) rvSwitch.get(25));
	}
	/**
	 * Sets the opposite of status, which undoes a failed request: for example status=1 gives 0.
	 */
	final void toggleSwitch(int messageType,int status){
		// 0 maps to 1, and any other status maps to 0.
		int x = (closeValue == status)? openValue:closeValue;
		applySwitchState(messageType, x);
	}
	@Override
	protected void onDestroy() {
		// Only mClient's requests are cancelled; the other posts and the delete-all request are
		// left running.
		mClient.cancelRequests(this,false);
		super.onDestroy();
	}
	/**
	 * 按消息类型更新开关及本地设置
	 * @param messageType 消息类型
	 * @param status 开关状态
	 */
	public void applySwitchState(int messageType, int status) {
		// An unknown type, including -1, matches no case and changes nothing.
		switch (messageType) {
		case 22:
			if (status == closeValue) {
				cbSpeedUp.setChecked(false);
				AppPreferences.getInstance().setSpeedUp(false);
			}else {
				cbSpeedUp.setChecked(true);
				AppPreferences.getInstance().setSpeedUp(true);
			}
			break;
		case 23:
			if (status == closeValue) {
				cbWifiCondition.setChecked(false);
				AppPreferences.getInstance().setWifiCondition(false);
			}else {
				cbWifiCondition.setChecked(true);
				AppPreferences.getInstance().setWifiCondition(true);
			}
			break;
		case 24:
			if (status == closeValue) {
				cbFixedTime.setChecked(false);
				AppPreferences.getInstance().setFixedTime(false);
			}else {
				cbFixedTime.setChecked(true);
				AppPreferences.getInstance().setFixedTime(true);
			}
			break;
		case 25:
			if (status == closeValue) {
				cbProtectWifi.setChecked(false);
				AppPreferences.getInstance().setProtectWifi(false);
			}else {
				cbProtectWifi.setChecked(true);
				AppPreferences.getInstance().setProtectWifi(true);
			}
			break;
		case SWT_WELCOME_BACK:
			if (status == closeValue) {
				cbWecomeBack.setChecked(false);
				AppPreferences.getInstance().setWelcomeBack(false);
			}else {
				cbWecomeBack.setChecked(true);
				AppPreferences.getInstance().setWelcomeBack(true);
			}
			break;
	
		}
	}
	final void showProgressDialog(){
		// Shows the loading dialog with an empty message and null as the third argument.
		DialogHelper.showLoadingDialog(this,"",null);
    }
    final void dismissProgressDialog(){
    	DialogHelper.dismissLoadingDialog();
    }

    private void deleteAllMessages(){
        // Does nothing, without a toast, when no account is logged in.
        if(AccountStore.getInstance().isLoggedIn()){
            RouterApi api = new RouterApi(this);
            api.setListener(new MessageSwitchDeleteAllCallback(this));
            api.deleteAllMessages();
        }
    }
}
