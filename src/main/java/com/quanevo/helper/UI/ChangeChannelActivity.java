/*
 * Shows a list of Wi-Fi channels numbered 1 to 11 for one router and drives switching the router
 * to another channel. initData resolves the router from intent extras or the account store, and
 * initListeners wires the clicks and a connectivity receiver. Channel state then arrives through
 * the bind client calls, a 2 s polling timer and numeric messages on uiHandler. Touches on the
 * list become handler messages, and a confirmed choice is posted to the router's LAN API as a
 * set_channel request. Timers, the receiver and pending requests are torn down in onStop and
 * onDestroy.
 */
package com.quanevo.helper.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.DAL.cache.CacheKey;
import com.quanevo.helper.DAL.storage.PreferencesUtil;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.ChannelView;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastHelper.ToastType;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.WifiFingerprint;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class ChangeChannelActivity extends BaseActivity implements View.OnTouchListener {
    RelativeLayout titleLayout;
    NetworkInfo networkInfo;
    RelativeLayout channelCaseLayout;
    ListView channelList;
    ChannelAdapter channelAdapter;
    RelativeLayout flapLayout;
    boolean connected;
    int pendingChannel;
    private HttpClient2 apiClient;
    private TextView titleView;
    private ImageView backButton2, rightButton2;

    String channel;
    int channelStyle;
    int selectedChannel;
    String blank = "";
    String routerMac = "";
    public int currentChannel = -1;
    /**
     * Runs ChangeChannelRefreshTask every 2 s once startRefresh is called. It is set to null after
     * cancel because a cancelled java.util.Timer rejects new tasks, and startRefresh builds a
     * fresh timer when it finds null.
     */
    private Timer refreshTimer = new Timer();

    /**
     * Wireless interface name, sent both to getWifiChannel and as the device field of set_channel.
     */
    private String deviceName = "radio0.network1";
    private BroadcastReceiver connectivityReceiver;

    /**
     * -1 while no active channel is known; bindViews sets channelUnknown in that case, and onTouch
     * compares this value with touchChannel.
     */
    int activeChannel = -1;
    float[] trafficBuffer = new float[14];
    /**
     * Fourteen slots: bindViews copies the signal vector into the first ones and uses index 13 as
     * a flag, set to 1 after a copy and back to 0 in onDestroy.
     */
    float[] trafficSamples = new float[14];

    boolean autoRefresh = true;
    boolean channelUnknown = false;

    private final int stateIdle = 0;
    private final int stateLoading = 1;
    private final int stateReady = 2;
    private final int stateError = 3;

    private final int maxChannel = 12;
    /**
     * 11 list rows, which ChannelAdapter numbers 1 to 11.
     */
    private final int channelCount = maxChannel - 1;

    /**
     * Receives the messages 1, 3 and 13 sent below; 13 is the delayed reload that reloadChannels
     * reschedules and onStop drops.
     */
    Handler uiHandler = new ChannelChangeHandler(this);
    boolean firstRun = true;
    boolean dialogShowing = false;
    int lastAction = -2;
    /**
     * -1 means no channel is under the finger; onTouch sends nothing when both this and
     * activeChannel are -1.
     */
    int touchChannel = -1;
    private WifiManager wifiManager;
    boolean locked = false;
    /**
     * 0 means no prompt is recorded; markPromptShown stamps it.
     */
    long lastPromptTime = 0L;
    private Timer promptTimer = new Timer();
    private long lastTouchTime = 0;
    private String token;
    boolean debounced;
    String routerId;
    private RouterInfo routerInfo;
    private String memberId;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // May be null when the extra is absent; it is replaced below when a router id and a member
        // id are both given.
        routerMac = intent.getStringExtra("operateRouterMac");
        routerId = intent.getStringExtra("rid");
        memberId = intent.getStringExtra("mid");
        apiClient = QuanevoApplication.getHttpClient();
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        backButton2 = (ImageView) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.center_title);
        titleView.setText(R.string.text_wifi_traffic);

        rightButton2 = (ImageView) findViewById(R.id.right_btn);
        rightButton2.setBackgroundResource(R.drawable.top_channel_i_selector);
        rightButton2.setVisibility(View.VISIBLE);

        flapLayout = (RelativeLayout) findViewById(R.id.rl_change_flap);
        titleLayout = (RelativeLayout) findViewById(R.id.change_channel_title);
        channelCaseLayout = (RelativeLayout) findViewById(R.id.rl_channel_case);
        channelList = (ListView) findViewById(R.id.channel_list);
        // Queued on the title view, so ChannelLayoutRunnable runs on the UI thread after initData
        // returns.
        titleLayout.post(new ChannelLayoutRunnable(this));

        // Both ids are needed for the lookup. When it fails, routerMac becomes the sentinel
        // "init", which makes pollChannelInfo and fetchChannelStatus return without sending a
        // request.
        if (!TextUtils.isEmpty(routerId) && !TextUtils.isEmpty(memberId)) {
            routerInfo = AccountStore.getInstance().findRouter(routerId);
            if (routerInfo != null) {
                // An empty router name falls back to the default title.
                String title = TextUtils.isEmpty(routerInfo.getName()) ? getString(R.string.text_wifi_traffic) : routerInfo.getName();
                titleView.setText(title);
                routerMac = routerInfo.getMac();
            } else {
                routerMac = "init";
            }
        }
        String fromActivity = intent.getStringExtra("from");
        // setMainPage(true) is applied only when the from extra is non-null and "NOTIFI_MESSAGE"
        // ends with it.
        if (fromActivity != null && "NOTIFI_MESSAGE".endsWith(fromActivity)) {
            setMainPage(true);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.change_channel_activity);
    }

    @Override
    protected void refreshData() {
    }

    private void registerConnectivityReceiver() {
        // Registered from initListeners and unregistered in onDestroy; the receiver is given this
        // activity and hears CONNECTIVITY_ACTION broadcasts.
        connectivityReceiver = new ChangeChannelNetworkReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver,  intentFilter);
    }

    final void bindViews() {
        try {
            // The loop copies signals.length entries, so a vector longer than 14 throws
            // ArrayIndexOutOfBoundsException and ends in the catch block.
            double[] signals = WifiFingerprint.computeSignalVector(wifiManager, routerMac);
            for (int i = 0; i < signals.length; i++) {
                trafficSamples[i] = (float) signals[i];
            }
            // Written after the copy, so it overwrites a fourteenth signal value if one was
            // returned.
            trafficSamples[13] = 1;
            if(activeChannel == -1){
                channelUnknown = true;
            }
        } catch (Exception e) {
            // On any failure the periodic refresh stops and a single ranked status fetch is made
            // instead.
            refreshTimer.cancel();
            refreshTimer = null;
            fetchChannelStatus(true);
        }
    }

    @Override
    protected void initListeners() {
        backButton2.setOnClickListener(this);
        rightButton2.setOnClickListener(this);
        channelList.setOnTouchListener(this);
        flapLayout.setOnClickListener(this);
        // Login token from the preferences cache, an empty string by default; initLayout sends it
        // with set_channel.
        this.token = (String) PreferencesUtil.getValue(this, CacheKey.LOGIN_CACHE.getKey(), "token", "");
        registerConnectivityReceiver();
    }

    @Override
    protected void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn:
                // Logs an analytics event, then opens the tips screen.
                MobclickAgent.onEvent(this, "click_wifi_channel_help",getResources().getString(R.string.tongji_click_wifi_channel_help));
                startActivity(new Intent(this, ChannelRecommendActivity.class));
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    final void startRefresh() {
        // A visible loading dialog is closed before polling starts.
        if(dialogShowing){
            hideLoading();
        }
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        // First run at once, then every 2000 ms on the timer's own thread.
        refreshTimer.schedule(new ChangeChannelRefreshTask(this), 0L, 2000L);
    }

    final void reloadChannels(){
        // Dropping any pending 13 first makes calls that come within 2 s of each other collapse
        // into one message, sent 2 s after the last call.
        uiHandler.removeMessages(13);
        uiHandler.sendEmptyMessageDelayed(13, 2000L);
    }

    final void showLoading(){
        DialogHelper.showLoadingDialog(this, null);
        // startRefresh reads this flag to know whether the dialog must be hidden.
        dialogShowing = true;
    }

    final void hideLoading(){
        dialogShowing = false;
        DialogHelper.dismissLoadingDialog();
    }

    final void loadChannels(boolean isRank) {
        // 110 is the error code used for a missing network here and in checkNetwork.
        if (!MiscUtils.isNetworkConnected(this)) {
            ToastHelper.show(this, 110, "", 0,ToastType.ERROR);
        } else {
            // The isRank flag travels to ChangeChannelCallback2 along with the system info
            // response.
            apiClient.get(this, ApiConstants.systemInfoUrl, new ChangeChannelCallback2(this, isRank));
        }
    }

    public void pollChannelInfo(final boolean timer) {
        // Skipped while no router MAC is known, either empty or the "init" sentinel from initData.
        if ("init".equals(routerMac) || TextUtils.isEmpty(routerMac)) {
            return;
        }

        // Passes ToastType.ERROR, unlike fetchChannelStatus, which passes ToastType.CALLBACK.
        BindManager.newBindClient(this).getWifiChannel(this, routerId, deviceName, routerMac,  new ChannelInfoCallback(this), new ChannelUpdateCallback(this), ToastType.ERROR);
    }

    public void fetchChannelStatus(final boolean rank) {
        if ("init".equals(routerMac) || TextUtils.isEmpty(routerMac)) {
            return;
        }

        BindManager.newBindClient(this).getWifiChannelRank(this, routerId, routerMac, new ChannelRankCallback(this, rank), new ChannelErrorCallback(this), ToastType.CALLBACK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onRestoreInstanceState, so a recreated activity keeps targeting the same
        // router.
        outState.putString("operateRouterMac", routerMac);
        outState.putString("mid", memberId);
        outState.putString("rid", routerId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.routerMac = savedInstanceState.getString("operateRouterMac");
        this.routerId = savedInstanceState.getString("rid");
        this.memberId = savedInstanceState.getString("mid");
    }

    public void initLayout() {
        if (!MiscUtils.isNetworkConnected(this)) {
            ToastUtil.show(this, QuanevoApplication.getErrorMessages().get(String.valueOf(110)));
        } else {
            // 配置网络参数
            Map map = new HashMap ();
            // The request goes to the LAN API endpoint, and path names the router-side call. The
            // chosen channel is read from the channel field rather than passed in, so that field
            // must already hold it.
            map.put("token", this.token);
            map.put("rid", this.routerId);
            map.put("path", "api/wifi/set_channel");
            map.put("device", this.deviceName);
            map.put("channel", this.channel);
            RequestParams params = new RequestParams(map);
            // ChangeChannelCallback handles the router's reply.
            this.apiClient.post(this, ApiConstants.lanApiUrl, params, new ChangeChannelCallback(this));
        }
    }
    @Override
    protected void onRestart() {
        // A non-empty MAC leads to a status fetch with rank false, and an empty one restarts the 2
        // s polling. The "init" sentinel takes the first branch, where fetchChannelStatus returns
        // at once.
        if (!routerMac.equalsIgnoreCase(blank)) {
            fetchChannelStatus(false);
        } else {
            startRefresh();
        }
        super.onRestart();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }


    @Override
    protected void onStop() {
        // Dropping the pending reload and the bind requests stops callbacks from arriving while
        // the activity is not visible.
        uiHandler.removeMessages(13);
        BindManager.newBindClient(this).cancelRequests();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Checked for null because bindViews may already have cancelled and cleared it.
        if(refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (promptTimer != null){
            promptTimer.cancel();
            promptTimer = null;
        }
        if(connectivityReceiver != null){
            unregisterReceiver(connectivityReceiver);
        }

        if ( apiClient != null){
            apiClient.cancelRequests(this, true);
        }
        // Clears the flag that bindViews sets.
        trafficSamples[13] = 0;
        BindManager.newBindClient(this).cancelRequests();
        super.onDestroy();
    }

    public class ChannelAdapter extends BaseAdapter{
        final ChangeChannelActivity activity = ChangeChannelActivity.this;

        @Override
        public int getCount() {
            // Always channelCount (11). Rows are not backed by data, so getItem returns null.
            return channelCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,ViewGroup parent) {

            // A new ChannelView is built on every call and convertView is ignored, so each row
            // gets animateScale(0.01F) afresh.
            ChannelView channelView = new ChannelView(ChangeChannelActivity.this, channelStyle);
            // Position 0 shows 1, and position 10 shows 11.
            channelView.setNumber(String.valueOf((position+1)));
            channelView.animateScale(0.01F);
            channelView.setOnTouchListener(new ChannelTouchListener(this, channelView, position));
            // The tag holds the zero-based position, one less than the shown number.
            channelView.setTag(position);
            return channelView;
        }

    }

    final boolean checkNetwork() {
        boolean held = false;

        if (!MiscUtils.isNetworkConnected(this)) {
            // The toast appears only when markPromptShown records a new prompt, so repeated failed
            // checks do not stack toasts.
            if (markPromptShown()){
                ToastUtil.show(this, QuanevoApplication.getErrorMessages().get(String.valueOf(110)));
            }
        } else {
            // true means a network is connected.
            held = true;
        }
        return held;
    }

    /**
     * Show confirmation dialog
     */
    void confirmChannelChange(final int channelNumber) {
        // The message ends with the chosen number and a question mark; ChannelSelectCallback
        // receives that number for the confirm button.
        DialogHelper.showConfirmDialog(this, attached,
                getString(R.string.text_confirm_to_be_changed_to_channel)+channelNumber+"?",
                getString(R.string.text_ensure), null, new ChannelSelectCallback(this, channelNumber));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // UP and MOVE are handled alike: a touch off the active channel sends 3 then 1, and a
        // touch on it sends only 1.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                if (touchChannel != activeChannel) {
                    uiHandler.sendEmptyMessage(3);
                    uiHandler.sendEmptyMessage(1);
                } else if (touchChannel != -1 && touchChannel == activeChannel) {
                    uiHandler.sendEmptyMessage(1);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                if (touchChannel != activeChannel) {
                    uiHandler.sendEmptyMessage(3);
                    uiHandler.sendEmptyMessage(1);
                } else if (touchChannel != -1 && touchChannel == activeChannel) {
                    uiHandler.sendEmptyMessage(1);
                }
                break;
            default:
                break;
        }

        // Returning false lets the ListView handle the event too, so scrolling still works.
        return false;
    }

    // Returns true only while no prompt has been recorded yet
    final boolean markPromptShown(){
        boolean state = false;
        // Only a call made while lastPromptTime is 0 stamps the time and schedules
        // ChangeChannelResetTask on promptTimer 1800 ms later.
        if(lastPromptTime == 0L){
            lastPromptTime = System.currentTimeMillis();
            promptTimer.schedule(new ChangeChannelResetTask(this), 1800L);
            state = true;
        }
        return state;
    }

    /**
     * Returns true if at least 300 ms have passed since the previous touch.
     * @param actionTime action time
     */
    synchronized boolean checkTouchInterval(long actionTime){
        // The first touch always passes.
        if(lastTouchTime == 0){
            debounced = true;
        } else {
            // If the last touch was at 1000 ms, a touch at 1250 gives 250 and is rejected, while
            // one at 1300 passes.
            if ((actionTime - this.lastTouchTime) >= 300){
                debounced = true;
            } else {
                debounced = false;
            }
        }
        // Stored for rejected touches too, so taps 200 ms apart keep failing.
        lastTouchTime = actionTime;
        return debounced;
    }
}
