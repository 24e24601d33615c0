/*
 * Shows one bound router's details and runs its management actions: renaming, rebooting, switching
 * Wi-Fi, firmware upgrade and unbinding, most of them behind confirm dialogs. The router arrives
 * as the serializable "routerInfo" Intent extra. initViews must set the layout before initData
 * looks up views. initListeners then wires the clicks and calls bindViews, which fills the labels
 * and sends the firmware-info and upgrade-check requests. A reboot sets the rebooting flag and
 * posts the request; showRebootCountdown runs a 90-second popup whose finish broadcasts the router
 * as online again and toasts the outcome held in the static rebootResult.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.Util.DensityUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.ChangeNameEditText;
import com.quanevo.helper.UI.view.InputMethodRelativeLayout;
import com.quanevo.helper.UI.view.PopupWindowHelper;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.helper.model.TimeRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Registers itself as the keyboard listener of the root InputMethodRelativeLayout, but ignores
 * keyboard state changes; the rename editor is hidden explicitly on back instead.
 */
public class MyHiwifiActivity extends BaseActivity implements InputMethodRelativeLayout.KeyboardListener{
	
	private ChangeNameEditText nameEdit;
	public TextView romVersionText,routerNameText,ssidText;
	TextView versionTitle;
	private TextView countDownText;
	public RelativeLayout routerVerCheckLayout,routerNameLayout,rebootButton,unbindButton;
	private RelativeLayout progressContainer;
	public CheckBox onOffSwitch;
	private TextView titleView;
	private ImageView backButton5;
	private HttpClient2 apiClient;
	public View dialogView;
	private InputMethodRelativeLayout inputLayout;
	private Handler handler;
	private PopupWindow rebootDialog;
	public String routerId="-1";
	Timer timer;
	RouterInfo routerInfo;
	public ImageView romNewFlag;
	public ProgressBar onOffProgress;
	public int pendingIndex;
	public String nameCache;
	public String extraText;
	/**
	 * Set true by the constructor and by each new RebootCountdown, and set false only when a
	 * countdown finishes.
	 */
	private boolean countdownRunning;
	private RebootCountdown countdownTimer;
	/**
	 * Seconds shown in the reboot popup: it starts at 90, loses one per tick and is reset to 90 in
	 * onFinish so the next reboot starts from the full count.
	 */
	private int countdownSeconds;
	
	private int retryCount=0;
	/**
	 * True from the moment a reboot request is posted or the countdown shown until the countdown
	 * finishes; while set, a reboot tap only shows the "restarting" toast.
	 */
	boolean rebooting;
	/**
	 * Static, so it is shared by every instance and keeps its value across screens; the default -1
	 * yields the failure toast unless a handler sets another value before the countdown ends.
	 */
	public static int rebootResult=-1;
	int routerState;
	public boolean flag;
	String newName;
	@Override
	public void onKeyboardStateChanged(boolean isShow, int layoutHeight) {
		
	}
	private  String pendingText,pendingText2;
	private int codeSuccess,codeFailed,codeCurrent,pendingMessage,pendingCode,pendingStatus;
	private boolean pendingFlag;
	private boolean pendingRefresh;
	public static Object r=new Object();
	private boolean busy;
	private String routerKey;
	RouterInfo tempRouter;
	public MyHiwifiActivity(){
		super();
		handler=new Handler();
		timer=new Timer();
		extraText="";
		pendingText="";
		pendingText2="";
		codeSuccess=256;
		codeFailed=257;
		codeCurrent=258;
		pendingMessage=codeCurrent;
		routerInfo=null;
		pendingIndex=-1;
		nameCache="";
		pendingFlag=false;
		retryCount=0;
		countdownRunning=true;
		countdownTimer=null;
		countdownSeconds=90;
		pendingCode=-1;
		pendingStatus=-1;
		busy=false;
		routerKey="";
		flag=false;
		pendingRefresh=false;
		tempRouter=new RouterInfo();
	}
	
