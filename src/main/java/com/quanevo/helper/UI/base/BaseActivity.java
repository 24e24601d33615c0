/*
 * Base for the app's screens. onCreate stores the screen size in static fields, adds the activity
 * to the application's activity list, and runs initViews, bindViews, initData and initListeners in
 * that order. bindViews looks up the shared title bar views and connects them to small listener
 * classes that call back into this activity. onResume and onPause register and unregister the
 * login status receiver and analytics, and onResume also calls refreshData unless skipLoginCheck
 * is set. The login status callbacks send the user to the login or main screen, rebind the current
 * router, show notifications, and decide once per resume which upgrade dialog to show.
 */
package com.quanevo.helper.UI.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.BLL.receiver.UserLoginStatusReceiver;
import com.quanevo.helper.UI.MainViewActivity;
import com.quanevo.helper.UI.UserLoginActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.PlugUpgradeCountdown;
import com.quanevo.helper.Util.DensityUtil;
import com.quanevo.helper.Util.NotificationDialogs;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.data.push.PushMessage;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.RouterInfo;

/***
 * Activity基类,包含了一些基本的初始化操作
 */
public abstract class BaseActivity extends Activity implements  View.OnClickListener, UserLoginStatusReceiver.LoginStatusListener {
	
	 /**
	  * Title bar views stay null when the subclass layout lacks their ids.
	  */
	 protected ImageView backButton;
	 public ImageView rightButton;
	 public TextView centerTitle;
	 public TextView rightText1;
	 public TextView rightText2;
	 public TextView leftText1;
	 public TextView leftText2;
	 public RelativeLayout leftContainer;
	 public RelativeLayout rightContainer;
     public DisplayMetrics displayMetrics;

	 
	 /**
	  * Lets checkUpgrade show a dialog only once; onPause sets it back to false.
	  */
	 private boolean upgradeChecked = false;
	
	 public TitleButtonListener titleButtonListener;
	 /**
	  * Static and overwritten by every activity's onCreate; screenHeight is reduced by 120 pixels
	  * on devices where hasSmartBar is true.
	  */
	 public static int screenWidth;
	 public static int screenHeight;
	 /**
	  * Set and cleared by the window attach and detach callbacks, and passed to
	  * DialogHelper.showConfirmDialog.
	  */
	 public boolean attached;//是否被附加
	 
	 /**
	  * Read by both the back button and the back key to choose notifyClick over finish.
	  */
	 boolean mainPage = false;//主界面
	 
	 
	 public void setMainPage(boolean value) {
		mainPage = value;
	}
	 /**
	  * When true, onResume skips refreshData.
	  */
	 private boolean skipLoginCheck = false;
	 
