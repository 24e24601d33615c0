/*
 * Shows one device's traffic curve and online periods for two days. The data comes from two
 * open-API calls sent together (speed history and online-time history), each built and signed with
 * the router's MAC and posted through the shared HttpClient2 with this activity as the context.
 * Where the device comes from depends on the "from" extra. From a push message, only its MAC, name
 * and router id arrive, and the router's MAC is looked up in AccountStore. Otherwise the caller
 * passes today's and yesterday's DeviceInfo and the router's MAC. The callback and listener
 * classes, in the same package, reach back through the package-private fields and methods.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.AlertPopupWindow;
import com.quanevo.helper.UI.view.ChangeNameEditText;
import com.quanevo.helper.UI.view.ICheckCheck.DeviceInfo;
import com.quanevo.helper.UI.view.ICheckCheck.ICCOneDevice;
import com.quanevo.helper.UI.view.InputMethodRelativeLayout;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.PullToRefreshView;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.CommonUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.api.OpenApiRequestBuilder;
import com.quanevo.helper.Util.response.loader.RouterApi;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.RouterInfo;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * One device's traffic curve and online periods for today and yesterday. The title button opens
 * rename, speed limit and disconnect. Changes go back to the traffic list with result 1281
 * {type, device}; opened from a push message, a new name goes back with result 9031 {devName}.
 */