	 @Override
	 protected void onButtonClick(View v) {
	        // The back button is always handled; any other click is ignored while the progress
	        // container is visible.
	        Resources localResources = getResources();
	        if (v == this.backButton5) {
	            // Hides the rename editor first when the soft keyboard is up, so it is not left
	            // open as the screen closes.
	            if (DensityUtil.isInputMethodActive(this)) {
	            	this.nameEdit.setVisibility(View.INVISIBLE);
	            	this.nameEdit.hide();
	            }
	            finish();
	        }
	        else if (this.progressContainer.getVisibility() != 0) {
	        	if (v == this.rebootButton) {
	        		if (this.rebooting){
	        			ToastHelper.show(this, -1, getString(R.string.text_restarting), 0);
	        		}
	        		else{	
	        			MobclickAgent.onEvent(this, "click_reboot", localResources.getString(R.string.tongji_click_reboot));
	        			showRebootDialog(getString(R.string.text_restart),getString(R.string.text_now_rebooting_need_up_to_seconds));
	        		}
	        	}else if (v == this.onOffSwitch) {
	        		
	        		MobclickAgent.onEvent(this, "switch_wifi", localResources.getString(R.string.tongji_switch_wifi));
	        		// The CheckBox has already toggled when the click arrives, so unchecked means
	        		// the user asked to turn Wi-Fi off, which needs confirmation; turning it on is
	        		// sent at once.
	        		if (!this.onOffSwitch.isChecked()){
	        			showWifiOffDialog();
	        		}else{
	        			switchWifi();
	        		}
	        	}
	        	else if (v == this.routerNameLayout) {
	        		MobclickAgent.onEvent(this, "click_wifi_set_device_name", getResources().getString(R.string.tongji_click_wifi_set_name));
	        		this.nameEdit.setVisibility(View.VISIBLE);
	        		// Reads routerInfo without a null check, unlike the version row below.
	        		this.nameEdit.showWithText(this.routerInfo.getName());
	        	}
	        	else if (v == this.routerVerCheckLayout) {
	        		if(routerInfo!=null && routerInfo.isNeedUpgrade())
	        			showUpgradeDialog();
	        	}
	        	else if (v == this.unbindButton) {
	        		MobclickAgent.onEvent(this, "click_unbind", localResources.getString(R.string.tongji_click_runbind));
	        		showUnbindDialog(getString(R.string.text_unbound),getString(R.string.text_now_unbinding_need_up_to_seconds));
	        	}
	        }
	    }

	
	 @Override
	 protected void initData() {
	        Intent localIntent = getIntent();
	        if (localIntent != null)
	        	this.routerInfo = ((RouterInfo)localIntent.getSerializableExtra("routerInfo"));
	        this.apiClient = QuanevoApplication.getHttpClient();
	        this.backButton5 = ((ImageView)findViewById(R.id.back_btn));
	        this.titleView = ((TextView)findViewById(R.id.center_title));
	        this.titleView.setText(getResources().getString(R.string.discover_hiwifi));
	        this.rebootButton = ((RelativeLayout)findViewById(R.id.reboot));
	        this.routerVerCheckLayout = ((RelativeLayout)findViewById(R.id.router_ver_check_new_layout));
	        this.romNewFlag = ((ImageView)findViewById(R.id.rom_new_flag));
	        this.routerNameLayout = ((RelativeLayout)findViewById(R.id.router_name_layout));
	        this.versionTitle = ((TextView)findViewById(R.id.version_title));
	        this.rebootButton = ((RelativeLayout)findViewById(R.id.reboot));
	        this.routerNameText = ((TextView)findViewById(R.id.router_name));
	        this.romVersionText = ((TextView)findViewById(R.id.rom_version));
	        this.ssidText = ((TextView)findViewById(R.id.ssid_name));
	        if (this.routerInfo != null) {
	        	this.routerNameText.setText(this.routerInfo.getName());
	        	this.ssidText.setText(this.routerInfo.getSsid());
	        	// The MAC address serves as the router key.
	        	this.routerKey=this.routerInfo.getMac();
	        }
	        this.onOffSwitch = ((CheckBox)findViewById(R.id.router_on_off));
	        this.onOffProgress = ((ProgressBar)findViewById(R.id.on_off_progress));
	        this.progressContainer = ((RelativeLayout)findViewById(R.id.progress_container));
	        this.inputLayout = ((InputMethodRelativeLayout)findViewById(R.id.myhiwifi_xml));
	        this.nameEdit = ((ChangeNameEditText)findViewById(R.id.my_rename_edit));
	 }

