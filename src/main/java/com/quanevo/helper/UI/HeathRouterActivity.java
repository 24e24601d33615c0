/*
 * Runs a router settings screen with a panel LED switch, a one-key-cross switch that sends a
 * transmit power value, and a Wi-Fi sleep schedule whose start and end times are picked in a
 * bottom popup with hour and minute wheels. initData loads the router from the "routerInfo" extra
 * or from AccountStore by "rid", and fills the views. initListeners wires the clicks and queries
 * the power state, and onButtonClick sends each click to a request made through a BindManager
 * client, with callback objects that hold this activity. When offline, a toast with code 110 is
 * shown and the click is undone at once or through a delayed runnable. The schedule and LED
 * switches share timeSwitchState, which restoreWifiTimeSwitch reads to revert the schedule switch.
 */
package com.quanevo.helper.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.helper.UI.base.SubBaseActivity;
import com.quanevo.helper.UI.view.util.LoadingDialog;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ViewAnimation;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.datepicker.NumericWheelAdapter;
import com.quanevo.helper.datepicker.WheelView;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.RouterInfo;

import java.util.Calendar;

public class HeathRouterActivity extends SubBaseActivity {

    /**
     * Preferences file "time"; restoreTimeSchedule reads the last times from its "timestart" and
     * "endtime" keys when the router reports the schedule off.
     */
    SharedPreferences timePrefs;
    SharedPreferences.Editor prefsEditor;
    RouterInfo routerInfo;
    boolean updateFlag = false;
    boolean pickerFlag = false;
    WheelView hourWheel;
    WheelView minuteWheel;
    CheckBox ledSwitch;
    CheckBox oneKeyCrossSwitch;
    CheckBox wifiTimeSwitch;
    /**
     * "1" or "0" after a schedule or LED switch click, "" after the popup's confirm button; at
     * start it is routerInfo.getState() as text.
     */
    String timeSwitchState;
    /**
     * Router sleep times; both "0" means the schedule is off. After saveTimeSchedule they hold the
     * times without colons, e.g. "23:30" becomes "2330".
     */
    String timeStart;
    String timeEnd;
    String pendingStartTime;
    String pendingEndTime;
    TextView timeStartView;
    TextView timeEndView;
    RelativeLayout timePickerLayout;
    private Vibrator vibrator;
    private TextView introduceView;
    private String routerId;
    private HttpClient2 requestClient;
    private LoadingDialog loadingDialog = null;

    private String messageId;

    @Override
    protected void onButtonClick(View v) {
        // Records which time field opened the picker and presets the wheels from that field's
        // "HH:mm" text before showing the popup.
        if (v == timeStartView) {
            lastClickedView = timeStartView;
            setTimePicker(timeStartView.getText().toString());
            ShowPopWindow(v);
        } else if (v == timeEndView) {
            lastClickedView = timeEndView;
            setTimePicker(timeEndView.getText().toString());
            ShowPopWindow(v);
        } else if (v == sureButton) {
            // With timeSwitchState empty, restoreWifiTimeSwitch matches neither branch, so a
            // failed save from the popup leaves the schedule switch as it is.
            timeSwitchState = "";
            // Passing true for isScheduleFlag means an offline save does not post
            // SleepToggleRunnable, because the switch was not clicked.
            saveTimeSchedule(true, true);
            dismissPopWindow();
        } else if (v == cancelButton) {
            dismissPopWindow();
        } else if (v == wifiTimeSwitch) {
            // Animation type 0 is used wherever the schedule is on and type 1 wherever it is off,
            // here and in restoreTimeSchedule.
            if (wifiTimeSwitch.isChecked()) {
                timeSwitchState = "1";
                animateVisibility(timePickerLayout, 0);
            } else {
                timeSwitchState = "0";
                animateVisibility(timePickerLayout, 1);
            }
            // isScheduleFlag is false here, so an offline attempt posts SleepToggleRunnable to
            // deal with the switch the user just toggled.
            saveTimeSchedule(wifiTimeSwitch.isChecked(), false);
        } else if (v == ledSwitch) {
            MobclickAgent.onEvent(this, "switch_led", this.getString(R.string.text_switch_panel_lights));
            if (ledSwitch.isChecked()) {
                timeSwitchState = "1";
            } else {
                timeSwitchState = "0";
            }
            setLedEnabled(ledSwitch.isChecked());
        } else if (v == oneKeyCrossSwitch) {
            applyOneKeyCross(oneKeyCrossSwitch.isChecked());
        }
    }

