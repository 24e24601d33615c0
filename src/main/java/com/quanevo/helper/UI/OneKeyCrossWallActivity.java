/*
 * Screen that turns one router feature on or off through a single switch. initData reads the
 * router from the "routerInfo" extra, presets the switch from its cross status and sends an
 * ordered "getCross" broadcast. initListeners wires the switch and queries the current TX power. A
 * tap sends either "140" or "max" as the TX power for the router's MAC, and onDestroy cancels
 * pending requests.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.helper.UI.base.SubBaseActivity;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.model.RouterInfo;

/**
 * 小助手_一键翻墙
 */
public class OneKeyCrossWallActivity extends SubBaseActivity
{
	  public ProgressBar crossProgress;
	  
	  private RouterInfo routerInfo;
	  
	  /**
	   * Copied from RouterInfo.getCrossStatus; only 0 and 1 change the switch.
	   */
	  private int crossStatus;
	  
	  private HttpClient2 apiClient;
	  
	  /**
	   * Last value sent to setTxPower: "140" when switched on, "max" when switched off.
	   */
	  public String crossMode;
	  
	  CheckBox crossSwitch;
	  
	  private TextView introText;
	  
	  public String routerId;
	  
	  int pendingState;
	  
	  public OneKeyCrossWallActivity()
	  {
	    this.routerId = "";
	    this.pendingState = -1;
	  }

	  @Override
	  protected void onButtonClick(View v){
	      // Only the cross_on_off switch is handled; any other clicked view is ignored.
	      switch (v.getId()){
	    	  case R.id.cross_on_off://一键翻墙开关
		          MobclickAgent.onEvent(this, "switch_cross_wall", getResources().getString(R.string.tongji_switch_cross_wall));
		          // The switch has already toggled, so its checked state is the state the user
		          // asked for.
		          toggleCrossWall(Boolean.valueOf(this.crossSwitch.isChecked()));
		          break;
	      }
	  }
	  
	  @Override
	  protected void initData(){
	    setTitleRes(R.string.crossOnOrOff);
	    this.apiClient = QuanevoApplication.getHttpClient();
	    this.crossSwitch = ((CheckBox)findViewById(R.id.cross_on_off));
	    this.crossProgress = ((ProgressBar)findViewById(R.id.cross_on_off_progress));
	    this.introText = ((TextView)findViewById(R.id.introduce));
	    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is 15 dp converted to pixels by
	    // dpToPx.
	    this.introText.setTextSize(0, MiscUtils.dpToPx(this, 15.0F));
	    this.introText.setText(Html.fromHtml(getResources().getString(R.string.onekey_intro2) + "<br/>" + getResources().getString(R.string.onekey_intro22)));
	    Intent localIntent = getIntent();
	    
	    if (localIntent != null)
	    {
	      this.routerInfo = (RouterInfo)localIntent.getSerializableExtra("routerInfo");
	      if (this.routerInfo != null)
	      {
	        this.routerId = this.routerInfo.getRouterId();
	        this.crossStatus = this.routerInfo.getCrossStatus();
	        if (this.crossStatus == 0)
	          this.crossSwitch.setChecked(false);
	        else if (this.crossStatus == 1)
	          this.crossSwitch.setChecked(true);
	      }
	    }
	    // Ordered broadcast on the shared "com.helper.updatevalue" action with type "getCross"; no
	    // permission is required of receivers.
	    Intent localIntent2 = new Intent();
	    localIntent2.setAction("com.helper.updatevalue");
	    localIntent2.putExtra("type", "getCross");
	    sendOrderedBroadcast(localIntent2, null);
	  }
	  
	 
	 @Override
	 protected void initViews(){
		 setContentView(R.layout.onekeycrosswall);
	 }
	  
	 @Override
	 protected void initListeners(){//监听
		 this.crossSwitch.setOnClickListener(this);
		 // Runs after the listener is set, so the TX-power query starts once the switch can react.
		 initLayout();
	 }
	 
	 @Override
	 protected void refreshData(){
	 }

	 @Override
	 protected void onRouterInfoReceived(Object obj){
	 }

	 @Override
	 protected void onDestroy(){
		// Cancels this activity's HTTP requests and the BindManager requests before teardown.
		if (this.apiClient != null)
	      this.apiClient.cancelRequests(this,true);
		BindManager.newBindClient(this).cancelRequests();
	    super.onDestroy();
	 }
	 
	 @Override
	 public void onPause(){
	    super.onPause();
	    MobclickAgent.onPause(this);
	 }

	 @Override
	 public void onResume(){
	    super.onResume();
	    MobclickAgent.onResume(this);
	 }

	 private void initLayout(){
		 // Queries TX power only when online; it needs routerInfo to be non-null for the MAC, and
		 // passes no error callback and no toast type.
		 if (MiscUtils.isNetworkConnected(this))
			 BindManager.newBindClient(this).getTxPower(this, this.routerInfo.getMac(), new TxPowerQueryCallback2(this), null, null);
	 }

	 private void toggleCrossWall(Boolean crossMode){//翻墙控制
		 // Offline, it shows the toast for code 110 and reverts the switch; online, it maps true
		 // to "140" and false to "max" and sends that value with the MAC.
		 if (!MiscUtils.isNetworkConnected(this)){
			 ToastHelper.show(this, 110, "", 0);
			 this.crossSwitch.setChecked(!this.crossSwitch.isChecked()); 
		 }else{
			 if(crossMode)
				 this.crossMode = "140";
			 else
				 this.crossMode = "max";
			 
			 BindManager.newBindClient(this).setTxPower(this, this.routerInfo.getMac(), this.crossMode, new CrossWallToggleCallback(this), 
					 new CrossWallErrorListener(this), ToastHelper.ToastType.CALLBACK);
		 }
	 }
}