	@Override
	protected void initViews(){
		setContentView(R.layout.my_hiwifi_xml);
	}

	@Override
	protected void initListeners() {
        this.inputLayout.setKeyboardListener(this);
        this.backButton5.setOnClickListener(this);
        this.rebootButton.setOnClickListener(this);
        this.rebootButton.setOnClickListener(this);
        this.backButton5.setOnClickListener(this);
        this.onOffSwitch.setOnClickListener(this);
        this.onOffSwitch.setOnClickListener(this);
        this.routerNameLayout.setOnClickListener(this);
        this.routerVerCheckLayout.setOnClickListener(this);
        this.nameEdit.setOnConfirmListener(new MyHiwifiNameListener(this));
        bindViews();
    }

	 
	 /**
	  * Without a router it only sets pendingRefresh. Otherwise it shows either the new-ROM flag or
	  * the version title, never both, fills the fields and then sends the firmware-info request
	  * and the upgrade-check request.
	  */
	 private void bindViews(){
		 if (this.routerInfo == null){
	            this.pendingRefresh = true;
	     }
	     else{
	            // String.valueOf turns a null name into the text "null" rather than failing.
	            this.routerNameText.setText(new StringBuilder(String.valueOf(this.routerInfo.getName())).toString());
	            if (this.routerInfo.isNeedUpgrade()){
	                this.romNewFlag.setVisibility(View.VISIBLE);
	                this.versionTitle.setVisibility(View.GONE);
	            }
	            else{
	                this.romNewFlag.setVisibility(View.GONE);
	                this.versionTitle.setVisibility(View.VISIBLE);
	            }	
	            showRouterInfo(this.routerInfo);
	            loadFirmwareInfo(this.routerInfo.getRouterId(), this.routerInfo.getMac());
	            requestRouterInfo();
	      }
	 }
	
	 /**
	  * Offline, it shows the error toast for code 110 and flips the CheckBox back, undoing the
	  * toggle the click made. Online, it sends the checked state with the router's MAC through a
	  * new BindManager client.
	  */
	 final void switchWifi() {
		 if(!MiscUtils.isNetworkConnected(this)){
			 ToastHelper.show(this,110,"",0);
			 this.onOffSwitch.setChecked(!this.onOffSwitch.isChecked());
		 }else
			 BindManager.newBindClient(this).setWifiSwitch(Boolean.valueOf(this.onOffSwitch.isChecked()), this,
				 			this.routerInfo.getMac(), new WifiToggleCallback(this), new IgnoreResultListener(this),
				 			ToastHelper.ToastType.CALLBACK);
	 }
	 
	 @SuppressWarnings("unchecked")
	 void renameRouter(String name){
		 if (this.routerInfo != null){
			 if(TextUtils.isEmpty(name))
				 ToastHelper.show(this, -1, getString(R.string.text_router_name_can_not_be_empty), 0, ToastHelper.ToastType.ERROR);
			 else if(!MiscUtils.isNetworkConnected(this))
					 ToastUtil.show(this, QuanevoApplication.getErrorMessages().get(String.valueOf(110)));
			 else{
				 Map map=new HashMap();
				 map.put("token", AccountStore.getInstance().getToken());
				 map.put("rid", this.routerInfo.getRouterId());
				 map.put("name", name);
				 RequestParams params=new RequestParams(map);
				 this.apiClient.post(this, ApiConstants.setRouterNameUrl, params, new RouterNameChangeHandler(this, name));
			 }
		 }
     }
	 
	 
	 
     private void loadFirmwareInfo(String rid, String key){
    	 // Queries the router's view info by id and key; results go to MobileViewCallback2, and
    	 // the second callback receives the ignored-result case.
    	 BindManager.newBindClient(this).getMobileViewInfo(this, rid, key, new MobileViewCallback2(this), new ResultIgnoringCallback(this),
    			 ToastHelper.ToastType.CALLBACK);
     }
     
