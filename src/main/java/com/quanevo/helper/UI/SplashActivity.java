/*
 * Shows the launch screen and starts app-wide services before moving on. onCreate initialises
 * ShareSDK, stores the "from" parameter of a launch URI in the "loginData" preferences, starts the
 * push service when the user has push enabled, and schedules SplashTimerTask to run after 2000 ms.
 * It also re-registers with RouterActions when a logged-in user has a push token whose client id
 * has not been sent yet, and syncs cloud keys when Wi-Fi is up and no API error was recent. Back
 * is swallowed so the splash cannot be dismissed early.
 */
package com.quanevo.helper.UI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.helper.DAL.task.CloudKeySync;
import com.quanevo.helper.Util.NetworkUtil;
import com.quanevo.helper.Util.UrlParams;
import com.quanevo.helper.Util.response.loader.RouterActions;
import com.quanevo.helper.model.AccountStore;

import java.util.Timer;

import javax.servlet.http.HttpServletRequest;

public class SplashActivity extends Activity{

    private Timer splashTimer;
    
    /**
     * Read from the "isFirst" preference, which counts as true when it has never been written.
     */
    boolean navigated = false;

    SharedPreferences loginPrefs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.splash_activity);
        
        ShareSDK.initSDK(this);
        
        // Mode 0 is MODE_PRIVATE.
        loginPrefs = getSharedPreferences("loginData",0);
        navigated = loginPrefs.getBoolean("isFirst", true);
        
        Intent intent = getIntent();
        if(intent!=null){
        	// Only launches that carry a data URI record where the install came from; a missing
        	// "from" parameter is stored as an empty string.
        	String dataString = intent.getDataString();
        	
        	
	        if(dataString!=null){
	    	 
		         HttpServletRequest request = UrlParams.parse(dataString);
		         
		         SharedPreferences.Editor editor = loginPrefs.edit();
		         editor.putString("fromtag",request.getParameter("from")== null?"":request.getParameter("from"));
		         editor.commit();
		         
		         MobclickAgent.onEvent(SplashActivity.this, "url_from_first_boot", getString(R.string.text_first_installation_process));
	        }
        }

        initVersionView();
        //初始化个推的推送服务
        if(AccountStore.getInstance().isOperatePushMsg()){
        	// The push service starts only if the user left push switched on in AccountStore.
        	MessageManager.getInstance().initialize(getApplicationContext());
        }
        // The timer is scheduled before the optional router and cloud-key work, so none of that
        // work delays its 2000 ms start.
        scheduleSplashTimer();
        
        if(!AccountStore.getInstance().isSendedClientId() && AccountStore.getInstance().isLoggedIn() && !TextUtils.isEmpty(AccountStore.getInstance().getPushToken())){
        	RouterActions.initialize();
        }

        if(NetworkUtil.isWifiConnected(this) && !AccountStore.getInstance().isApiErrorRecent()){
        	CloudKeySync.sync();
        }
    }

    private void initVersionView() {
        TextView versionView = (TextView) findViewById(R.id.client_version);
    }

    private void scheduleSplashTimer(){
        splashTimer = new Timer();
        // Timer runs its task on its own background thread, not the UI thread.
        splashTimer.schedule(new SplashTimerTask(this), 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
    	// The Umeng onResume and onPause calls are paired so the analytics session matches the
    	// time this screen is visible.
    	MobclickAgent.onResume(this);
    	
    	super.onResume();
    }

    @Override
    protected void onPause() {
    	
    	MobclickAgent.onPause(this);
    	
        super.onPause();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	
    	// Returning true consumes back, so it does nothing on this screen.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		
    		return true;

    	}else{
    		
    		return super.onKeyDown(keyCode, event);
    	}
    }
}
