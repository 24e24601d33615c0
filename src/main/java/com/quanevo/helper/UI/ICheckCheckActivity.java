/*
 * Shows a router's connected devices with today's and yesterday's traffic history in an
 * ICCDevicesList, with pull to refresh, per-device menu actions (rename, QoS, disconnect) and a
 * blacklist count in the title. loadHistory fetches the device status through onTick, the speed
 * history and the device time history. Each request is a JSON body from OpenApiRequestBuilder
 * posted as UTF-8 to a call URL built for the router MAC. While the activity is resumed the list's
 * ticks call onTick, which sends a request only when today's data is shown. selectedDevice is set
 * by a menu action and later read by the rename, block and QoS result paths, and the results of
 * child screens come back through onActivityResult with request codes 256, 1024 and 1280.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.ChangeNameEditText;
import com.quanevo.helper.UI.view.ICheckCheck.DeviceInfo;
import com.quanevo.helper.UI.view.ICheckCheck.ICCDevicesList;
import com.quanevo.helper.UI.view.InputMethodRelativeLayout;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.PullToRefreshView;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.CommonUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.api.OpenApiRequestBuilder;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ICheckCheckActivity extends BaseActivity
        implements ICCDevicesList.OnDeviceClickListener, ICCDevicesList.OnTickListener,
        InputMethodRelativeLayout.KeyboardListener, PullToRefreshView.RefreshListener
         {

    PullToRefreshView refreshView;
    private InputMethodRelativeLayout inputContainer;
    ICCDevicesList devicesList;
    private ChangeNameEditText nameEditText;
    String routerId;
    private HttpClient2 requestClient;
    private String macAddress;
    /**
     * Reset to 0 at the start of every loadHistory.
     */
    int requestIndex = 0;
    /**
     * Shown in the title as "blacklist(n)"; lowered by the count recovered on the blacklist screen
     * and raised by one for each device closed from the detail screen.
     */
    int blacklistCount;

    /**
     * The device whose menu was last used; rename, block and the QoS result all act on it.
     */
    ICCDevicesList.DeviceItem selectedDevice;

    @Override
    protected void onButtonClick(View v) {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.i_check_check);
    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onResume() {
        // The tick listener is attached only while resumed, so periodic device list requests stop
        // in onPause.
        devicesList.setTickListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        devicesList.setTickListener(null);
        super.onPause();
    }

    @Override
    protected void initListeners() {
        // Needs initData to have run first, since the input container, list and name editor are
        // found there.
        setTitleButtonListener(new BlacklistRecoverListener(this));
        inputContainer.setKeyboardListener(this);
        devicesList.setDeviceClickListener(this);
        nameEditText.setOnConfirmListener(new NameEditCallbackAdapter(this));
    }

    @Override
    protected void initData() {
        setTitleRes(R.string.check_traffic);
        requestClient = QuanevoApplication.getHttpClient();

        // The list must be found before loadHistory runs, because onTick inside it reads
        // devicesList.isToday().
        devicesList = (ICCDevicesList) findViewById(R.id.main_check);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        refreshView.setRefreshListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            routerId = intent.getStringExtra("rid");
            macAddress = intent.getStringExtra("mac");
            // The first load asks for both the speed history and the device list.
            loadHistory(true, true);
        }

        inputContainer = (InputMethodRelativeLayout) this.findViewById(R.id.icheck_container);

        String blackStr = getString(R.string.text_blacklist);
        this.setRightText2(blackStr + "(0)");

        // Auto scroll starts on; a manual refresh and a blacklist recovery turn it off.
        devicesList.setAutoScroll(true);

        nameEditText = (ChangeNameEditText) findViewById(R.id.my_rename_edit);
    }

    @Override
    public void onKeyboardStateChanged(boolean isOpen, int layoutHeight) {
        // Closing the keyboard also hides the rename editor.
        if (!isOpen) {
            nameEditText.hide();
        }
    }

    //方块点击
    @Override
    public void onDeviceClick(ICCDevicesList.DeviceItem device) {
        Intent intent = new Intent(this, ICheckCheckOneActivity.class);
        String mac = device.getMac();
        boolean isToday = devicesList.isToday();
        // Looks up the same MAC with the opposite day flag, so both days' snapshots can be sent.
        ICCDevicesList.DeviceItem ydevice = devicesList.findDevice(mac, !isToday);
        DeviceInfo today = null;
        DeviceInfo yesterday = null;
        if (ydevice != null) {
            yesterday = ydevice.copyForSnapshot();
        }

        // "device" always carries the today snapshot and "device_y" the yesterday one, whichever
        // day is shown; when yesterday is shown, today comes from the lookup and may be null.
        if (isToday) {
            today = device.copyForSnapshot();
        } else {
            today = yesterday;
            yesterday = device.copyForSnapshot();
        }
        intent.putExtra("device", today);
        intent.putExtra("device_y", yesterday);
        intent.putExtra("is_today", isToday);
        intent.putExtra("rid", routerId);
        intent.putExtra("mac", macAddress);
        // Request code 1280 pairs with result 1281 in onActivityResult.
        startActivityForResult(intent, 1280);
    }

    @Override
    public void onMenuAction(ICCDevicesList.DeviceItem device, ICCDevicesList.MenuAction action) {
        selectedDevice = device;
        if (action == ICCDevicesList.MenuAction.CHANGE_NAME) {
            nameEditText.setVisibility(View.VISIBLE);
            nameEditText.showWithText(device.getName());
        } else if (action == ICCDevicesList.MenuAction.QOS) {
            MobclickAgent.onEvent(getApplicationContext(), "click_device_qos_from_his_info", getString(R.string.text_from_look_up_list_detailsto_open_qos_speed_limit));
            Intent qosIntent = new Intent(getApplicationContext(), QosManagerActivity.class);
            // The QoS screen gets icon index B as status, the signal as upload and icon index A as
            // download; the 256/1001 result writes back the same three fields.
            qosIntent.putExtra("QosStatus", device.getIconIndexB());
            qosIntent.putExtra("QosUp", device.getSignal());
            qosIntent.putExtra("QosDown", device.getIconIndexA());
            qosIntent.putExtra("QosName", device.getName());
            qosIntent.putExtra("routerId", routerId);
            qosIntent.putExtra("mac", device.getMac());
            startActivityForResult(qosIntent, 256);

        } else if (action == ICCDevicesList.MenuAction.SHUT_DOWN) {
            MobclickAgent.onEvent(getApplicationContext(), "click_device_block_from_his_list", getString(R.string.text_click_look_up_list_to_disconnect_devices));
            // Only the last branch opens the confirm dialog; the other two only show a toast.
            if ("line".endsWith(this.selectedDevice.getAddress())) {
                ToastHelper.show(this, -1,
                        getString(R.string.text_wired_devices_can_not_be_disconnected), 0);
            } else if (this.selectedDevice.isWireless()) {
                ToastHelper.show(this, -1,
                        getString(R.string.text_the_device_has_been_disconnected), 0);
            } else {
                showShieldDialog(device.getName());
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        MobclickAgent.onEvent(this, "click_wifi_list_refresh", getResources().getString(R.string.tongji_click_wifi_list_refresh));
        // A manual refresh stops auto scroll and reloads with first set to false.
        devicesList.setAutoScroll(false);
        loadHistory(false, true);
    }

       public void showShieldDialog(String name) {
           // The message is the device name between two strings, passed through
           // CommonUtil.toHalfWidth; the confirm handling goes to DeviceBlockDialogListener.
           DialogHelper.showPlainDialog(R.layout.ickeck_breaklink_dialog, this,
                   CommonUtil.toHalfWidth(getString(R.string.text_device) + name + getString(R.string.text_router_will_be_shielded_want_to_be_unblock_you_need_to_go)),
                   null, null, new DeviceBlockDialogListener(this));
       }

       public void initLayout() {
           if (!MiscUtils.isNetworkConnected(this)) {
               // The offline text comes from the application's error message map under key "110".
               ToastUtil.show(this, QuanevoApplication.getErrorMessages().get(String.valueOf(110)));
           } else {
               Map<String, String> params = new HashMap<String, String>();
               // Posts the selected device MAC with the token and router id to the block URL;
               // DisconnectDeviceCallback handles the reply.
               params.put("mac", this.selectedDevice.getMac());
               params.put("token", AccountStore.getInstance().getToken());
               params.put("rid", routerId);
               RequestParams smakeParams = new RequestParams(params);
               requestClient.post(this, ApiConstants.wifiSetDeviceBlockUrl, smakeParams,
                       new DisconnectDeviceCallback(this));
           }
       }

       @Override
       protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
           // The QoS screen reports changes with result 1001; the list is redrawn through
           // updateNowTime after the three values are stored.
           if (requestCode == 256 && resultCode == 1001) {
               if (intent != null) {
                   int qosStatus = intent.getIntExtra("QosStatus", -1);
                   int qosup = intent.getIntExtra("QosUp", -1);
                   int qosdown = intent.getIntExtra("QosDown", -1);
                   this.selectedDevice.setIconIndexB(qosStatus);
                   this.selectedDevice.setSignal(qosup);
                   this.selectedDevice.setIconIndexA(qosdown);
                   devicesList.updateNowTime();
               }
           } else if (requestCode == 1024 && resultCode == 1025) {
               this.devicesList.setAutoScroll(false);
               // A missing "recovercount" counts as 0. The reload passes history=false, so only
               // the device status and time history are requested again.
               int count = intent.getIntExtra("recovercount", 0);
               this.blacklistCount -= count;
               this.setRightText2(this.getString(R.string.text_blacklist) + "("
                       + String.valueOf(this.blacklistCount) + ")");
               this.loadHistory(false, false);
           } else if (requestCode == 1280 && resultCode == 1281 && intent != null) {
               String type = intent.getStringExtra("type");
               DeviceInfo device = (DeviceInfo) intent
                       .getSerializableExtra("device");
               // A "close" result marks the returned device offline and blocked and adds one to
               // the blacklist count; any returned device is then merged into the list.
               if (type != null && type.equals("close")) {
                   if (device != null) {
                       device.setOnline(false);
                       device.setBlocked(true);
                       this.blacklistCount += 1;
                       this.setRightText2(this.getString(R.string.text_blacklist) + "("
                               + String.valueOf(this.blacklistCount) + ")");
                   }
               }
               if (device != null) {
                    this.devicesList.updateDevice(device);
               }
           }
           // super is called for every request code, including those handled above.
           super.onActivityResult(requestCode, resultCode, intent);
       }

       final void renameDevice(String name) {
           // An empty or null name shows an error toast and sends nothing.
           if (TextUtils.isEmpty(name)) {
               ToastHelper.show(this, -1, getString(R.string.text_router_name_can_not_be_empty), 0,
                       ToastHelper.ToastType.ERROR);
           } else {
               // The loading dialog is shown before the network check, so the offline branch takes
               // it down again.
               showLoading();
               if (!MiscUtils.isNetworkConnected(this)) {
                   hideLoading();
                   ToastUtil.show(this, QuanevoApplication.getErrorMessages().get(String.valueOf(110)));
               } else {
                   Map<String, String> params = new HashMap<String, String>();
                   params.put("mac", this.selectedDevice.getMac());
                   // This request also carries the API path and the new name; ChangeNameCallback
                   // gets the name as well.
                   params.put("path", "api/network/set_device_name");
                   params.put("token", AccountStore.getInstance().getToken());
                   params.put("rid", routerId);
                   params.put("name", name);
                   RequestParams smakeParams = new RequestParams(params);
                   requestClient.post(this, ApiConstants.setDeviceNameUrl, smakeParams,
                           new ChangeNameCallback(this, name));
               }
           }
       }



       @Override
       protected void onDestroy() {
           // Cancels this activity's pending HTTP requests and the refresh view's loading, and
           // detaches the tick listener before the list's own refresh is cancelled.
           if (requestClient != null) {
               requestClient.cancelRequests(this, true);
           }
           if (refreshView != null) {
               refreshView.cancelLoading();
           }
           if (devicesList != null) {
               devicesList.setTickListener(null);
               devicesList.cancelRefresh();
               devicesList.startLoading();
           }
           super.onDestroy();
       }

       final void hideLoading() {
           DialogHelper.dismissLoadingDialog();
       }

       final void showLoading() {
           DialogHelper.showLoadingDialog(this, null);
       }

       /**
        * 当前显示今天的数据时，请求设备列表
        */
       @Override
       public void onTick() {
           final boolean today = devicesList.isToday();
           // With yesterday's data shown nothing is sent, since only today's status changes.
           if (today) {

           Map<String, String> statusParams = new HashMap<String, String>();
           statusParams.put("token", AccountStore.getInstance().getToken());
           statusParams.put("rid", routerId);
           String jsonParams = OpenApiRequestBuilder.getInstance().buildSimpleRequest(
                   OpenApiRequestBuilder.ApiMethod.METHOD_DEVICE_LIST.getValue(), statusParams,
                   macAddress);
           try {
               requestClient.post(this,
                       OpenApiRequestBuilder.getInstance().buildCallUrl(jsonParams, macAddress),
                       new StringEntity(jsonParams, "utf-8"),
                       ApiConstants.ContentType.JSON.getMimeType(),
                       new DeviceStatusCallback(this), null);
           } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
           }
       }
       }

       //加载历史记录
       void loadHistory(boolean first, boolean history) {
           if (!MiscUtils.isNetworkConnected(this)) {
               ToastHelper.show(this, 110, "", 0);
           } else {
               // Starts by refreshing device status through onTick, which posts only when today is
               // shown.
               onTick();
               requestIndex = 0;
               Map<String, String> params = new HashMap<String, String>();
               params.put("token", AccountStore.getInstance().getToken());
               params.put("rid", routerId);
               String jsonParams = OpenApiRequestBuilder
                       .getInstance()
                       .buildSimpleRequest(OpenApiRequestBuilder.ApiMethod.METHOD_GET_SPEED_HIS_ROUTER_2D.getValue(),
                               params, macAddress);
               try {
                   // The speed history is requested only when history is true; the device time
                   // history below is always requested.
                   if (history) {
                       this.requestClient.post(this, OpenApiRequestBuilder.getInstance().buildCallUrl(
                               jsonParams, macAddress), new StringEntity(jsonParams, "utf-8"),
                               ApiConstants.ContentType.JSON.getMimeType(),
                               new CheckHistoryCallback(this, first), null);
                   }
               } catch (UnsupportedEncodingException e) {
                   e.printStackTrace();
               }
               // The same map is cleared and refilled for the second request's parameters.
               params.clear();
               params.put("token", AccountStore.getInstance().getToken());
               params.put("rid", routerId);
               jsonParams = OpenApiRequestBuilder
                       .getInstance()
                       .buildSimpleRequest(OpenApiRequestBuilder.ApiMethod.METHOD_GET_TIME_HIS_DEVICE_LIST_2D
                               .getValue(), params, macAddress);
               try {
                   this.requestClient
                           .post(this,
                                   OpenApiRequestBuilder.getInstance().buildCallUrl(jsonParams, macAddress),
                                   new StringEntity(jsonParams, "utf-8"),
                                   ApiConstants.ContentType.JSON.getMimeType(),
                                   new DeviceListCallback(this, first), null);
               } catch (UnsupportedEncodingException e) {
                   e.printStackTrace();
               }
           }
       }
}