     protected void showRouterInfo(RouterInfo info){
         if (info == null)
           return;
         this.romVersionText.setText("".equalsIgnoreCase(info.getRomVersion()) ? "" : info.getRomVersion());
         this.routerState = info.getState();

         // A null or empty SSID is shown as an empty label.
         String ssidName = TextUtils.isEmpty(info.getSsid()) ? "" : info.getSsid();
         this.ssidText.setText(ssidName);
         // A Wi-Fi status of 1 checks the switch and 0 unchecks it; any other value leaves the
         // switch as it was.
         if (info.getWifiStatus() == 1)
        	 this.onOffSwitch.setChecked(true);
         else if(info.getWifiStatus() == 0)
        	 this.onOffSwitch.setChecked(false);   
     }
     
    /**
     * Posts the reboot request for the current router. rebooting is set before the post so a
     * second tap during the request is refused; when offline it returns early and leaves the flag
     * untouched.
     */
    protected void initLayout(){
         if (!MiscUtils.isNetworkConnected(this)){
        	 ToastUtil.show(this, QuanevoApplication.getErrorMessages().get(String.valueOf(110)));
             return;
         }
         else{
        	 this.rebooting=true;
        	 Map map=new HashMap();
        	 map.put("token", AccountStore.getInstance().getToken());
         	 map.put("rid", routerInfo.getRouterId());
        	 RequestParams rParams=new RequestParams(map);
        	 this.apiClient.post(this, ApiConstants.rebootUrl, rParams, new RebootInfoHandler(this));
         }
       }

    /**
     * Broadcasts the router as offline (online = 0) and records the time under the key MAC +
     * "reboot", e.g. "AA:BB:..." becomes "AA:BB:...reboot".
     */
    final void notifyRebooting(){
    	Intent intent=new Intent();
    	intent.setAction("com.helper.updatevalue");
    	intent.putExtra("type", "reboot_router");
    	intent.putExtra("online", 0);
    	sendBroadcast(intent);
    	TimeRecord.getInstance().markTime(routerInfo.getMac()+"reboot");
    }
    
    /**
     * Counterpart of notifyRebooting, sent from the countdown's onFinish, with online = 1 and no
     * time record.
     */
    private void notifyRebootFinished() {
	    Intent localIntent = new Intent();
	    localIntent.setAction("com.helper.updatevalue");
	    localIntent.putExtra("type", "reboot_router");
	    localIntent.putExtra("online", 1);
	    sendBroadcast(localIntent);
	  }
   
    final void showLoadingDialog(){
    	// The close callback is FinishOnCloseCallback, tied to this activity.
    	DialogHelper.showLoadingDialog(this, new FinishOnCloseCallback(this));
    }
    
    final void hideLoadingDialog() {
    	DialogHelper.dismissLoadingDialog();
    }
    
    private void showUpgradeDialog(){
    	// The message joins the version and the changelog with an HTML "<br/>" break.
    	DialogHelper.showConfirmDialog(this, this.attached, "The firmware can be updated" + this.routerInfo.getVersion() + 
    			"<br/>" + this.routerInfo.getChangelog(), getString(R.string.text_upgrade), null, 
    			new MyHiwifiUpgradeDialogListener(this));
    }

    private void showWifiOffDialog() {
    	DialogHelper.showConfirmDialog(this, this.attached, getString(R.string.text_are_you_sure_you_want_to_turn_off_the_wireless_network_it_is_possible_to_lose_contact_with_the_router), 
    			getString(R.string.text_ensure), null, new MyHiwifiSwitchDialogListener(this));
     }
    
    private void showRebootDialog(String paramString1, String paramString2){
    	// The confirm callback MyHiwifiConfirmListener handles the user's choice.
    	DialogHelper.showConfirmDialog(this, this.attached, getString(R.string.text_now_rebooting_need_up_to_seconds), getString(R.string.text_restart), null,  new MyHiwifiConfirmListener(this));
    }
    
    private void showUnbindDialog(String p1, String p2){
    	// The confirm callback MyHiwifiUnbindListener handles the user's choice.
    	DialogHelper.showConfirmDialog(this, this.attached, getString(R.string.text_now_unbinding_need_up_to_seconds), getString(R.string.text_unbind), null, new MyHiwifiUnbindListener(this));
    }
    
