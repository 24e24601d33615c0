/*
 * Runs the settings screen. The base class calls initViews to set the layout, then initData to
 * look up every view, fill the login row from the cached uid and name in the LOGIN_CACHE
 * preferences, register a logout receiver and start an upgrade check, and initListeners to send
 * every row click to onButtonClick. Each click either logs a Umeng event and opens another screen,
 * or acts here by toggling push, offering logout or reporting the upgrade state. The login row is
 * re-read from preferences when the login screen returns with request code 515, and is reset to
 * the logged-out text when the logout broadcast arrives.
 */
package com.quanevo.helper.UI;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.DAL.cache.CacheKey;
import com.quanevo.helper.DAL.share.ShareHelper;
import com.quanevo.helper.DAL.task.HttpTask;
import com.quanevo.helper.DAL.task.UpgradeTask;
import com.quanevo.helper.DAL.storage.PreferencesUtil;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.CommonUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.response.loader.RouterActions;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity{

	
	private ImageView backButton8;
	private TextView titleView;
	
	private RelativeLayout recommendLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout checkUpgradeLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout loginLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout safeLayout;
	private RelativeLayout instructionsLayout;
	private TextView versionView;
	
	/**
	 * Upgrade state read by the upgrade row: 1 shows the upgrade dialog, 0 shows an up-to-date
	 * toast, and any other value, including the starting -1, sends a fresh check to the server.
	 */
	int updateState = -1;
	private UpgradeTask dataManager;
	
	private HttpClient2 requestClient;
	
	private CheckBox pushCheckBox;
    private LogoutReceiver logoutReceiver;
    
    /**
     * Message text passed to showUpdateDialog when updateState is 1.
     */
    String updateMessage;
	
	TextView usernameView,loginStateView;
	
	TextView versionTitleView;
	ImageView newFlagView;
	boolean loggedIn = false;
	
	private HttpTask.ResultListener statusListener = new SettingStatusCallback(this);
	
	
	@Override
	protected void initViews() {
		
		// Only the layout is set here; every view field is looked up later in initData.
		setContentView(R.layout.setting_activity);
	}

	@Override
	protected void initListeners() {

		// These fields are assigned only in initData, so this method relies on running after it;
		// before that each one is still null.
		backButton8.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		checkUpgradeLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		safeLayout.setOnClickListener(this);
		instructionsLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		pushCheckBox.setOnClickListener(this);
		
		
	}

	@Override
	protected void onButtonClick(View button) {
		 // Clicks are told apart by comparing view references, so each field must hold the same
		 // view instance that was given this listener.
		 if(button == backButton8){
			finish();
			// The exit animation is set right after finish so that it replaces the default
			// transition.
			overridePendingTransition(R.anim.config_show, R.anim.config_item_down);
		}else if(button == feedbackLayout){
			
			MobclickAgent.onEvent(SettingActivity.this, "click_feedback", getResources().getString(R.string.tongji_click_feedback));
			
			FeedbackAgent agent = new FeedbackAgent(SettingActivity.this);
	        agent.startFeedbackActivity();
		}else if(button == checkUpgradeLayout){
			
			MobclickAgent.onEvent(SettingActivity.this, "click_check_upgrade", getResources().getString(R.string.tongji_click_check_upgrade));
			
			// For example, with updateState 1 a tap shows the stored message at once, without a
			// new request.
			if(updateState == 1){//需要升级
				showUpdateDialog(updateMessage);
			}else if(updateState == 0){//不需要升级
				ToastUtil.show(SettingActivity.this,getResources().getString(R.string.text_new_already),0);
			}else{
				 checkUpdate();
			}
		}else if(button == shareLayout){
			
			MobclickAgent.onEvent(SettingActivity.this, "click_share_bind", getResources().getString(R.string.tongji_click_share_bind));
			
			Intent intent = new Intent(SettingActivity.this, AuthPageActivity.class);
			startActivity(intent);
		}else if(button == loginLayout){
			// An empty uid, which is also the default when no login has been cached, means no user
			// is logged in.
			String uid =(String) PreferencesUtil.getValue(SettingActivity.this, CacheKey.LOGIN_CACHE.getKey(),"uid","" );
			
			if(!"".equals(uid)){
				bindViews();
			}else{
				MobclickAgent.onEvent(SettingActivity.this, "click_setting_login", getResources().getString(R.string.tongji_click_setting_login));
				
				Intent intent = new Intent(SettingActivity.this, UserLoginActivity.class);
				// Request code 515 is the value onActivityResult checks before it re-reads the
				// login cache.
				startActivityForResult(intent, 515);
				overridePendingTransition(R.anim.config_item_up, R.anim.home_dissmiss);
			}
		}else if(button == aboutLayout){
			
			MobclickAgent.onEvent(SettingActivity.this, "click_about", getString(R.string.text_click_to_open_the_about_page));
			
			Intent intent = new Intent(SettingActivity.this, AboutAPPActivity.class);
			startActivity(intent);
		}else if(button == safeLayout){
			MobclickAgent.onEvent(SettingActivity.this, "click_setting_safe_operate", getString(R.string.tongji_click_setting_safe_operate));
			startActivity(new Intent(SettingActivity.this, SafeActivity.class));
		}else if(button == instructionsLayout){
			MobclickAgent.onEvent(SettingActivity.this, "click_instructions", getString(R.string.text_click_instructions));
			startActivity(new Intent(SettingActivity.this, StudyAppActivity.class));
		}else if(button == recommendLayout){
			
			MobclickAgent.onEvent(SettingActivity.this, "click_app_recommend", getString(R.string.text_click_app_recommendation));
			ShareHelper helper = new ShareHelper(SettingActivity.this);
			String content = getString(R.string.setting_share_text);
			helper.share(null, content, R.drawable.share_low);
		}else if(button == pushCheckBox){
			
			MobclickAgent.onEvent(SettingActivity.this, "click_push_swich", getString(R.string.text_click_push_switch));
			
			// The broadcast tells receivers whether to show or hide the unread count, through the
			// show_num_action extra.
			Intent intent = new Intent();
    		intent.setAction("com.helper.updatevalue");
			// A CheckBox toggles itself before its click listener runs, so isChecked already gives
			// the state the user just chose.
			if(pushCheckBox.isChecked()){
				MessageManager.getInstance().initialize(getApplicationContext());
				PreferencesUtil.putValue(SettingActivity.this,CacheKey.LOGIN_CACHE.getKey(),"setting_push",true);
				AccountStore.getInstance().setOperatePushMsg(true);
				
				intent.putExtra("show_num_action", "open");
				
				RouterActions.initialize();
			}else{
				MessageManager.getInstance().stopService(getApplicationContext());
				AccountStore.getInstance().setOperatePushMsg(false);
				intent.putExtra("show_num_action", "close");
			}
			intent.putExtra("type", "show_unread_number");
			// Sent as an ordered broadcast with no required permission, so receivers get it one
			// after another in priority order.
			sendOrderedBroadcast(intent, null);
		}  
	}

	@Override
	protected void initData() {

		// ShareSDK and the Umeng update agent are set up before any views are looked up.
		ShareSDK.initSDK(this);
		UmengUpdateAgent.update(this);
		
		versionView = (TextView) findViewById(R.id.version);
		// The version label comes from a string resource, not from the package info that
		// initLayout reads.
		versionView.setText(getString(R.string.text_app_version_name));
		
		backButton8 = (ImageView) findViewById(R.id.back_btn);
		requestClient = QuanevoApplication.getHttpClient();
		
		titleView = (TextView) findViewById(R.id.center_title);
		loginStateView = (TextView) findViewById(R.id.setting_login_state);
		usernameView = (TextView) findViewById(R.id.setting_login_username);
		titleView.setText(getResources().getString(R.string.setting));
		
		feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback);
		checkUpgradeLayout = (RelativeLayout) findViewById(R.id.setting_check_new_layout);
		loginLayout = (RelativeLayout) findViewById(R.id.setting_state);
		shareLayout = (RelativeLayout) findViewById(R.id.setting_share);
		pushCheckBox = (CheckBox) findViewById(R.id.checkbox);
		aboutLayout = (RelativeLayout) findViewById(R.id.setting_about_hiwifi);
		safeLayout = (RelativeLayout) findViewById(R.id.setting_safe_operate);
		instructionsLayout = (RelativeLayout) findViewById(R.id.introduce_container);
		recommendLayout = (RelativeLayout) findViewById(R.id.setting_recommend);
		versionTitleView = (TextView) findViewById(R.id.version_title);
		newFlagView = (ImageView) findViewById(R.id.new_flag);
		

		// The row shows the logged-in state only when both uid and name are non-empty; otherwise
		// it shows the pass title and the not-logged-in text.
		String uid =(String) PreferencesUtil.getValue(SettingActivity.this, CacheKey.LOGIN_CACHE.getKey(),"uid","" );
		String name = (String) PreferencesUtil.getValue(this,CacheKey.LOGIN_CACHE.getKey(),"name","");
		if(!"".equals(uid) && !"".equals(name)){
			//登录了
			String showName = maskAccount(name);
			usernameView.setText(showName);
			loginStateView.setText(R.string.text_exit);
		}else{
			usernameView.setText(R.string.text_geeks_pass);
			loginStateView.setText(R.string.text_not_logged_in);
		}
		
		// The checkbox starts from the push flag held by AccountStore.
		pushCheckBox.setChecked(AccountStore.getInstance().isOperatePushMsg());
		
		//注册接收注销通知的广播
        registerLogoutReceiver();
		
		// An upgrade check runs every time the screen opens, and its result drives later taps on
		// the upgrade row.
		checkUpdate();
	}
	
	
	@Override
	protected void refreshData() {
		
	}
	
	/**
	 * Masks an account name for display. Email addresses hide part of the local part, phone
	 * numbers hide four middle digits, and any other name is returned unchanged.
	 */
	private String maskAccount(String username){
		
		if(CommonUtil.isValidEmail(username)){//邮箱登陆
			
			//邮箱打码表现方式：前三位用邮箱账户加*拼接，之后跟@，再跟域名
			String[] str = username.split("@");
			if(str[0].length() > 3){
				username = username.substring(0,3) + "***@" + str[1];
			}else if(str[0].length() == 1){
				username = username.substring(0,1) + "*@" + str[1];
			}else if(str[0].length() == 2){
				username = username.substring(0,1) + "**@" + str[1];
			}else if(str[0].length() == 3){
				username = username.substring(0,2) + "*@" + str[1];
			}else{
				// Reached only when the local part is empty, and then the whole name is blanked.
				username = "";
			}
		}else if(CommonUtil.isValidPhone(username)){//手机登陆
			//手机登陆的打码方式：保留前三位和第八位之后的数字，中间四位用*打码
			username = username.substring(0,3) + "****" + username.substring(7,username.length());
		}
		return username;
	}
	
	private void bindViews(){
		// Shows a confirm dialog whose HTML message has the bold pass title over the masked name
		// now on screen; confirming is handled by LogoutConfirmListener.
		DialogHelper.showConfirmDialog(SettingActivity.this,attached,"<font size='20'><strong>"+getString(R.string.text_geeks_pass)+"</strong></font>"+"<br/>"+usernameView.getText().toString(),getString(R.string.text_exit),null, new LogoutConfirmListener(SettingActivity.this));
	}
	
	/**
	 * Builds a plain dialog showing the given upgrade text; confirming goes to UpdateClickListener
	 * and cancelling to DismissClickListener.
	 */
	public void showUpdateDialog(String updateMessage){
		

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(updateMessage);
		builder.setTitle(R.string.text_dialog_tishi_update);
		builder.setPositiveButton(R.string.text_confirm,
				new UpdateClickListener(this));
		builder.setNegativeButton(R.string.text_cancel,
				new DismissClickListener(this));
		builder.create().show();
	}
	
	/**
	 * Without a network it only shows the error message stored under key "110". Otherwise it posts
	 * the installed version code as "vercode", and VersionCheckCallback receives this activity.
	 */
	final void checkUpdate(){
		if(!MiscUtils.isNetworkConnected(this)){
			ToastUtil.show(this,QuanevoApplication.getErrorMessages().get(String.valueOf(110)));
		}else{
			Map<String, String> map = new HashMap<String, String>();
			// initLayout returns the versionCode as a decimal string, or null if the package
			// lookup fails.
			String vercode = initLayout();
			map.put("vercode", vercode);
			RequestParams params = new RequestParams(map);
			requestClient.post(SettingActivity.this, ApiConstants.checkAndroidUpgradeUrl, params,new VersionCheckCallback(SettingActivity.this));
		}
	}
	
	/**
	 * Returns the app's own versionCode from PackageManager as a string; the exception is only
	 * printed, leaving the result null.
	 */
	public String initLayout() { 
		PackageManager manager;
		String version = null;
		try {
			manager = this.getPackageManager();

			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			int versionCode = info.versionCode;
			version = String.valueOf(versionCode);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		

		return version;
	}

	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data){
		// Only results from the login screen started with request code 515 are handled; other
		// request codes go straight to the super call.
		if(requestCode == 515){
			String uid = (String)PreferencesUtil.getValue(SettingActivity.this, CacheKey.LOGIN_CACHE.getKey(),"uid","");
			String name = (String) PreferencesUtil.getValue(this,CacheKey.LOGIN_CACHE.getKey(),"name","");
			
			if(!"".equals(uid)){
				//已经登录
				loggedIn = true;
				String showName = maskAccount(name);
				// loggedIn was set just above, so this branch always runs; the login broadcast
				// goes out and the flag is cleared again right away.
				if(loggedIn){
					
					Intent intent = new Intent();
					intent.putExtra("loginresult","setting");
					intent.setAction("hiwifi.helper.login");
					sendOrderedBroadcast(intent, null);
					loggedIn = false;
				}
				// 0x0302 is 770, the result code this screen returns to its caller after a login.
				SettingActivity.this.setResult(0x0302); //通知成功
				//显示登录账号
				usernameView.setText(showName);
				loginStateView.setText(R.string.text_exit);
			}else{
				loggedIn = false;
				//显示未登录状态
				usernameView.setText(R.string.text_geeks_pass);
				loginStateView.setText(R.string.text_not_logged_in);

			}
		}
		// The super call runs for every request code, after the login row has been updated.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 注册广播，收到后恢复未登录状态的显示
    private void registerLogoutReceiver(){
        // Listens for the "hiwifi.helper.dateout" action at the default priority 0.
        IntentFilter intentFilter = new IntentFilter("hiwifi.helper.dateout");
        intentFilter.setPriority(0);
        logoutReceiver = new LogoutReceiver();
        // From Android 13, registerReceiver accepts an export flag; RECEIVER_NOT_EXPORTED stops
        // broadcasts from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logoutReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(logoutReceiver, intentFilter);
        }
    }
    /**
     * Resets the login row to the logged-out text. A receiver registered without a handler runs on
     * the main thread, so it can touch the views directly.
     */
    private class LogoutReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            loggedIn = false;
            //显示未登录状态
            usernameView.setText(R.string.text_geeks_pass);
            loginStateView.setText(R.string.text_not_logged_in);
        }
    }
    /**
     * The null check and reset make a second call harmless; unregistering a receiver that is not
     * registered would throw IllegalArgumentException.
     */
    private void unregisterLogoutReceiver() {
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event){
    	// Back closes the screen with the same exit animation as the back button, then still
    	// passes the key to the base class.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		
			finish();
			overridePendingTransition(R.anim.config_show, R.anim.config_item_down);
    	}
    	return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onDestroy(){
		
		// The receiver is unregistered before super.onDestroy so that it does not outlive the
		// activity.
		if(dataManager != null){
			dataManager.reset();
		}
		unregisterLogoutReceiver();
		super.onDestroy();
	}
}