public class ICheckCheckOneActivity extends BaseActivity implements
        PullToRefreshView.RefreshListener, InputMethodRelativeLayout.KeyboardListener {

    /**
     * Package-private so that the callback and listener classes of this package can update the
     * views.
     */
    ICCOneDevice chartView;
    private PullToRefreshView refreshView;
    private InputMethodRelativeLayout inputContainer;
    ChangeNameEditText nameEditText;
    TextView lastUpdateView;
    View maskView;
    View anchorView;
    Animation showAnimation;
    Animation hideAnimation;
    AlertPopupWindow alertPopup;

    /**
     * Stays null on the push path unless a callback sets it, and while it is null the speed-limit
     * result is ignored.
     */
    DeviceInfo currentDevice;
    String deviceName;
    String deviceMac;
    String routerId;
    /** "PUSH_MESSAGE" when opened from the message screen. */
    String source;
    /** The router's MAC, which signs the open-API calls. */
    private String routerMac;
    /** Finished requests of the current load; two run together. */
    int refreshCount = 0;

    /**
     * The application-wide client; it outlives this screen.
     */
    private HttpClient2 requestClient;
    private RouterApi renameTask;

    @Override
    protected void initViews() {
        setContentView(R.layout.i_check_check_one);
    }

    @Override
    protected void initData() {
        requestClient = QuanevoApplication.getHttpClient();
        chartView = (ICCOneDevice) findViewById(R.id.main_check_one);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        inputContainer = (InputMethodRelativeLayout) findViewById(R.id.icheck_container);
        nameEditText = (ChangeNameEditText) findViewById(R.id.my_rename_edit);
        // The refresh header, added by PullToRefreshView, holds the "last update" line.
        lastUpdateView = (TextView) findViewById(R.id.pull_to_refresh_updated_at);
        maskView = findViewById(R.id.pop);
        anchorView = inputContainer;
        showAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        hideAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

        Intent intent = getIntent();
        source = intent.getStringExtra("from");
        routerId = intent.getStringExtra("rid");
        // From a push message, an unknown router id leaves routerMac null.
        if ("PUSH_MESSAGE".equals(source)) {
            deviceMac = intent.getStringExtra("devMac");
            deviceName = intent.getStringExtra("devName");
            RouterInfo router = AccountStore.getInstance().findRouter(routerId);
            if (router != null) {
                routerMac = router.getMac();
            }
        } else {
            routerMac = intent.getStringExtra("mac");
            DeviceInfo today = (DeviceInfo) intent.getSerializableExtra("device");
            DeviceInfo yesterday = (DeviceInfo) intent.getSerializableExtra("device_y");
            boolean isToday = intent.getBooleanExtra("is_today", true);
            // Today's device is preferred unless yesterday was asked for. For example, is_today
            // true with no "device" extra picks yesterday's, and is_today false with no "device_y"
            // extra falls back to today's.
            currentDevice = (isToday || yesterday == null) && today != null ? today : yesterday;
            if (currentDevice != null) {
                deviceName = currentDevice.getName();
                deviceMac = currentDevice.getMac();
            }
            chartView.setToday(isToday);
            // The header line is filled from the extras before any network data arrives.
            updateDeviceLists(this, today, yesterday);
        }
        // Without a name the title is left unchanged.
        if (deviceName != null) {
            setTitle(deviceName);
        }
        loadDevice(true);
    }

    @Override
    protected void initListeners() {
        setTitleButtonListener(new PopupShowListener(this));
        refreshView.setRefreshListener(this);
        inputContainer.setKeyboardListener(this);
        nameEditText.setOnConfirmListener(new NameChangeListener(this));
    }

    @Override
    protected void onButtonClick(View v) {
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        loadDevice(false);
    }

    @Override
    public void onKeyboardStateChanged(boolean showing, int layoutHeight) {
        if (!showing) {
            nameEditText.hide();
        }
    }

    /** Asks for the device's speed history and its online periods; first shows the loading dialog. */
    private void loadDevice(boolean first) {
        // When offline, no request is sent and any refresh spinner or dialog is ended at once.
        if (!MiscUtils.isNetworkConnected(this)) {
            ToastHelper.show(this, 110, "", 0);
            stopRefresh();
            return;
        }
        // Reset before either request is sent, so a count from an earlier load does not carry
        // over.
        refreshCount = 0;
        // The same parameter map serves both calls; only the API method differs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AccountStore.getInstance().getToken());
        params.put("rid", routerId);
        params.put("mac", deviceMac);
        postCall(OpenApiRequestBuilder.ApiMethod.METHOD_GET_SPEED_HIS_DEVICE_2D.getValue(), params,
                new CheckOneCallback(this, first));
        postCall(OpenApiRequestBuilder.ApiMethod.METHOD_GET_TIME_HIS_DEVICE_2D.getValue(), params,
                new CheckCheckCallback(this, first));
    }

    private void postCall(String method, Map<String, String> params, JsonCallback callback) {
        // The same JSON text is used both to build the call URL and as the request body.
        String jsonParams = OpenApiRequestBuilder.getInstance().buildSimpleRequest(method, params,
                routerMac);
        try {
            // This activity is passed as the context, which is what lets onDestroy cancel just
            // this screen's requests.
            requestClient.post(this, OpenApiRequestBuilder.getInstance().buildCallUrl(jsonParams, routerMac),
                    new StringEntity(jsonParams, "utf-8"), ApiConstants.ContentType.JSON.getMimeType(),
                    callback, null);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so in practice this branch does not run; if it
            // did, the request would not be sent.
            e.printStackTrace();
        }
    }

    /** Ends the pull-to-refresh and the first loading dialog. */
    void stopRefresh() {
        // The current time becomes the header's last-update text.
        refreshView.finishRefresh(new Date().toLocaleString());
        hideLoading();
    }

    void showLoading() {
        DialogHelper.showLoadingDialog(this, null);
    }

    void hideLoading() {
        DialogHelper.dismissLoadingDialog();
    }

    /**
     * Splits a byte count into a number and its unit, as the traffic list shows it: 5000 gives
     * {"4.8", "KB"}, 5000000 gives {"4.7", "MB"}.
     */
    String[] formatTraffic(long bytes) {
        String[] units = { "B", "KB", "MB", "GB", "TB", "PB" };
        int unit = 0;
        String value = String.valueOf(bytes);
        // While more than 1 MiB remains, the count is divided by 1024 (dropping the remainder) and
        // the unit steps up: 5000000 becomes 4882 at unit 1.
        while (bytes > 1024 * 1024) {
            bytes = bytes >> 10;
            unit++;
        }
        // Values above 999, and any count still in bytes, move one unit up with one decimal,
        // rounded down: 4882 gives floor(4882 / 102.4) / 10 = 4.7 MB, and 200 bytes give 0.1 KB.
        if (bytes > 999 || unit == 0) {
            value = "" + Math.floor(bytes / 102.4d) / 10d;
            unit++;
        }
        // A value of 100 or more in the new unit drops its decimal: 500000 bytes first give 488.2
        // KB, then "488".
        if ((bytes >> 10) >= 100) {
            value = String.valueOf(bytes >> 10);
        }
        return new String[] { value, units[unit] };
    }

    /** Fills the header line of the periods list: today's values on the left, yesterday's on the right. */
    static void updateDeviceLists(ICheckCheckOneActivity activity, DeviceInfo today, DeviceInfo yesterday) {
        // A missing day counts as zero online time and zero traffic in KB.
        activity.chartView.setOnlineDuration(today == null ? 0 : today.getOnlineTime(),
                yesterday == null ? 0 : yesterday.getOnlineTime());
        activity.chartView.setTotalFlow(today == null ? 0 : today.getTraffic(),
                today == null ? "KB" : today.getTrafficUnit(),
                yesterday == null ? 0 : yesterday.getTraffic(),
                yesterday == null ? "KB" : yesterday.getTrafficUnit());
    }

    /** Hands the changed device back to the traffic list; type "close" means it was blocked. */
    void sendAction(DeviceInfo device, String type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("device", device);
        // setResult only records the result, so it reaches the list when this screen closes; a
        // later call replaces it.
        setResult(1281, intent);
    }

    void renameDevice(String name) {
        // Kept so onDestroy can cancel it; each rename replaces the reference without cancelling
        // the earlier request.
        renameTask = new RouterApi(this);
        renameTask.clearListener();
        renameTask.setListener(new DeviceNameSaveCallback(this, name));
        renameTask.setDeviceName(name, deviceMac, routerId);
    }

    /** Asks before blocking: the device then has to be restored from the blacklist. */
    void disconnectDevice(String name) {
        // Nothing is sent from here: the request depends on the dialog's BlockDeviceListener.
        DialogHelper.showPlainDialog(R.layout.ickeck_breaklink_dialog, this,
                CommonUtil.toHalfWidth(getString(R.string.text_device) + name
                        + getString(R.string.text_router_will_be_shielded_want_to_be_unblock_you_need_to_go)),
                null, null, new BlockDeviceListener(this));
    }

    void blockDevice() {
        if (!MiscUtils.isNetworkConnected(this)) {
            ToastHelper.show(this, 110, "", 0);
            return;
        }
        // Blocking posts form parameters to a fixed URL rather than a signed open-API call, so it
        // does not use the router's MAC.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mac", deviceMac);
        params.put("token", AccountStore.getInstance().getToken());
        params.put("rid", routerId);
        requestClient.post(this, ApiConstants.wifiSetDeviceBlockUrl, new RequestParams(params),
                new DisconnectCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // New limits from QosManagerActivity.
        if (requestCode == 0x100 && resultCode == 1001 && data != null && currentDevice != null) {
            // Each extra falls back to the current value, so a result missing a field keeps that
            // field unchanged.
            currentDevice.setQosStatus(data.getIntExtra("QosStatus", currentDevice.getQosStatus()));
            currentDevice.setQosUp(data.getIntExtra("QosUp", currentDevice.getQosUp()));
            currentDevice.setQosDown(data.getIntExtra("QosDown", currentDevice.getQosDown()));
            // Only a screen opened from the traffic list passes the change back; a null type means
            // the limits changed and the device was not blocked.
            if (!"PUSH_MESSAGE".equals(source)) {
                sendAction(currentDevice, null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (requestClient != null) {
            // Since the client is shared, only the requests posted with this activity as the
            // context are cancelled, so their callbacks cannot touch destroyed views.
            requestClient.cancelRequests(this, true);
        }
        if (renameTask != null) {
            renameTask.cancelRequests();
        }
        if (refreshView != null) {
            refreshView.cancelLoading();
        }
        if (alertPopup != null) {
            // A popup still showing when the activity is destroyed would leak its window, so it is
            // dismissed first.
            alertPopup.dismiss();
        }
        if (chartView != null) {
            chartView.cancelRefresh();
        }
        super.onDestroy();
    }
}