    /**
     * 一键穿墙开关：选中时发送 "140"，否则发送 "max"
     */
    private void applyOneKeyCross(Boolean isChecked) {
        // The click has already toggled the checkbox, so the offline and no-router branches flip
        // it back at once and send nothing.
        if (!MiscUtils.isNetworkConnected(this)) {
            ToastHelper.show(this, 110, "", 0);
            this.oneKeyCrossSwitch.setChecked(!this.oneKeyCrossSwitch.isChecked());
        } else if (routerInfo == null) {
            this.oneKeyCrossSwitch.setChecked(!this.oneKeyCrossSwitch.isChecked());
        } else {
            if (isChecked) {
                speedLimit = "140";
            } else {
                speedLimit = "max";
            }
            // The value is kept in the public speedLimit field as well as sent; success and
            // failure go to separate callback objects.
            BindManager.newBindClient(this).setTxPower(this, routerInfo.getMac(), speedLimit,
                    new RouterSettingCallback(this), new TxPowerErrorCallback(this), ToastHelper.ToastType.CALLBACK);
        }
    }

    private View popupView;
    private Button sureButton;
    private Button cancelButton;
    private PopupWindow timePopup;
    private RelativeLayout timeXmlLayout;
    private RelativeLayout progressContainer;
    /**
     * Created with the activity and used only to post the delayed LED and sleep toggle runnables
     * 200 ms later.
     */
    private Handler mainHandler = new Handler();
    View lastClickedView = null;
    private boolean loadingFlag = false;
    private boolean pendingFlag = false;
    boolean scheduleDisabled = true;
    /**
     * When non-empty, saveTimeSchedule sends these instead of the text shown in the time fields;
     * dismissPopWindow resets both to "".
     */
    String pendingStartInput = "";
    String pendingEndInput = "";
    public String pendingValue = "";
    public ProgressBar onKeyCrossProgress;
    public String speedLimit;
    int selectedIndex = -1;

    @Override
    protected void initData() {

        setTitleRes(R.string.heath_router);

        Intent intent = getIntent();
        // There are two entry paths: a full RouterInfo extra that carries the sleep times and
        // state, or a router id ("rid") that is looked up in AccountStore. On the second path
        // timeStart and timeEnd stay null, and the picker is hidden below.
        routerInfo = (RouterInfo) intent.getSerializableExtra("routerInfo");
        if (routerInfo != null) {
            routerId = routerInfo.getRouterId();
            timeStart = routerInfo.getSleepStart();
            timeEnd = routerInfo.getSleepEnd();
            timeSwitchState = String.valueOf(routerInfo.getState());
        } else {
            String from = intent.getStringExtra("from");
            routerId = intent.getStringExtra("rid");
            messageId = intent.getStringExtra("mid");
            routerInfo = AccountStore.getInstance().findRouter(routerId);
            if (from != null && "NOTIFI_MESSAGE".endsWith(from)) {
                setMainPage(true);
            }
            if (routerInfo != null) {
                // An empty router name falls back to the default health routing title.
                setTitle(TextUtils.isEmpty(routerInfo.getName()) ? getString(R.string.text_health_routing) : routerInfo.getName());
            }
        }

        timePrefs = this.getSharedPreferences("time", Activity.MODE_PRIVATE);
        requestClient = QuanevoApplication.getHttpClient();
        introduceView = (TextView) findViewById(R.id.introduce);
        // Converts 15 dp to pixels and sets the size in pixel units, so the text scales with
        // screen density.
        introduceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MiscUtils.dpToPx(this, 15.0F));
        introduceView.setText(Html.fromHtml(getResources().getString(R.string.onekey_intro2)
                + "<br/>" + getResources().getString(R.string.onekey_intro22)));
        ledSwitch = (CheckBox) findViewById(R.id.led_on_off);
        oneKeyCrossSwitch = (CheckBox) findViewById(R.id.one_key_cross_on_off);
        onKeyCrossProgress = (ProgressBar)findViewById(R.id.on_key_cross_on_off_progress);
        timePickerLayout = (RelativeLayout) findViewById(R.id.time_picker);
        timeStartView = (TextView) findViewById(R.id.time_start);
        timeEndView = (TextView) findViewById(R.id.time_end);
        wifiTimeSwitch = (CheckBox) findViewById(R.id.wifi_time);
        timeXmlLayout = (RelativeLayout) findViewById(R.id.time_xml);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        progressContainer = (RelativeLayout) findViewById(R.id.progress_container);