	 public void setUpgradeChecked(boolean value) {
		 upgradeChecked = value;
	}
	 
	 
	 public void setSkipLoginCheck(boolean skipLoginCheck) {
		this.skipLoginCheck = skipLoginCheck;
	}


	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Logger.logDebug(getString(R.string.text_screen_size), screenWidth+"*"+screenHeight);
        if (DensityUtil.hasSmartBar()) {
            Logger.logDebug("nott->", "smart");
            screenHeight -= 120;
        }
	    QuanevoApplication.getInstance().getActivityList().add(this);
		// bindViews runs after initViews, so the title bar lookups search the layout the subclass
		// has just set.
		initLayout();
	}

    /**
     * 初始化布局及业务
     */
	private void initLayout() {
		initViews();
		bindViews();
		initData();
		initListeners();
	}
	
	/**
	 * 初始化视图
	 */
	protected abstract void initViews();
	
	/**
	 * 视图绑定
	 */
	private void bindViews(){
		backButton = (ImageView) findViewById(R.id.back_btn);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		centerTitle = (TextView) findViewById(R.id.center_title);
		rightText1 = (TextView) findViewById(R.id.right_tv1);
		rightText2 = (TextView) findViewById(R.id.right_tv2);
		leftText1 = (TextView) findViewById(R.id.left_tx1);
		leftText2 = (TextView) findViewById(R.id.left_tx2);
		leftContainer = (RelativeLayout) findViewById(R.id.left_container);
		rightContainer = (RelativeLayout) findViewById(R.id.right_container);
		// Each listener is attached only when its view exists in the layout.
		if(backButton!=null){
			backButton.setOnClickListener(new BackClickListener(this));
		}
		if(rightButton!=null){
			rightButton.setOnClickListener(new RightButtonClickListener(this));
		}
		if(rightText2!=null){
			rightText2.setOnClickListener(new RightTextClickListener(this));
		}
	}
	 
	 
	 
	
	
	/**
	 * 初始化数据
	 */
	protected abstract void initData();
	
	/**
	 * 添加监听
	 */
	protected abstract void initListeners();
	
	
	protected void setTitleRes(int resId){
		if(centerTitle != null)centerTitle.setText(resId);
	}

	public void setTitle(String title){
		if(centerTitle != null)centerTitle.setText(title);
	}
	/**
	 * Shows the image button and hides both right-side text views.
	 */
	protected void setRightButtonImage(int resId){
		if(rightButton != null){
			rightButton.setVisibility(View.VISIBLE);
			rightText1.setVisibility(View.GONE);
			rightText2.setVisibility(View.GONE);
			rightButton.setImageResource(resId);
		}
	}

	/**
	 * Shows the second right-side text and its container and hides the image button.
	 */
	public void setRightText2(String text){
		if(rightText2 != null){
			rightText2.setVisibility(View.VISIBLE);
			rightContainer.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			rightText2.setText(text);
		}
	}
	
	/**
	 * 标题监听器
	 * @param listener
	 */
	public void setTitleButtonListener(TitleButtonListener listener){
		this.titleButtonListener = listener;
	}
	
	/**
	 * 顶部导航监听接口
	 */
	public interface TitleButtonListener{
		void onTitleButtonClick(int id);
	}
	
	@Override
	protected void onDestroy() {
		Logger.logDebug("onde===>", "ondestory");
		QuanevoApplication wadd = (QuanevoApplication) getApplication();
		BaseActivity.this.finish();
		// Removes the entry that onCreate added to the application's activity list.
		wadd.activityList.remove(BaseActivity.this);
		super.onDestroy();
	}
	
	protected abstract void onButtonClick(View v);
	
	@Override
	public void onClick(View v){
		onButtonClick(v);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Paired with the register call in onResume, so this activity gets login status callbacks
		// only between resume and pause.
		UserLoginStatusReceiver.unregister(this);
		MobclickAgent.onPause(this);
		upgradeChecked = false;//暂停时置为初始状态
	}
	
	@Override
	public void onResume(){
		super.onResume();
		UserLoginStatusReceiver.register(this);
		MobclickAgent.onResume(this);
		if (!skipLoginCheck) {
			refreshData();
		}
	}

	/**
	 * 刷新页面
	 */
	protected abstract void refreshData();

	/**
	 * 点返回键
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// On the main page the back key is consumed after notifyClick; elsewhere the activity
		// finishes and the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mainPage) {
				AccountStore.getInstance().notifyClick();
				return true;
			}
			finish();
		}  
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoginStatusChanged(Boolean status) {
		// Only a lost login (false) acts, opening the login screen with a custom animation; true
		// does nothing.
		if(!status){
			Intent intent = new Intent();
			intent.setClass(this, UserLoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.config_item_up, R.anim.home_dissmiss);
		}		
	}

	@Override
	public void goToMain() {
		Intent intent = new Intent(this, MainViewActivity.class);
		// CLEAR_TOP brings an existing main activity forward and clears the activities above it;
		// this activity then finishes itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
	}


	@Override
	public void refreshRouter() {
		// check device status
		if (null != QuanevoApplication.getInstance().getCurrentRouter()) {
			// Drops the stored secret for the router's MAC, then rebinds; RouterStatusCallback
			// updates the router's online flag from the result.
			AccountStore.getInstance().removeSecret(QuanevoApplication.getInstance().getCurrentRouter().getMac());
			BindManager.getInstance().bindDeviceWithListener(getApplicationContext(),
					QuanevoApplication.getInstance().getCurrentRouter(), new RouterStatusCallback(this));
		}

	}

	/**
	 * 提醒检测
	 * @param message
	 */
	@Override
	public void onRouterChecked(PushMessage message) {
		// If not logged in, opens the login screen; otherwise shows the pushed message as a
		// notification dialog.
		if (!AccountStore.getInstance().isLoggedIn()) {
			//当前未登录
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
		} else {
			NotificationDialogs.showNotificationDialog(this, message);
		}
	}


	/**
	 * 提醒有新版本未更新
	 */
	@Override
	public void checkUpgrade(){

		// With no current router the stored state is left untouched. An in-progress upgrade is
		// left as it is; any other state is reset to needing an
		// upgrade.
		if (null != QuanevoApplication.getInstance().getCurrentRouter() && RouterInfo.getUpgradeType(QuanevoApplication.getInstance().getCurrentRouter().getMac()) != RouterInfo.UpgradeState.UPGRADE_ING) {//更新中状态不覆盖
			RouterInfo.putUpgradeType(QuanevoApplication.getInstance().getCurrentRouter().getMac(), RouterInfo.UpgradeState.UPGRADE_NEED);//默认为需要更新
		}
		// Because of the step above, state is UPGRADE_ING or UPGRADE_NEED here. UPGRADE_ING, or a
		// call that is not due for this MAC now, shows the countdown dialog; a call that is due
		// with UPGRADE_NEED shows the confirm dialog.
		if (!upgradeChecked) {
			if (null != QuanevoApplication.getInstance().getCurrentRouter()) {
				RouterInfo.UpgradeState state = RouterInfo.getUpgradeType(QuanevoApplication.getInstance().getCurrentRouter().getMac());
				if (state == RouterInfo.UpgradeState.UPGRADE_ING || !AccountStore.getInstance().isCallDue(QuanevoApplication.getInstance().getCurrentRouter().getMac(), System.currentTimeMillis())) {
					PlugUpgradeCountdown.getInstance().showUpgradeDialog(this, QuanevoApplication.getInstance().getCurrentRouter(), new UpgradeCallback(this));
				} else if (state == RouterInfo.UpgradeState.UPGRADE_FAILURE || state == RouterInfo.UpgradeState.UPGRADE_NEED) {//失败过或未更新过
					DialogHelper.showConfirmDialog(this, attached, getString(R.string.text_you_need_to_upgrade_or_install_the_phone_plug_in_for_remote_control), getString(R.string.text_ensure), getString(R.string.text_cancel),
							new UpgradeConfirmListener(this));
				}
			}
			// Set even when there is no current router, so later calls do nothing until onPause
			// resets it.
			upgradeChecked = true;
		}
	}

	/**
	 * Receives upgrade result messages on behalf of this activity.
	 */
	Handler ucHandler = new UpgradeHandler(this);

	 @Override
	 public void onAttachedToWindow() {
		 // Set before super so the flag is current for any dialog shown during attach.
		 attached = true;
		 super.onAttachedToWindow();
	 }
	 
	 @Override
	 public void onDetachedFromWindow() {
	  attached = false;
	  super.onDetachedFromWindow();
	 }
}
