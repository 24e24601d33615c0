/*
 * Shows the online apps installed on one router and opens web pages for installing or configuring
 * them. The list is fetched by posting the account token and router id to the app-list endpoint,
 * and the same list object is shared with the adapter and read back on item clicks. The install
 * and set-app pages are started with different request codes. A receiver for the
 * "com.quanevo.plugin.update" broadcast matches those codes to pick a toast and fetch the list
 * again. onDestroy releases the receiver, the image loader and any pending requests.
 */
package com.quanevo.helper.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.UI.adapter.PluginListAdapter;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.MyListView;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.RouterState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc 路由器对应的线上应用列表
 */
public class PluginListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Created and registered in initData; onDestroy unregisters it only when it is non-null.
	 */
	private PluginResultReceiver updateReceiver;

	private HttpClient2 api;
    
    /**
     * Router whose apps are listed; sent as "rid" in the list request and in the post data of both
     * web pages.
     */
    private String routerId = "";

    // UI
    private ImageView backButton6;
    private ImageView rightButton3;
    RelativeLayout moreButton;
    private RelativeLayout addButton;
    private MyListView pluginList;
    private ProgressBar progressBar;

     private DisplayImageOptions imageOptions;

	@SuppressWarnings("deprecation")
	ArrayList plugins = new ArrayList();
	PluginListAdapter adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	TextView notifyText;
	
	@Override
	protected void onButtonClick(View view) {
		// The install page is tagged with requestCodeConfirm, which is how the receiver tells its
		// result apart from a set-app result.
		if(view == this.addButton) { //跳转到安装页面
			MobclickAgent.onEvent(PluginListActivity.this, "click_addon_install_app", this.getString(R.string.text_click_plug_ins_installation));
			Intent intent = new Intent();
			intent.setClass(PluginListActivity.this, CommonWebviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "install_app");
			bundle.putString("url", "https://app.routerhub.example/m/install_app?android_client_ver=" + QuanevoApplication.clientVersion);
			bundle.putString("postData", "token=" + AccountStore.getInstance().getToken() + "&rid=" + routerId);
			intent.putExtras(bundle);
			intent.putExtra("requestCode", ApiConstants.requestCodeConfirm);
			startActivity(intent);
		} else if(view == this.backButton6) {
			finish();
		} else if(view == this.rightButton3) { //刷新
			MobclickAgent.onEvent(PluginListActivity.this, "click_addon_management_refresh", getResources().getString(R.string.tongji_click_addon_management_refresh));
			// Refresh only runs when online; offline, nothing happens here, not even the toast
			// that initLayout would show.
			if(MiscUtils.isNetworkConnected(this)) {
				// Shows the loading dialog first, then posts the list request again.
				bindViews();
	        	initLayout();
			}
		}
	}

	@Override
	protected void initData() {
		this.api = QuanevoApplication.getHttpClient();
		// Icons show default_icon while loading and on failure, are cached in memory and on disk,
		// get corners rounded with radius 30 and are decoded as RGB_565, which uses two bytes per
		// pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_icon)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(30))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.default_icon).build();
		// getStringExtra returns null when the extra is absent, which replaces the empty default.
		this.routerId = getIntent().getStringExtra("routerId");
		// These lookups need the layout set in initViews to be in place already, or findViewById
		// returns null.
		this.backButton6 = (ImageView)this.findViewById(R.id.back_btn);
		this.rightButton3 = (ImageView)this.findViewById(R.id.right_btn);
		this.rightButton3.setVisibility(View.VISIBLE);
		this.setTitleRes(R.string.plugs_mnanger);
		this.pluginList = (MyListView) this.findViewById(R.id.plugs_list);
		this.progressBar = (ProgressBar) this.findViewById(R.id.progress_plugs);
		this.moreButton = (RelativeLayout) this.findViewById(R.id.more_btn);
		this.addButton = (RelativeLayout) this.findViewById(R.id.add_plugs);
		this.notifyText = (TextView)this.findViewById(R.id.notify_tx);
		
		// The more button is hidden on this page.
		this.moreButton.setVisibility(View.GONE);
		// The adapter gets the HTTP client, image settings, router id and the shared list before
		// it is attached to the list view.
		adapter = new PluginListAdapter(this, api);
		adapter.setDisplayOptions(imageOptions);
		adapter.setImageLoader(imageLoader);
		adapter.setActivity(this);
		adapter.setRouterId(routerId);
		adapter.setItems(plugins);
		pluginList.setAdapter(adapter);
		
		//注册接收器
		registerUpdateReceiver();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.plugs_activity);
	}

	@Override
	protected void refreshData() {
	}

	private void initLayout() {
		// Offline: shows a toast with code 110 and sends no request.
		if(!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(this, 110, "", 0);
			return ;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", AccountStore.getInstance().getToken());
        params.put("rid", routerId);
        RequestParams param = new RequestParams(params);
		// The activity is passed as the request context, and onDestroy cancels requests by that
		// same context.
		api.post(this, ApiConstants.getAppListUrl, param, new PluginListRequestCallback(this));		
	}
	
	  final void bindViews() {
	        DialogHelper.showLoadingDialog(this, new PluginListDismissCallback(this));
	    }


	    final void hideLoading() {
	        DialogHelper.dismissLoadingDialog();
	    }

	/** The list has arrived (done) or is loading again: hides or shows the progress bar. */
	void setRefreshing(boolean done) {
		progressBar.setVisibility(done ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void initListeners() {
		this.backButton6.setOnClickListener(this);
		this.rightButton3.setOnClickListener(this);
		this.addButton.setOnClickListener(this);
		this.pluginList.setOnItemClickListener(this);

		// The first list load starts here, once all click listeners are attached.
		initLayout();
	}

	@Override
	public void onItemClick(AdapterView arg0, View view, int index, long arg3) { //进入插件状态设置页面或是卸载插件
		MobclickAgent.onEvent(PluginListActivity.this, "setapp", this.getString(R.string.text_changing_the_plug_in_state));
		Intent intent = new Intent();
		intent.setClass(PluginListActivity.this, CommonWebviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "set_app");
		bundle.putString("url", "https://app.routerhub.example/m/set_app?android_client_ver=" + QuanevoApplication.clientVersion);
		// The clicked position indexes plugins directly, so list order and adapter order must stay
		// the same.
		bundle.putString("postData", "token=" + AccountStore.getInstance().getToken() + "&rid=" + routerId + "&sid=" + ((RouterState)plugins.get(index)).getName());
		intent.putExtras(bundle);
		// requestCodeRetry marks results from this page for the first branch of the receiver.
		intent.putExtra("requestCode", ApiConstants.requestCodeRetry);
		startActivity(intent);
	}
	
	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter("com.quanevo.plugin.update");
		updateReceiver = new PluginResultReceiver();
		// From API 33 a receiver registered at runtime must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED stops other apps from delivering this action to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(updateReceiver, filter);
		}
	}
	
	private void unregisterUpdateReceiver() {
		unregisterReceiver(updateReceiver);
	}
	
	@Override
	protected void onDestroy() {
		if (imageLoader != null) {
            imageLoader.stop();
        }
		// Cancels the list requests posted with this activity as their context.
		if(api != null)
			api.cancelRequests(this, true);
		if(updateReceiver != null)
			unregisterUpdateReceiver();
		super.onDestroy();
	}

	/**
	 * 提交插件新状态后的修改结果接收器
	 */
	class  PluginResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(intent != null) {
				int requestCode = intent.getIntExtra("requestCode",-1);
				String codeText = intent.getStringExtra("code");
				// Accepts only an optional minus and 1 to 9 digits, so Integer.valueOf below
				// cannot overflow: "-42" passes, while null or "1234567890" drops the broadcast
				// with no toast.
				if(codeText == null || !codeText.matches("-?\\d{1,9}"))
					return;
				// Result from the set-app page: an uninstall or a settings change.
				if(requestCode == ApiConstants.requestCodeRetry) { //进入插件状态设置页面或是卸载插件
					int code = Integer.valueOf(intent.getExtras().getString("code"));
					String msg = intent.getExtras().getString("msg");
					String action = intent.getExtras().getString("action");
					// Code 0 picks the toast from the action. Any other action shows no toast, but
					// the list is still fetched again.
					if(code == 0) {
						if(action.equalsIgnoreCase("app_uninstall"))
							ToastHelper.show(arg0, -1, getResources().getString(R.string.uninstall_suceess), 1);
						else if(action.equalsIgnoreCase("app_modify"))
							ToastHelper.show(arg0, -1, getResources().getString(R.string.setting_suceess), 1);
						
						//卸载或修改之后需要刷新插件目录
						initLayout();
					} else {
						// Codes above 9999 show the server's msg text. For example, 10001 shows
						// msg, while 500 passes empty text and leaves ToastHelper to handle the
						// code.
						if(code > 9999)
							ToastHelper.show(arg0, code, msg, 0);
						else
							ToastHelper.show(arg0, code, "", 0);
					}
				} else if(requestCode == ApiConstants.requestCodeConfirm) { //安装
					// Result from the install page, handled the same way except that no action
					// extra is read.
					int code = Integer.valueOf(intent.getExtras().getString("code"));
					String msg = intent.getExtras().getString("msg");
					if(code == 0) {
						ToastHelper.show(arg0, -1, getResources().getString(R.string.install_suceess), 0);
						
						//安装之后需要刷新插件目录
						initLayout();
					} else {
						if(code > 9999)
							ToastHelper.show(arg0, code, msg, 0);
						else
							ToastHelper.show(arg0, code, "", 0);
					}
				}
			}
		}
	}
}