        // The popup layout is inflated once with no parent; the wheels and both buttons come from
        // it, and each new PopupWindow reuses this same view.
        popupView = LayoutInflater.from(this).inflate(R.layout.time_layout, null);
        sureButton = (Button) popupView.findViewById(R.id.sure_btn);
        cancelButton = (Button) popupView.findViewById(R.id.cancel_btn);

        // Both times are needed to restore the schedule; otherwise the picker is hidden with type
        // 1.
        if (!TextUtils.isEmpty(timeStart) && !TextUtils.isEmpty(timeEnd)) {
            restoreTimeSchedule();
        } else {
            animateVisibility(timePickerLayout, 1);
        }

        refreshSchedule(true);

        // Any state other than "0" or "1" leaves the LED checkbox as the layout set it.
        if ("0".equals(timeSwitchState)) {
            ledSwitch.setChecked(false);
        } else if ("1".equals(timeSwitchState)) {
            ledSwitch.setChecked(true);
        }

        hourWheel = (WheelView) popupView.findViewById(R.id.hour);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setLabel(getString(R.string.text_hour));
        minuteWheel = (WheelView) popupView.findViewById(R.id.mins);
        // Minutes are shown padded, e.g. 5 as "05". Being cyclic, scrolling past 59 wraps to 00;
        // the hour wheel does not wrap.
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setLabel(getString(R.string.text_minute));
        minuteWheel.setCyclic(true);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Both adapters start at 0, so the item index equals the value: at 14:05, items 14 and 5
        // are selected.
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);

        // add listeners
        TimePickerChangeListener changedListener = new TimePickerChangeListener(this);
        hourWheel.addChangingListener(changedListener);
        minuteWheel.addChangingListener(changedListener);
        TimePickerScrollListener scrollListener = new TimePickerScrollListener(this);
        hourWheel.addScrollingListener(scrollListener);
        minuteWheel.addScrollingListener(scrollListener);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCallback(new LedSwitchDialogCallback(this));
    }

    private void restoreTimeSchedule() {
        // "0"/"0" means the schedule is off. The fields then show the times saved in preferences,
        // but only when both are non-empty; otherwise they keep the layout text.
        if (timeStart.equals("0") && timeEnd.equals("0")) {
            animateVisibility(timePickerLayout, 1);
            String timestart = timePrefs.getString("timestart", "");
            String timeend = timePrefs.getString("endtime", "");
            if (timestart != null && timeend != null) {
                if (!"".equals(timestart) && !"".equals(timeend)) {
                    timeStartView.setText(timestart);
                    timeEndView.setText(timeend);
                }
            }
            wifiTimeSwitch.setChecked(false);
            scheduleDisabled = true;
        } else {
            scheduleDisabled = false;
            wifiTimeSwitch.setChecked(true);
            // Router times are passed through MiscUtils.formatClock before display, and
            // scheduleDisabled mirrors the switch.
            timeStartView.setText(MiscUtils.formatClock(timeStart));
            timeEndView.setText(MiscUtils.formatClock(timeEnd));
            animateVisibility(timePickerLayout, 0);
        }
    }

    /**
     * "7" becomes "07", a two-character string is returned as is, and any other length, e.g. "" or
     * "123", gives "".
     */
    String padTwoDigits(String number) {
        String result = number;
        if (result.length() == 1) {
            result = "0" + result;
        } else if (result.length() != 2) {
            result = "";
        }
        return result;
    }

    void animateVisibility(final View view, int animatorType) {
        // The animation type picks the effect, and the duration comes from getAnimationDuration
        // (300 ms).
        ViewAnimation vAnimation = new ViewAnimation(view, animatorType);
        vAnimation.setDuration(this.getAnimationDuration());
        vAnimation.setFillEnabled(true);// 使其可以控制动画结束后的形状
        vAnimation.setFillAfter(true);// 控制动画结束后的形状，false 表示恢复原状，true表示保持动画结束时的状态
        view.startAnimation(vAnimation);
    }

    /**
     * Expects "HH:mm"; "08:30" selects hour item 8 and minute item 30. A null or empty string
     * leaves the wheels where they are.
     */
    private void setTimePicker(String time) {
        if (time != null && !"".equals(time)) {
            String[] times = time.split(":");
            hourWheel.setCurrentItem(Integer.parseInt(times[0]));
            minuteWheel.setCurrentItem(Integer.parseInt(times[1]));
        }
    }

    public void vibrate() {
        // Waits 500 ms, vibrates 200 ms, waits 500 ms, then vibrates 200 ms once more.
        vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
        // 第二个参数是重复次数，-1为不重复，0为一直震动。
    }

    protected int getAnimationDuration() {
        return 300;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.heath_router_xml);
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void initListeners() {

        // The activity itself is the click listener for every control, including the popup
        // buttons; the fields must already be set by initData.
        wifiTimeSwitch.setOnClickListener(this);
        ledSwitch.setOnClickListener(this);
        timeEndView.setOnClickListener(this);
        timeStartView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        oneKeyCrossSwitch.setOnClickListener(this);
        // Queries the current transmit power once the listeners are in place.
        loadRouterStatus();
    }


    private void loadRouterStatus() {
        // Does nothing, and shows no toast, when offline or when no router was found.
        if (MiscUtils.isNetworkConnected(this) && routerInfo != null) {
            BindManager.newBindClient(this).getTxPower(this, routerInfo.getMac(), new TxPowerQueryCallback(this), null, null);
        }
    }

    private void setLedEnabled(boolean ledEnabled) {
        if (!MiscUtils.isNetworkConnected(this)) {
            ToastHelper.show(this, 110, "", 0);
            // Offline, the LED checkbox is handled by LedToggleRunnable 200 ms later instead of
            // being flipped here.
            mainHandler.postDelayed(new LedToggleRunnable(this), 200);
        } else {
            if (routerInfo == null) {
                this.ledSwitch.setChecked(!this.ledSwitch.isChecked());
            } else {
                BindManager.newBindClient(this).setLedStatus(ledEnabled,this, routerInfo.getMac(),new LedSetCallback(this),
                        new RouterErrorCallback(this), ToastHelper.ToastType.CALLBACK);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup and releases the loading dialog before cancelling pending
        // BindManager requests, so no window or dialog outlives the activity.
        dismissPopWindow();
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
        BindManager.newBindClient(this).cancelRequests();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void ShowPopWindow(View v) {
        int width = getWindowManager().getDefaultDisplay().getWidth();

        // A new PopupWindow is built only when none is showing, so tapping the other time field
        // while the popup is open does not rebuild it.
        if (timePopup == null || !timePopup.isShowing()) {
            // 1，view 2,宽度 3,高度
            timePopup = new PopupWindow(popupView, width, LayoutParams.WRAP_CONTENT);
            timePopup.setContentView(popupView);
            timePopup.setAnimationStyle(R.style.PopupWindowAnimation2);
            timePopup.setFocusable(false);
            timePopup.setBackgroundDrawable(new BitmapDrawable());
            timePopup.setOutsideTouchable(false);
            timePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    private void dismissPopWindow() {
        if (timePopup != null && timePopup.isShowing()) {
            timePopup.dismiss();
            // Nulling the popup and clearing the pending inputs makes the next save read the time
            // fields again.
            timePopup = null;
            pendingStartInput = "";
            pendingEndInput = "";
        }
    }

    @Override
    protected void onRouterInfoReceived(Object response) {
        Logger.logDebug(getString(R.string.text_updated), getString(R.string.text_update));
    }

    /**
     * isFirst is passed through to HealthStatusCallback; nothing is sent when no router is known.
     */
    private void refreshSchedule(final boolean isFirst) {
        if (!MiscUtils.isNetworkConnected(this)) {
            ToastHelper.show(this, 110, "", 0);
        } else {
            if (routerInfo != null) {
                BindManager.newBindClient(this).getHealthStatus(this, routerInfo.getMac(),
                        new HealthStatusCallback(this, isFirst), null, null);
            }
        }
    }

    /**
     * 保存定时任务
     */
    public void saveTimeSchedule(final boolean isEnabled, final boolean isScheduleFlag) {
        if (!MiscUtils.isNetworkConnected(this)) {
            ToastHelper.show(this, 110, "", 0);
            if (!isScheduleFlag) {
                mainHandler.postDelayed(new SleepToggleRunnable(this), 200);
            }
        } else {
            if (routerInfo != null) {
                // An empty pending input falls back to the visible field text, so a save uses the
                // confirmed picker value if there is one, else the shown time.
                pendingStartTime = "".equals(pendingStartInput) ? timeStartView.getText().toString() : pendingStartInput;
                pendingEndTime = "".equals(pendingEndInput) ? timeEndView.getText().toString() : pendingEndInput;
                timeStart = pendingStartTime.replace(":", "");
                timeEnd = pendingEndTime.replace(":", "");
                // Equal times are rejected before the enabled check, so turning the schedule off
                // with equal fields also shows the error and sends nothing.
                if (timeStart.equals(timeEnd)) {
                    ToastHelper.show(this,
                            -1,
                            getString(R.string.text_start_and_end_time_can_not_be_the_same),
                            0, ToastHelper.ToastType.ERROR);
                } else {
                    if (!isEnabled) {
                        // Disabling sends "0" for both times, the same pair that
                        // restoreTimeSchedule reads as off.
                        timeStart = "0";
                        timeEnd = "0";
                    }
                    BindManager.newBindClient(this).setWifiSleep(this, routerInfo.getMac(),
                            timeStart, timeEnd, new WifiTimeSaveCallback(this, isScheduleFlag),
                            new WifiTimeErrorCallback(this, isScheduleFlag),
                            ToastHelper.ToastType.CALLBACK);
                }
            }
        }
    }

    /**
     * 除非 cannel 为 true，否则按 timeSwitchState 把 Wifi 定时开关恢复到相反状态
     */
    final void restoreWifiTimeSwitch(boolean cannel) {
        // "1" unchecks the switch and hides the picker with type 1; "0" checks it and uses type 0;
        // any other value changes nothing.
        if (!cannel) {
            if (timeSwitchState.equals("1")) {
                wifiTimeSwitch.setChecked(false);
                animateVisibility(timePickerLayout, 1);
            } else if (timeSwitchState.equals("0")) {
                wifiTimeSwitch.setChecked(true);
                animateVisibility(timePickerLayout, 0);
            }
        }
    }
}