    @Override
    protected void onDestroy(){
      // Cancels this activity's pending HTTP requests and the BindManager requests before
      // teardown, so their callbacks do not reach a destroyed screen.
      if (this.apiClient != null)
    	  this.apiClient.cancelRequests(this,true);
      BindManager.newBindClient(this).cancelRequests();
      super.onDestroy();
    }
    
    @Override
    protected void refreshData(){}
    
    /**
     * Shows the reboot countdown popup anchored to the root layout and starts a new timer; the
     * countdown text is looked up in the newly inflated dialogView.
     */
    final void showRebootCountdown()
    {
      this.rebooting = true;
      this.dialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
      int attached;
      // A new popup is created for the newly inflated dialogView whenever no popup is showing.
      if (this.rebootDialog == null || !this.rebootDialog.isShowing()){
        attached = R.id.myhiwifi_xml;
        this.rebootDialog = PopupWindowHelper.showPopup(this, this.dialogView, attached);
      }
   
      this.countDownText = ((TextView)this.dialogView.findViewById(R.id.count_down));
      // 90000 ms with 1000 ms ticks matches the 90 held in countdownSeconds.
      this.countdownTimer = new RebootCountdown(90000L, 1000L);
      this.countdownTimer.start();
    }

	/**
	 * Counts down the reboot popup. Each tick lowers the shared second counter, and the finish
	 * resets the reboot state, closes the popup and reports the result.
	 */
	class RebootCountdown extends CountDownTimer{//倒计时

		public RebootCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			countdownRunning = true;
		}
		
		@Override
		public void onFinish(){
			countdownRunning = false;
	        // Cancelling here, together with resetting countdownSeconds and rebooting, returns the
	        // screen to a state where a new reboot can start.
	        MyHiwifiActivity.this.countdownTimer.cancel();
	        MyHiwifiActivity.this.countdownSeconds = 90;
	        MyHiwifiActivity.this.rebooting = false;
	        notifyRebootFinished();

	        // Dismisses only a popup that is still showing on an activity that is not finishing;
	        // any exception from dismiss is logged and swallowed.
	        if ((MyHiwifiActivity.this.rebootDialog != null) && (MyHiwifiActivity.this.rebootDialog.isShowing()) && (!MyHiwifiActivity.this.isFinishing()))
	        {
	          try{
	        	  rebootDialog.dismiss();
	          } catch (Exception e_origin)
	          {
	        	  Logger.logError("Exception", "reboot dialog");
	          }
	        }

	        // The static rebootResult, set by RebootInfoHandler, selects the result toast: 0 reports
	        // success, -1 reports failure, and any other value is passed to ToastHelper as a code
	        // with empty text.
	        if (rebootResult == 0){
	        	ToastHelper.show(MyHiwifiActivity.this, -1, getString(R.string.text_restart_successfully), 0);
	        }else if (rebootResult == -1){
	        	ToastHelper.show(MyHiwifiActivity.this, -1,getString(R.string.text_restart_failed) , 0);
	        }else{
	        	ToastHelper.show(MyHiwifiActivity.this, rebootResult, "", 0);
	        }   
		}

		@Override
		public void onTick(long millisUntilFinished){
			// The counter is decremented before display, so starting from 90 the first tick shows
			// "89".
			MyHiwifiActivity.this.countdownSeconds -= 1;
			if (MyHiwifiActivity.this.countDownText != null){
				MyHiwifiActivity.this.countDownText.setText("" + MyHiwifiActivity.this.countdownSeconds);
			}
		}
	}
	
	/**
	 * Posts token and rid to the upgrade-check endpoint; MyHiwifiUpgradeInfoCallback handles the
	 * reply.
	 */
	private void requestRouterInfo(){
		Map map=new HashMap();
		map.put("token", AccountStore.getInstance().getToken());
	    map.put("rid", this.routerInfo.getRouterId());
	    RequestParams params=new RequestParams(map);
	    this.apiClient.post(this, ApiConstants.checkRouterUpgradeUrl, params, new MyHiwifiUpgradeInfoCallback(this));
	}
}
