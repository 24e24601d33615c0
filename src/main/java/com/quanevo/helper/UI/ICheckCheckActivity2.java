/*
 * Shows the devices known to a parent-control service and lets the user switch each device's
 * schedule on or off. Activity setup posts a status request; its device array, when handed to
 * parseDevices, fills deviceMap keyed by device mac, and refreshList sorts those entries into
 * DeviceAdapter. Checkbox clicks and results returning from another screen go through the shared
 * ScheduleManager singleton, which must hold the selected position and the device mac as its title
 * before setParentControl or removeSchedule posts a request. updateParentControlState and
 * clearDeviceSchedule copy the edited schedules and new state back into deviceMap and refresh the
 * list.
 */
package com.quanevo.helper.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.api.MacListBuilder;
import com.quanevo.helper.Util.api.OpenApiRequestBuilder;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.net.http.HttpClient2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICheckCheckActivity2 extends BaseActivity {
    private ListView listView;
    private HttpClient2 requester;
    Boolean initialized = false;
    DeviceAdapter adapter;
    private String rid;
    /**
     * Mac taken from the launching intent; every request here passes it when building and signing
     * the body, separately from the per-device mac placed in params.
     */
    String mac;
    /**
     * Maps device mac to DeviceSchedule; rebuilt by parseDevices and read by getView, so it holds
     * the state the list actually shows.
     */
    private Map deviceMap = new HashMap();
    /**
     * Set by setParentControl as soon as an enable or disable request is built, before any reply,
     * and read by updateParentControlState to choose the device's new state.
     */
    private Boolean parentControlEnabled = false;


    @Override
    protected void onDestroy() {
        // requester is assigned in initData, so the null check covers destruction before that ran.
        if (requester != null) {
            requester.cancelRequests(this, true);
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        setTitle("Devices List");
        setRightText2(getString(R.string.menu_desk_clock));
        Intent intent = getIntent();
        requester = QuanevoApplication.getHttpClient();
        // Without an intent, rid and mac stay null and mac is still passed to every request
        // builder.
        if (intent != null) {
            this.rid = intent.getStringExtra("rid");
            this.mac = intent.getStringExtra("mac");
        }
        // refreshList dereferences adapter, so parseDevices must not run before the lines below
        // have created and attached it.
        loadParentControlStatus();
        // Relies on the layout from initViews already being set; otherwise findViewById returns
        // null.
        listView = (ListView) this.findViewById(R.id.listview_control);
        adapter = new DeviceAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.devices_list_control);
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initListeners() {

        // The right-hand text set in initData is the only view registered here.
        findViewById(R.id.right_tv2).setOnClickListener(this);
    }

    @Override
    protected void onButtonClick(View v) {
        // Opens ControlTimeActivity for any click reaching this handler; v is not checked.
        startActivity(new Intent(this, ControlTimeActivity.class));
    }

    /**
     * Holds the sorted order of devices for the list; each row reads its current state from
     * deviceMap by mac.
     */
    class DeviceAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List devices = new ArrayList();
        private Context context;
        final ICheckCheckActivity2 activity = ICheckCheckActivity2.this;

        public DeviceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public DeviceSchedule getDeviceAt(int position) {
            // position must be within 0 to getCount() - 1, or List.get throws
            // IndexOutOfBoundsException.
            return (DeviceSchedule) devices.get(position);
        }

        public void setDeviceAt(int position, DeviceSchedule device) {
            devices.set(position, device);
        }

        public void addDevice(DeviceSchedule device) {
            devices.add(device);
        }

        public void clearDevices() {
            devices.clear();
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView nameText;
            TextView macText;
            CheckBox statusCheck;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled row is offered; otherwise the holder stored as the
            // view tag is reused, avoiding repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.devices_list_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.devices_name);
                holder.macText = (TextView) convertView.findViewById(R.id.devices_mac);
                holder.statusCheck = (CheckBox) convertView.findViewById(R.id.device_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The list entry supplies only the mac; state comes from deviceMap, so map updates
            // appear after notifyDataSetChanged even if the list entry is a different object.
            DeviceSchedule device = (DeviceSchedule) deviceMap.get(((DeviceSchedule) devices.get(position)).mac);
            // Unset devices have nothing to toggle, so the checkbox is hidden; a recycled row that
            // hid it is made visible again in the other branch.
            if (!device.isSet()) {
                holder.statusCheck.setVisibility(View.GONE);
            } else {
                holder.statusCheck.setVisibility(View.VISIBLE);
                // A new listener per bind captures this row's position and current enabled state,
                // because a recycled view may have shown another device.
                holder.statusCheck.setOnClickListener(new CheckBoxClickListener(position, device.isEnabled()));
                if (device.isEnabled()) {
                    holder.statusCheck.setChecked(true);
                } else {
                    holder.statusCheck.setChecked(false);
                }
            }
            holder.nameText.setText(device.name);
            holder.macText.setText(device.mac);
            // Online devices get blue names, offline ones gray.
            if (device.online) {
                holder.nameText.setTextColor(Color.BLUE);
            } else {
                holder.nameText.setTextColor(Color.GRAY);
            }
            listView.setOnItemClickListener(new OnDeviceItemClickListener(this));
            return convertView;
        }

    }

    /**
     * Flips its captured state on each click and posts the matching enable or disable request for
     * the row's device.
     */
    private class CheckBoxClickListener implements View.OnClickListener {

        private boolean checked = false;
        private int position;

        CheckBoxClickListener(int position, Boolean checked) {
            this.position = position;
            this.checked = checked;
        }

        @Override
        public void onClick(View v) {
            // Example: a row bound while enabled starts with checked true; one click makes it
            // false and sends a disable request.
            checked = !checked;
            DeviceSchedule device = adapter.getDeviceAt(position);
            String mac = device.mac;
            // Clears any earlier edit, then records position and mac so updateParentControlState
            // and onActivityResult later act on this device.
            ScheduleManager.getInstance().reset();
            ScheduleManager.getInstance().setSelectedIndex(position);
            ScheduleManager.getInstance().setTitle(mac);

            if (checked) {
                MacListBuilder macList = new MacListBuilder();
                // Re-sends the schedule strings stored in deviceMap, so enabling keeps the
                // device's existing times.
                DeviceSchedule scheduledDevice = (DeviceSchedule) deviceMap.get(mac);
                ArrayList device1 = scheduledDevice.schedules;
                for (int i = 0; i < device1.size(); i++) {
                    macList.addJsonItem((String) device1.get(i));
                }
                setParentControl(mac, macList, true);
            } else {
                setParentControl(mac, null, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are ignored; the edit result is read from
        // ScheduleManager instead.
        Boolean modified = ScheduleManager.getInstance().getEnabled();
        int itemCount = ScheduleManager.getInstance().getItemCount();
        // Enabled with at least one item sends every item as a label, time and days pair for the
        // device whose mac is the manager's title; otherwise a scheduled device left with zero
        // items has its schedule deleted.
        if ((modified && (itemCount > 0))) {
            MacListBuilder macList = new MacListBuilder();
            for (int i = 0; i < itemCount; i++) {
                ScheduleManager.AlarmItem item = ScheduleManager.getInstance().getItem(i);
                macList.addPair(item.label, item.time, item.days);
            }
            this.setParentControl(ScheduleManager.getInstance().getTitle(), macList, true);
        } else {
            int pos = ScheduleManager.getInstance().getSelectedIndex();
            // getSelectedIndex must point at a valid row here, or getDeviceAt throws.
            if (adapter.getDeviceAt(pos).isSet() && itemCount == 0) {
                this.removeSchedule(adapter.getDeviceAt(pos).mac);
            }
        }
    }

    /**
     * 根据当前的编辑结果更新设备的家长控制状态
     */
    final void updateParentControlState() {
        int itemCount = ScheduleManager.getInstance().getItemCount();
        String mac = ScheduleManager.getInstance().getTitle();
        // Does nothing when no device mac was stored in ScheduleManager.
        if (mac != null) {
            DeviceSchedule device = (DeviceSchedule) deviceMap.get(mac);
            if (parentControlEnabled) {
                if (itemCount > 0) {
                    if (device.schedules == null) {
                        device.schedules = new ArrayList();
                    } else {
                        device.schedules.clear();
                    }
                    for (int i = 0; i < itemCount; i++) {
                        ScheduleManager.AlarmItem item = ScheduleManager.getInstance().getItem(i);
                        // Example: label 2, time 07:30 and days 135 give the string 2-07:30@135.
                        String schedule = String.valueOf(item.label) + "-" + item.time + "@" + item.days;
                        device.schedules.add(schedule);
                    }
                    // Only a device that was unset or disabled changes state and row; one already
                    // enabled just receives its new schedule strings.
                    if (!device.isSet() || !device.isEnabled()) {
                        int position = ScheduleManager.getInstance().getSelectedIndex();
                        device.setState(true, true);
                        adapter.setDeviceAt(position, device);
                        adapter.notifyDataSetChanged();
                    }
                } else if (device.isSet()) {
                    device.setState(true, true);
                    adapter.notifyDataSetChanged();
                }
            } else if (device.isSet()) {
                device.setState(true, false);
                int position = ScheduleManager.getInstance().getSelectedIndex();
                adapter.setDeviceAt(position, device);
                adapter.notifyDataSetChanged();
            }
            // Writes back under the same mac, then resets the manager so the next edit starts
            // empty.
            deviceMap.put(mac, device);
            ScheduleManager.getInstance().reset();
        }
    }

    /**
     * 清除当前设备的时间表并置为未设置
     */
    final void clearDeviceSchedule() {
        String mac = ScheduleManager.getInstance().getTitle();
        if (mac != null) {
            DeviceSchedule device = (DeviceSchedule) deviceMap.get(mac);
            device.schedules.clear();
            // setState with false as first argument always yields unset, so the second argument
            // has no effect.
            device.setState(false, false);
            int position = ScheduleManager.getInstance().getSelectedIndex();
            adapter.setDeviceAt(position, device);
            adapter.notifyDataSetChanged();
            ScheduleManager.getInstance().reset();
        }
    }

    private void removeSchedule(String mac) {
        if (!MiscUtils.isNetworkConnected(this)) {
            // Offline: shows the toast for code 110 and sends nothing.
            ToastHelper.show(this, 110, "", 0);
        } else {
            Map params = new HashMap();
            // The delete call carries no post data, only the device mac in params.
            Map postData = null;
            params.put("mac", mac);
            String body = OpenApiRequestBuilder.getInstance().buildApiRequest(OpenApiRequestBuilder.ApiMethod.METHOD_DEL_PARENT_CONTROL_SCHEDULE.getValue(), params, postData, this.mac);
            // StringEntity encodes the body as UTF-8; the catch only covers an unsupported
            // charset, and the reply goes to BindStatusCallback.
            try {
                requester.post(this,
                        OpenApiRequestBuilder.getInstance().buildSignedUrl(body, this.mac, OpenApiRequestBuilder.RequestType.TYPE_CALL), new StringEntity(body, "utf-8"), ApiConstants.ContentType.JSON.getMimeType(),
                        new BindStatusCallback(ICheckCheckActivity2.this), null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * state true sends an enable call with action deny and, when list is given, its built schedule
     * under time; false sends a disable call with only the mac.
     */
    private void setParentControl(String mac, MacListBuilder list, Boolean state) {
        if (!MiscUtils.isNetworkConnected(this)) {
            ToastHelper.show(this, 110, "", 0);
        } else {
            Map params = new HashMap();
            Map postData = new HashMap();
            String bodyStr = null;
            params.put("mac", mac);
            if (state) {
                params.put("action", "deny");
                if (list != null) {
                    postData.put("time", list.build());
                }
                bodyStr = OpenApiRequestBuilder.getInstance().buildApiRequest(
                        OpenApiRequestBuilder.ApiMethod.METHOD_ENABLE_PARENT_CONTROL.getValue(), params, postData, this.mac);
                // The flag changes when the request is built, not when the server confirms it.
                this.parentControlEnabled = true;
            } else {
                bodyStr = OpenApiRequestBuilder.getInstance().buildApiRequest(
                        OpenApiRequestBuilder.ApiMethod.METHOD_DISABLE_PARENT_CONTROL.getValue(), params, null, this.mac);
                this.parentControlEnabled = false;
            }
            try {
                // Replies go to BindStatusRetryCallback rather than the callback removeSchedule
                // uses.
                requester.post(this,
                        OpenApiRequestBuilder.getInstance().buildSignedUrl(bodyStr, this.mac, OpenApiRequestBuilder.RequestType.TYPE_CALL), new StringEntity(bodyStr, "utf-8"), ApiConstants.ContentType.JSON.getMimeType(),
                        new BindStatusRetryCallback(this), null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadParentControlStatus() {
        if (!MiscUtils.isNetworkConnected(this)) {
            ToastHelper.show(this, 110, "", 0);
        } else {
            // The status call has no params or post data; only this.mac goes into the body and
            // signature.
            String body = OpenApiRequestBuilder.getInstance().buildApiRequest(OpenApiRequestBuilder.ApiMethod.METHOD_GET_PARENT_CONTROL_STATUS.getValue(), null, null, this.mac);
            try {
                requester.post(this,
                        OpenApiRequestBuilder.getInstance().buildSignedUrl(body, this.mac, OpenApiRequestBuilder.RequestType.TYPE_CALL), new StringEntity(body, "utf-8"), ApiConstants.ContentType.JSON.getMimeType(),
                        new DataLoadCallback(this), null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * set state(disabled、enabled、unset)
     */
    class DeviceSchedule {
        String mac;
        private String name;
        /**
         * status holds unset, enable or disable; parseDevices copies it straight from the server's
         * status field.
         */
        private String status = "unset"; // unset means not set
        private Boolean online = false;

        private DeviceSchedule() {
        }

        /**
         * schedule false always gives unset; state only chooses between enable and disable when
         * schedule is true.
         */
        public void setState(Boolean schedule, Boolean state) {
            if (schedule) {
                if (state) {
                    this.status = "enable";
                } else {
                    this.status = "disable";
                }
            } else {
                this.status = "unset";
            }
        }

        /**
         * Any status other than unset counts as set.
         */
        public Boolean isSet() {
            if (this.status.equals("unset")) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * Only the exact string enable counts as enabled; disable or any other value does not.
         */
        public Boolean isEnabled() {
            if (this.status.equals("enable")) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Schedule strings as carried in the time list; null until parseDevices or
         * updateParentControlState fills it.
         */
        ArrayList<String> schedules;
    }

    private void refreshList() {
        // Copies the map values into a list because HashMap order is unspecified, then sorts them
        // so rows appear in a fixed order.
        ArrayList deviceList = new ArrayList();
        // Cleared first so repeated refreshes do not append duplicate rows.
        adapter.clearDevices();
        Iterator iterator = this.deviceMap.entrySet().iterator();
        Map.Entry entry;
        DeviceSchedule schedule;
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            schedule = (DeviceSchedule) entry.getValue();
            deviceList.add(schedule);
        }
        Collections.sort(deviceList, new DeviceComparator());
        for (int i = 0 ; i < deviceList.size(); i++ ) {
            adapter.addDevice((DeviceSchedule) deviceList.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    void parseDevices(JSONArray devices) {

        // Each call replaces all devices; entries from an earlier load do not survive.
        if (this.deviceMap.size() > 0) {
            deviceMap.clear();
        }
        for (int i = 0; i < devices.length(); ++i) {
            // A JSONException on one entry is logged and skipped so the remaining devices still
            // load.
            try {
                JSONObject device = devices.getJSONObject(i);
                if (device != null) {
                    DeviceSchedule myDevice = new DeviceSchedule();
                    myDevice.mac = JsonUtil.getString(device, "mac");
                    myDevice.status = JsonUtil.getString(device, "status");
                    myDevice.name = JsonUtil.getString(device, "name");
                    myDevice.online = JsonUtil.getBoolean(device, "online");
                    // Only set devices read setting.time; unset devices keep schedules null.
                    if (myDevice.isSet()) {
                        JSONObject setting = JsonUtil.getJSONObject(device, "setting");
                        JSONArray days = JsonUtil.getJSONArray(setting, "time");
                        myDevice.schedules = new ArrayList();
                        for (int j = 0; j < days.length(); j++) {
                            myDevice.schedules.add(days.getString(j));
                        }

                    }
                    // A repeated mac replaces the earlier entry, so duplicates show once.
                    deviceMap.put(myDevice.mac, myDevice);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshList();
    }

    /**
     * 显示进度条
     */
    final void showLoading() {
        DialogHelper.showLoadingDialog(this, null);
    }

    /**
     * 隐藏进度条
     */
    final void hideLoading() {
        DialogHelper.dismissLoadingDialog();
    }

    /**
     * The confirm dialog uses the bind and cancel labels; the user's choice is handled by an
     * ActivityProgressListener bound to this activity.
     */
    void showBindDialog(Activity activity, boolean cancelable, String msg) {
        DialogHelper.showConfirmDialog(activity,
                cancelable, msg,
                getString(R.string.text_bind_parent_control),
                getString(R.string.text_cancel),
                new ActivityProgressListener(this));
    }

    /**
     * 发送绑定请求
     */
    final void bindParentControl() {
        if (!MiscUtils.isNetworkConnected(this)) {
            ToastHelper.show(this, 110, "", 0);
        } else {
            // Bind uses a separate auth body and the bind request type instead of the call type
            // used elsewhere; the reply goes to SecretKeyCallback.
            String bodyStr = OpenApiRequestBuilder.getInstance().buildAuthBody(this.mac);
            try {
                requester.post(this,
                        OpenApiRequestBuilder.getInstance().buildSignedUrl(bodyStr, this.mac, OpenApiRequestBuilder.RequestType.TYPE_BIND), new StringEntity(bodyStr, "utf-8"), ApiConstants.ContentType.JSON.getMimeType(),
                        new SecretKeyCallback(this), null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Orders unset devices first, then other set statuses, then enabled ones, each group sorted by
     * name ignoring case.
     */
    private class DeviceComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return this.compareDevices((DeviceSchedule) o1, (DeviceSchedule) o2);
        }

        public int compareDevices(DeviceSchedule device1, DeviceSchedule device2) {
            // Starts at -1 so an unset device1 against a set device2, or a non-enable device1
            // against an enabled device2, sorts device1 first.
            int compSign = -1;
            if (device1.status.equals("unset")) {
                if (device2.status.equals("unset")) {
                    compSign = device1.name.compareToIgnoreCase(device2.name);
                }
            } else {
                // Example: comparing an enabled Alpha with a disabled Beta gives 1 here, so Beta
                // sorts before Alpha.
                if (device2.status.equals("unset")) {
                    compSign = 1;
                } else if (device1.status.equals("enable")) {
                    if (device2.status.equals("enable"))
                        compSign = device1.name.compareToIgnoreCase(device2.name);
                    else {
                        compSign = 1;
                    }
                } else if (!device2.status.equals("enable")) {
                    compSign = device1.name.compareToIgnoreCase(device2.name);
                }
            }
            return compSign;
        }
    }

}
