/*
 * Shows push messages, first from the local MessageDao2 store and then from the server through
 * RouterApi. initViews builds the XListView and adapter. initData sets the title, registers a
 * refresh broadcast receiver and calls loadLocalMessages, which sorts the list and posts handler
 * message 1 (update the list) and, when due, 12 (fetch from the server). Pull-to-refresh,
 * load-more and the broadcast all go through fetchMessages with an action string. Tapping a
 * message marks it read and opens a screen chosen by its numeric type. onDestroy cancels requests,
 * stores the fetch time read by loadLocalMessages, saves on a background thread and unregisters
 * the receiver.
 */
package com.quanevo.helper.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.helper.DAL.dao.MessageDao2;
import com.quanevo.helper.UI.adapter.MessageCenterAdapter;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.XListView;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.AppPreferences;
import com.quanevo.helper.Util.CommonUtil;
import com.quanevo.helper.Util.response.loader.RouterApi;
import com.quanevo.helper.data.push.DeviceInfo;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.SortComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MessageCenterActivity extends BaseActivity
    implements com.quanevo.helper.UI.base.BaseActivity.TitleButtonListener, XListView.OnLoadListener
{
    /**
     * Any broadcast matching the filter in registerLoadReceiver calls onRefresh, which re-requests
     * the first refreshCount (20) messages.
     */
    public class LoadMoreReceiriver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            onRefresh();
        }

        public LoadMoreReceiriver()
        {
        }
    }


    /**
     * pageSize (10) sizes load-more requests and refreshCount (20) sizes refreshes. msgUpdateList
     * (1) and msgFetchServer (12) match the handler codes that loadLocalMessages posts. The
     * handler runs on the main looper.
     */
    public MessageCenterActivity()
    {
        forceRefresh = false;
        pageSize = 10;
        refreshCount = 20;
        msgFetchServer = 12;
        msgUpdateList = 1;
        handler = new MessageCenterHandler(this, Looper.getMainLooper());
    }

    @Override
    protected void onButtonClick(View view)
    {
    }

    @Override
    protected void initData()
    {
        setRightText2(getString(R.string.text_settings));
        setTitleRes(R.string.text_message_center);
        getIntent();
        httpClient = QuanevoApplication.getHttpClient();
        loader = new RouterApi(this);
        token = AccountStore.getInstance().getToken();
        emptyView = (RelativeLayout)findViewById(R.id.msg_center_no_message);
        // The receiver is registered here and unregistered in onDestroy, so both calls happen once
        // per activity instance.
        registerLoadReceiver();
        // This needs messageList, which initViews creates, so initViews has to run before
        // initData.
        loadLocalMessages();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.message_center_activity);
        listView = (XListView)findViewById(R.id.lv_messages);
        adapter = new MessageCenterAdapter(this);
        messageList = new ArrayList();
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);
        listView.setPullLoadEnabled(false);
        listView.setPullLoadEnabled(false);
    }

    @Override
    protected void refreshData()
    {
    }

    private void loadLocalMessages()
    {
        // The store's list is copied into messageList and then cleared, so messageList alone holds
        // the entries afterward.
        ArrayList arraylist = MessageDao2.getInstance().getMessages();
        if (arraylist != null && arraylist.size() > 0)
        {
            messageList.clear();
            messageList.addAll(arraylist);
            arraylist.clear();
        }
        if (messageList != null && messageList.size() > 0)
        {
            sortMessages(messageList);
            // The local list is shown before any server fetch. An empty store always leads to a
            // fetch (code 12).
            handler.sendEmptyMessage(1);
            long l = AppPreferences.getInstance().getTimeGoingMessage();
            // fetch from the server only when forced or the last fetch is older than three minutes
            if (!forceRefresh && System.currentTimeMillis() - l <= 0x2bf20L)
                return;
            handler.sendEmptyMessage(12);
            return;
        } else
        {
            messageList = new ArrayList();
            handler.sendEmptyMessage(12);
            return;
        }
    }

    @Override
    protected void initListeners()
    {
        setTitleButtonListener(this);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView adapterview, View view, int i, long l)
            {
                // positions are shifted by the list header
                i--;
                // A tap on the header (-1 after the shift) or past the end of the list is ignored.
                if (i < 0 || i >= messageList.size())
                {
                    return;
                } else
                {
                    DeviceInfo deviceinfo = (DeviceInfo)messageList.get(i);
                    handleMessage(deviceinfo);
                    return;
                }
            }

        });
    }

    @Override
    public void onTitleButtonClick(int i)
    {
        MobclickAgent.onEvent(this, "click_setting_at_msgcenter");
        // Result code 9001 for request 6001 is handled in onActivityResult.
        startActivityForResult(new Intent(this, MessageSwitchActivity.class), 6001);
    }

    public void fetchMessages(boolean showProgress, int start, int count, String action)
    {
        // The listener is replaced on every call, so only the most recent request's callback is
        // attached. The action string goes to the callback.
        loader.setListener(new MessageCenterListCallback(this, action, showProgress));
        loader.getMessageList(start, count);
    }

    void finishLoad(String action)
    {
        // Only "Refresh" and "prepareData" drop the current items. Every action disables both pull
        // directions, and an empty list reveals the empty view.
        ToastHelper.show(this, -1, getString(R.string.text_no_more_news), 1);
        if ("Refresh".equals(action) || "prepareData".equals(action))
        {
            messageList.clear();
            adapter.notifyDataSetChanged();
        }
        listView.setPullRefreshEnabled(false);
        listView.setPullLoadEnabled(false);
        if (messageList == null || messageList.size() <= 0)
            emptyView.setVisibility(View.VISIBLE);
    }

    final void showLoading()
    {
        DialogHelper.showLoadingDialog(this, null);
    }

    final void hideLoading()
    {
        DialogHelper.dismissLoadingDialog();
    }

    void handleMessage(DeviceInfo deviceinfo)
    {
        // The read mark is sent before any check, so even a message that opens no screen is marked
        // read.
        markAsRead(deviceinfo);
        String rid = deviceinfo.getRouterId();
        String type = deviceinfo.getType();
        String mid = deviceinfo.getMessageId();
        String sid = deviceinfo.getSid();
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(mid) || TextUtils.isEmpty(rid))
            return;
        // type must be a decimal integer string here, because Integer.parseInt throws on anything
        // else.
        int i = Integer.parseInt(type);
        // these message types operate on the router and need permission for it
        if ((i == 22 || i == 23 || i == 24 || i == 51 || i == 52 || i == 53) && !checkPermission(rid).booleanValue())
            return;
        // The raw type is stored first. Types 11–13 and 51–53 overwrite it with "promotion" or the
        // plug-in value. For example, type "52" on an owned router opens the web view with the
        // update title and serviceViewUrl, while type "99" returns before any analytics event.
        Intent intent = new Intent();
        intent.putExtra("from", "PUSH_MESSAGE");
        intent.putExtra("mid", mid);
        intent.putExtra("rid", rid);
        intent.putExtra("type", type);
        if (i == 11 || i == 12 || i == 13)
        {
            intent.putExtra("title", getString(R.string.text_events));
            intent.putExtra("type", "promotion");
            intent.putExtra("url", deviceinfo.getUrl());
            intent.setClass(this, CommonWebviewActivity.class);
        } else
        if (i == 21 || i == 25 || i == 31 || i == 32)
        {
            intent.putExtra("CreateTime", deviceinfo.getTimestamp());
            intent.setClass(this, MessageManageActivity.class);
        } else
        if (i == 22)
            intent.setClass(this, SingleAddSpeedActivity.class);
        else
        if (i == 23)
            intent.setClass(this, ChangeChannelActivity.class);
        else
        if (i == 24)
            intent.setClass(this, HeathRouterActivity.class);
        else
        if (i == 41)
            intent.setClass(this, BackHomeReportActivity.class);
        else
        if (i == 51)
        {
            intent.putExtra("type", "upgrate_plugin_of_push");
            intent.putExtra("postData", CommonUtil.buildRequestParams(rid, sid));
            intent.putExtra("title", getString(R.string.text_new_plug_ins));
            intent.putExtra("url", ApiConstants.serviceViewUrl);
            intent.setClass(this, CommonWebviewActivity.class);
        } else
        if (i == 52)
        {
            intent.putExtra("type", "upgrate_plugin_of_push");
            intent.putExtra("postData", CommonUtil.buildRequestParams(rid, sid));
            intent.putExtra("title", getString(R.string.text_update_plug_in));
            intent.putExtra("url", ApiConstants.serviceViewUrl);
            intent.setClass(this, CommonWebviewActivity.class);
        } else
        if (i == 53)
        {
            intent.putExtra("type", "upgrate_plugin_of_push");
            intent.putExtra("postData", CommonUtil.buildRequestParams(rid, sid));
            intent.putExtra("title", getString(R.string.text_modify_plug_in_configuration));
            intent.putExtra("url", ApiConstants.serviceViewSetUrl);
            intent.setClass(this, CommonWebviewActivity.class);
        } else
        {
            return;
        }
        // The message type is reported only when one of the branches above chose a screen.
        reportMessageType(type);
        startActivity(intent);
    }

    private Boolean checkPermission(String s)
    {
        // A router the account does not have gives a warning toast and false, which stops
        // handleMessage.
        if (AccountStore.getInstance().hasRouter(s))
            return Boolean.valueOf(true);
        else
            ToastHelper.show(this, -1, getString(R.string.text_you_do_not_have_permission_to_operate_this_router), 0, com.quanevo.helper.UI.view.util.ToastHelper.ToastType.WARN);
        return Boolean.valueOf(false);
    }

    private void reportMessageType(String s)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("message_type", s);
        MobclickAgent.onEvent(this, "click_msgcell_access_msgmanager", hashmap);
    }

    @Override
    public void onPause()
    {
        // Hiding the loading dialog on pause keeps it from staying up after the activity leaves
        // the foreground.
        hideLoading();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        httpClient.cancelRequests(this, false);
        // The stored time is the one loadLocalMessages compares against before deciding to fetch
        // from the server again.
        AppPreferences.getInstance().setTimeGoingMessage(System.currentTimeMillis());
        System.out.println((new StringBuilder("size shit == ")).append(messageList.size()).toString());
        // The save work runs on a new thread so that onDestroy does not block on it.
        initLayout();
        unregisterLoadReceiver();
        super.onDestroy();
    }

    public void sortMessages(ArrayList arraylist)
    {
        // The list is sorted in place, newest id first, by the reverse id comparator.
        Collections.sort(arraylist, new SortComparators.ReverseIdComparator());
    }

    public void initLayout()
    {
        (new Thread(new MessageCenterSaveTask(this))).start();
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        if (i == 6001 && j == 9001 && intent != null)
        {
            // After "read all", the local store is reloaded. After "delete all", the list is
            // emptied and dropped, and then reloaded from the store.
            boolean flag = intent.getBooleanExtra("readedAllOk", false);
            boolean flag1 = intent.getBooleanExtra("deleteAllOk", false);
            if (flag)
                loadLocalMessages();
            if (flag1)
            {
                messageList.clear();
                messageList = null;
                adapter.notifyDataSetChanged();
                loadLocalMessages();
            }
        }
        super.onActivityResult(i, j, intent);
    }

    private void markAsRead(DeviceInfo deviceinfo)
    {
        String isRead = deviceinfo.getIsRead();
        String mid = deviceinfo.getMessageId();
        // "1" means already read, so only unread messages send a status update. The fetch listener
        // is cleared first so that the update callback is the only one attached.
        if (!"1".equals(isRead))
        {
            loader.clearListener();
            loader.setListener(new MessageReadUpdateCallback(this, deviceinfo));
            loader.updateMessageStatus(mid, "1");
        }
    }

    @Override
    public void onRefresh()
    {
        fetchMessages(false, 0, refreshCount, "Refresh");
    }

    @Override
    public void onLoadMore()
    {
        int i = 0;
        // With more than pageSize minus 2 (8) items, the next 0-based offset is the size. For
        // example, 10 items give offset 10. Smaller lists restart at 0.
        if (messageList != null && messageList.size() > pageSize - 2)
            i = messageList.size();
        fetchMessages(false, i, pageSize, "LoadMore");
    }

    private void registerLoadReceiver()
    {
        receiver = new LoadMoreReceiriver();
        IntentFilter intentfilter = new IntentFilter("hiwifi.helper.current.messagecenter");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it. Older versions use the plain registration.
        intentfilter.setPriority(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentfilter);
        }
    }

    private void unregisterLoadReceiver()
    {
        // The null check skips unregistering when registerLoadReceiver never ran.
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    private HttpClient2 httpClient;
    MessageCenterAdapter adapter;
    XListView listView;
    ArrayList messageList;
    private String token;
    private RouterApi loader;
    RelativeLayout emptyView;
    private LoadMoreReceiriver receiver;
    private boolean forceRefresh;
    private final int pageSize;
    private final int refreshCount;
    private final int msgFetchServer;
    private final int msgUpdateList;
    Handler handler;


}
