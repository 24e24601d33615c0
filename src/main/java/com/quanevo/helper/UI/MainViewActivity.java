/*
 * Runs the home screen for the selected router. initData restores the router list and current
 * router from files, builds the grid and router-list tab, and registers the update receiver. It
 * also resends earlier failed logouts and starts the bind and client-version checks. refreshData
 * reloads the bound list when logged in, otherwise it shows the login panel. Helpers such as
 * defaultSelect, updateRouterViews, fetchCountEnable and requestTraffic all work on the shared
 * currentRouter and routerList, which callback and listener classes reach through package-private
 * fields. onPause stops traffic polling and timers; onDestroy detaches the receiver and the
 * BindManager listener.
 */
package com.quanevo.helper.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.igexin.slavesdk.MessageManager;
import com.quanevo.QuanevoApplication;
import com.quanevo.R;
import com.quanevo.helper.DAL.cache.CacheKey;
import com.quanevo.helper.DAL.storage.PreferencesUtil;
import com.quanevo.helper.DAL.task.ExamTimer;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.BadgeView;
import com.quanevo.helper.UI.view.ChartView;
import com.quanevo.helper.UI.view.ExpandTabView;
import com.quanevo.helper.UI.view.MainGridView;
import com.quanevo.helper.UI.view.RouterStatusView;
import com.quanevo.helper.UI.view.RouterTitleView;
import com.quanevo.helper.UI.view.ViewRight;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.NetworkUtil;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.Util.response.loader.RouterApi;
import com.quanevo.helper.Util.storage.ObjectFileStore;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.PushMessageModel;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.helper.model.VersionInfo;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

/**
 * 主界面：当前路由器的名称和状态、实时流量曲线、功能格子，以及路由器列表、绑定、固件升级。
 */
public class MainViewActivity extends BaseActivity implements BindManager.DeviceListener,
		ViewRight.OnItemSelectListener, ViewRight.OnAddClickListener {

	/** 格子的图标，与R.array.nine_grid的标题一一对应 */
	private static final int[] GRID_ICONS = { R.drawable.icon_lookup, R.drawable.icon_checkup,
			R.drawable.icon_speedup, R.drawable.icon_wifiroad, R.drawable.icon_health,
			R.drawable.icon_through, R.drawable.icon_plugin, R.drawable.icon_admin,
			R.drawable.icon_discovery, R.drawable.icon_contral, R.drawable.jwx_icon_big };

	// 视图
	View titleView;
	/**
	 * These four panels are alternatives: showLoginView hides the content, empty and offline
	 * panels and shows only the error panel with its retry button.
	 */
	View contentView;
	View emptyView;
	View offlineView;
	View errorView;
	RouterTitleView titleBar;
	RouterStatusView routerStatus;
	ChartView trafficChart;
	MainGridView menuView;
	ExpandTabView expandTabView;
	ViewRight viewRight;
	BadgeView unreadCount;
	View bindPrompt;
	Animation clickAnimation;
	int contentHeight;

	// 网络与定时
	HttpClient2 httpClient;
	Handler handler = new MainViewHandler(this);
	/**
	 * Drives refreshTimer; onPause drops every pending callback and message on it with
	 * removeCallbacksAndMessages(null).
	 */
	Handler refreshHandler = new Handler();
	ExamTimer refreshTimer;
	ExamTimer trafficTimer;
	/** 其他页面改了路由器（改名、WiFi开关、重启、升级……）后发来的com.helper.updatevalue */
	private final RouterValueReceiver valueReceiver = new RouterValueReceiver(this);
	/**
	 * Recreated by each startTrafficSmoothing call and set back to null by stopTraffic.
	 */
	private Timer smoothTimer;
	/** 流量查询间隔 */
	int pollInterval = 5000;

	// 路由器
	RouterInfo currentRouter;
	/**
	 * The same list instance is handed to ViewRight, so changes here are followed by
	 * viewRight.notifyDataChanged() and selection uses indexes into this list.
	 */
	ArrayList<RouterInfo> routerList = new ArrayList<RouterInfo>();
	/**
	 * Also set from the bind page's result in onActivityResult, before the list is refreshed.
	 */
	String routerMac;
	boolean refreshing;
	boolean routerLoading = true;
	boolean firstLoad = true;
	boolean pendingRefresh;
	boolean nameFetched;
	boolean finished;
	/**
	 * True from onPause until the next refreshData, while finished becomes true only in onDestroy.
	 */
	boolean stopped;

	// 流量
	boolean trafficListLoaded;
	boolean trafficListFailed;
	boolean trafficLoaded;
	/**
	 * The two samples that interpolateTraffic walks between; onItemSelect zeroes both, so a new
	 * router's curve does not start from the old router's value.
	 */
	long previousTraffic;
	long nextTraffic;
	/**
	 * Step counter for interpolateTraffic, reset to 0 each time smoothing starts.
	 */
	int smoothCount;

	// 绑定
	String securityKey;
	/**
	 * Starts at -1; onActivityResult copies issetSafe into it when a bind result arrives.
	 */
	int securityState = -1;
	String supportClientBind = "";
	String bindMac = "";
	int issetSafe = -1;
	int autoBind = -1;

	// 固件升级
	int needUpgrade;
	int forceUpgrade;
	String changelog = "";
	String version = "";
	boolean upgradeDialogShown;
	String serverErrorText = "";

	// 体检与客户端升级
	PushMessageModel examRecord = new PushMessageModel();
	String apkUrl;
	private Dialog updateDialog;
	/**
	 * Starts at 0, so the first back press always shows the exit toast.
	 */
	private long exitTime;

	@Override
	protected void initViews() {
		setContentView(R.layout.main);
	}

	@Override
	protected void initData() {
		View root = findViewById(android.R.id.content);
		// Panels that are looked up by tag are searched under the content root; the rest are found
		// by id.
		titleView = root.findViewWithTag("title_view");
		contentView = findViewById(R.id.maincontainer);
		emptyView = root.findViewWithTag("empty_view");
		offlineView = root.findViewWithTag("offline_view");
		errorView = root.findViewWithTag("error_view");
		titleBar = (RouterTitleView) findViewById(R.id.router_title);
		routerStatus = (RouterStatusView) root.findViewWithTag("router_status");
		trafficChart = (ChartView) findViewById(R.id.cv);
		menuView = (MainGridView) findViewById(R.id.vgv);
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		unreadCount = (BadgeView) findViewById(R.id.unread_cnt);
		// Kept hidden until onUnreadCount reports a positive count.
		unreadCount.hide();
		bindPrompt = findViewById(R.id.device_oauth);

		httpClient = QuanevoApplication.getHttpClient();
		clickAnimation = AnimationUtils.loadAnimation(this, R.anim.scalsmalltobig);

		trafficChart.setPointCount(60);
		trafficChart.setDisplayModes(true, true);
		// post queues LayoutAdjustRunnable on the view's message queue, so it runs after initData
		// returns rather than inside it.
		titleView.post(new LayoutAdjustRunnable(this));

		String[] labels = getResources().getStringArray(R.array.nine_grid);
		// Bounded by both arrays, so a label without an icon, or an icon without a label, is
		// skipped rather than causing an index error.
		for (int i = 0; i < labels.length && i < GRID_ICONS.length; i++) {
			menuView.addItem(labels[i], BitmapFactory.decodeResource(getResources(), GRID_ICONS[i]));
		}

		// 上次保存的路由器列表和当前路由器
		ArrayList savedList = ObjectFileStore.loadList("routerlist.obj");
		// A missing list file gives null and leaves the list empty.
		if (savedList != null) {
			routerList.addAll(savedList);
		}
		ArrayList savedRouter = (ArrayList) ObjectFileStore.loadObject(this, "routerinfo.obj");
		// Only the first stored element is used; a missing or empty file leaves currentRouter and
		// routerMac null.
		if (savedRouter != null && savedRouter.size() > 0) {
			currentRouter = (RouterInfo) savedRouter.get(0);
			routerMac = currentRouter.getMac();
		}

		viewRight = new ViewRight(this, routerList);
		viewRight.setOnItemSelectListener(this);
		viewRight.setOnAddClickListener(this);
		ArrayList tabTitles = new ArrayList();
		tabTitles.add(getString(R.string.text_router_list));
		ArrayList tabViews = new ArrayList();
		tabViews.add(viewRight);
		expandTabView.setupTabs(tabTitles, tabViews);

		refreshTimer = new ExamTimer();
		refreshTimer.setHandler(refreshHandler);
		// One minute between refreshes.
		refreshTimer.setInterval(60000);

		BindManager.getInstance().setListener(this);
		// From Android 13 a receiver can be registered as not exported, so it receives only
		// broadcasts from this app or the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(valueReceiver, new IntentFilter("com.helper.updatevalue"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(valueReceiver, new IntentFilter("com.helper.updatevalue"));
		}

		// 以前登出失败的账号再通知服务器一次
		Map pushUids = AccountStore.getInstance().getAllPushUids();
		// Each key is an account and each value is passed on as a string; every logout is sent
		// independently and reports back to TokenStateListener.
		for (Iterator iterator = pushUids.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			BindManager.getInstance().logout(getApplicationContext(), String.valueOf(entry.getValue()),
					(String) entry.getKey(), new TokenStateListener(this));
		}

		// 在路由器的WiFi下时检查是否有可绑定的路由器
		if (AccountStore.getInstance().isLoggedIn() && NetworkUtil.isWifiConnected(this)) {
			// Checked only when logged in and on WiFi; the bind button and onAddClick run the same
			// request on demand.
			httpClient.get(this, ApiConstants.systemInfoUrl, new RouterBindCallback(this, true));
		}

		// 客户端新版本检查：回复交给handler的消息11
		httpClient.post(this, ApiConstants.checkAndroidUpgradeUrl,
				new RequestParams("vercode", getString(R.string.text_app_version_code)), new AppVersionCallback(this));
	}

	@Override
	protected void initListeners() {
		menuView.setOnItemClickListener(new MainViewItemClickListener(this));
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.message_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.bind_router_btn).setOnClickListener(this);
		findViewById(R.id.device_oauth).setOnClickListener(this);
		findViewById(R.id.error_btn).setOnClickListener(this);
	}

	@Override
	protected void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.message_btn:
			startActivity(new Intent(this, MessageCenterActivity.class));
			break;
		case R.id.login_btn:
			// Request code 512 identifies the login result in onActivityResult.
			startActivityForResult(new Intent(this, UserLoginActivity.class), 512);
			overridePendingTransition(R.anim.config_item_up, R.anim.home_dissmiss);
			break;
		case R.id.bind_router_btn:
			httpClient.get(this, ApiConstants.systemInfoUrl, new RouterBindCallback(this, false));
			break;
		case R.id.device_oauth:
			DialogHelper.showConfirmDialog(this, attached,
					getString(R.string.text_you_need_to_upgrade_or_install_the_phone_plug_in_for_remote_control),
					getString(R.string.text_ensure), getString(R.string.text_cancel), new UpgradeConfirmListener(this));
			break;
		case R.id.error_btn:
			refreshRouterList(true);
			break;
		}
	}

	@Override
	protected void refreshData() {
		// Cleared here so the stopped state set in onPause lasts only until the screen refreshes
		// again.
		stopped = false;
		if (AccountStore.getInstance().isLoggedIn()) {
			refreshRouterList(true);
		} else {
			showLoginView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 绑定页面返回 {code, msg, mac}：onResume刷新列表后再做安全设置或取云端密钥（MainViewHandler）
		if (requestCode == ApiConstants.requestCodeSelect && resultCode == 0 && data != null
				&& !TextUtils.isEmpty(data.getStringExtra("mac"))) {
			routerMac = data.getStringExtra("mac");
			securityKey = routerMac;
			securityState = issetSafe;
			pendingRefresh = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The stopped flag is set first, then polling is torn down, then queued refresh work is
		// removed, and refreshTimer is cancelled last.
		stopped = true;
		stopTraffic();
		refreshHandler.removeCallbacksAndMessages(null);
		refreshTimer.cancel();
	}

	/**
	 * 停止流量查询和曲线平滑：离开页面或换路由器时
	 */
	void stopTraffic() {
		// Clearing this makes the next refreshRouterStatus reload the traffic list.
		trafficListLoaded = false;
		if (trafficTimer != null) {
			trafficTimer.cancel();
			// The timers are nulled so that a later call can tell none is running and create new
			// ones.
			trafficTimer = null;
		}
		if (smoothTimer != null) {
			smoothTimer.cancel();
			smoothTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		finished = true;
		expandTabView.dismissPopup();
		trafficChart.cancelRefresh();
		BindManager.getInstance().setListener(null);
		unregisterReceiver(valueReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press first closes an open router-list popup and goes no further.
			if (expandTabView.dismissPopup()) {
				return true;
			}
			// 两秒内按两次返回键退出
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastHelper.show(this, -1, getString(R.string.text_press_again_to_exit_the_program), 0);
				exitTime = System.currentTimeMillis();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按格子标题打开对应的页面
	 */
	static void openPluginDetail(MainViewActivity activity, String label) {
		// Every matched label dereferences router, so currentRouter must be set. A label that
		// matches nothing returns without touching it.
		RouterInfo router = activity.currentRouter;
		Intent intent = new Intent();
		// Labels are compared with the localized grid titles, so a grid title that differs from
		// these strings opens nothing.
		if (label.equals(activity.getString(R.string.text_i_look_up))) {
			intent.setClass(activity, ICheckCheckActivity.class);
			intent.putExtra("rid", router.getRouterId());
			intent.putExtra("mac", router.getMac());
		} else if (label.equals(activity.getString(R.string.tijian_add_speed))) {
			intent.setClass(activity, PhysicalAddSpeedActivity.class);
			intent.putExtra("routerInfo", router);
			intent.putExtra("reveiver", activity.examRecord);
		} else if (label.equals(activity.getString(R.string.single_addspeed))) {
			intent.setClass(activity, SingleAddSpeedActivity.class);
			intent.putExtra("routerId", router.getRouterId());
			intent.putExtra("mac", router.getMac());
		} else if (label.equals(activity.getString(R.string.text_wifi_traffic))) {
			intent.setClass(activity, ChangeChannelActivity.class);
			intent.putExtra("operateRouterMac", router.getMac());
			intent.putExtra("rid", router.getRouterId());
		} else if (label.equals(activity.getString(R.string.text_health_routing))) {
			intent.setClass(activity, HeathRouterActivity.class);
			intent.putExtra("routerInfo", router);
		} else if (label.equals(activity.getString(R.string.crossOnOrOff))) {
			intent.setClass(activity, OneKeyCrossWallActivity.class);
			intent.putExtra("routerInfo", router);
		} else if (label.equals(activity.getString(R.string.plugs_mnanger))) {
			intent.setClass(activity, PluginListActivity.class);
			intent.putExtra("routerId", router.getRouterId());
		} else if (label.equals(activity.getString(R.string.text_routers_background))) {
			// 确认手机连着这台路由器后才打开它的管理页面
			BindManager.getInstance().queryRouterInfo(activity, router.getMac(),
					new RouterBackgroundCheckCallback(activity), new EmptyResultCallback(activity),
					ToastHelper.ToastType.CALLBACK);
			return;
		} else if (label.equals(activity.getString(R.string.text_found))) {
			intent.setClass(activity, MyHiwifiActivity.class);
			intent.putExtra("routerInfo", router);
		} else if (label.equals(activity.getString(R.string.text_parental_ctrl))) {
			intent.setClass(activity, ICheckCheckActivity2.class);
			intent.putExtra("rid", router.getRouterId());
			intent.putExtra("mac", router.getMac());
		} else if (label.equals(activity.getString(R.string.text_signal_extender))) {
			intent.setClass(activity, JiSatelliteActivity.class);
			intent.putExtra("rid", router.getRouterId());
			intent.putExtra("rpt_count", router.getRptCount());
		} else {
			return;
		}
		activity.startActivity(intent);
	}

	/**
	 * 用网页打开路由器的页面：有这台路由器的云端密钥时带密钥登录管理后台，否则直接打开。
	 */
	static void openGuidePage(Context context, String title, String url) {
		RouterInfo router = QuanevoApplication.getInstance().getCurrentRouter();
		// The cached key is stored under the router's MAC in the LOGIN_CACHE preferences; with no
		// current router it is empty, so the promotion page type is used.
		String key = router == null ? "" : (String) PreferencesUtil.getValue(context, CacheKey.LOGIN_CACHE.getKey(), router.getMac(), "");
		Intent intent = new Intent(context, CommonWebviewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		if (TextUtils.isEmpty(key)) {
			intent.putExtra("type", CommonWebviewActivity.PageType.PROMOTION.getLabel());
		} else {
			intent.putExtra("type", CommonWebviewActivity.PageType.ROUTER_BACKSTAGE.getLabel());
			intent.putExtra("key", key);
		}
		context.startActivity(intent);
	}

	/**
	 * 获取绑定的路由器列表
	 */
	void refreshRouterList(boolean showLoading) {
		RequestParams params = new RequestParams("token", AccountStore.getInstance().getToken());
		httpClient.post(this, ApiConstants.bindListUrl, params, new RouterListCallback(this, showLoading));
	}

	/**
	 * 升级后路由器会重启：重新获取列表和路由器概况
	 */
	void reloadRouterInfo() {
		refreshRouterList(false);
		fetchCountEnable(false);
	}

	/**
	 * 在线路由器的流量曲线和上次体检得分
	 */
	void refreshRouterStatus() {
		// The list is reloaded only when it has not loaded yet or the last attempt failed, and the
		// chart is cleared first. The score request below is sent on every call.
		if (!trafficListLoaded || trafficListFailed) {
			trafficChart.clearData();
			requestTraffic("api/clinet/get_traffic_list");
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AccountStore.getInstance().getToken());
		map.put("rid", currentRouter.getRouterId());
		map.put("android_client_ver", String.valueOf(QuanevoApplication.clientVersion));
		httpClient.post(this, "https://m.exam-service.example/api/Exam/getLastHistory",
				new RequestParams(map), new ExamScoreCallback2(this));
	}

	void checkRouterUpgrade() {
		httpClient.post(this, ApiConstants.checkRouterUpgradeUrl, routerParams(), new UpgradeInfoCallback(this));
	}

	void fetchRouterName() {
		httpClient.post(this, ApiConstants.getNpUrl, routerParams(), new RouterNameCallback(this));
	}

	/**
	 * 路由器概况：WiFi、LED、休眠时间、穿墙、中继数和连接设备数
	 */
	void fetchCountEnable(boolean showLoading) {
		// 手机还没有这台路由器的密钥时先绑定，结果见onStatus
		if (!AccountStore.getInstance().hasSecret(currentRouter.getMac())) {
			BindManager.getInstance().bindDeviceInfo(this, currentRouter);
			return;
		}
		// A loading indicator is requested when the caller asks for one or when a refresh is
		// already in progress.
		new RouterApi(this).getMobileViewInfo(this, currentRouter.getRouterId(), currentRouter.getMac(),
				new MobileViewCallback(this, showLoading || refreshing), new EmptyResultCallback(this),
				ToastHelper.ToastType.CALLBACK);
	}

	void startUpgrade() {
		httpClient.post(this, ApiConstants.doRouterUpgradeUrl, routerParams(), new FirmwareUpgradeCallback(this));
	}

	private RequestParams routerParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AccountStore.getInstance().getToken());
		map.put("rid", currentRouter.getRouterId());
		return new RequestParams(map);
	}

	/**
	 * 经路由器接口代理查询流量
	 */
	void requestTraffic(String path) {
		if (currentRouter == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AccountStore.getInstance().getToken());
		map.put("rid", currentRouter.getRouterId());
		map.put("path", path);
		httpClient.post(this, ApiConstants.trafficInfoUrl, new RequestParams(map),
				new TrafficRequestCallback(this, path));
	}

	/**
	 * 两次查询之间分五步把曲线从上一个值走到新值
	 */
	void startTrafficSmoothing() {
		// The old timer is cancelled so that only one smoothing sequence ever runs.
		if (smoothTimer != null) {
			smoothTimer.cancel();
		}
		smoothCount = 0;
		smoothTimer = new Timer();
		// Starts at once and ticks every pollInterval/5 ms, which is 1000 ms at the default 5000,
		// so five steps fill one poll interval.
		smoothTimer.schedule(new TrafficSmoothingTimerTask(this), 0, pollInterval / 5);
	}

	long interpolateTraffic(long previous, long next) {
		// Multiplying before dividing keeps precision. Example: previous 100, next 600,
		// smoothCount 2 gives 100 + 500*2/5 = 300, and smoothCount 5 gives 600.
		return previous + (next - previous) * smoothCount / 5;
	}

	/**
	 * 刷新消息入口的未读数：关闭推送时不显示，showUnread时重新获取
	 */
	void issetMessageOption(boolean showUnread) {
		// With push messages off, the badge stays hidden whatever showUnread is.
		if (!AccountStore.getInstance().isOperatePushMsg()) {
			unreadCount.hide();
		} else if (showUnread) {
			BindManager.getInstance().fetchUnreadCount(getApplicationContext());
		}
	}

	/**
	 * 首次拿到列表后启动推送服务
	 */
	void initializeSDK(boolean start) {
		if (start && AccountStore.getInstance().isOperatePushMsg()) {
			MessageManager.getInstance().initialize(getApplicationContext());
		}
	}

	RouterInfo findRouterbyMac(String mac) {
		// The MAC is compared case-insensitively; a null or unmatched MAC returns null.
		for (RouterInfo router : routerList) {
			if (router.getMac().equalsIgnoreCase(mac)) {
				return router;
			}
		}
		return null;
	}

	/**
	 * 默认选中第一个在线的路由器，都不在线时选第一个
	 */
	void defaultSelect(boolean save) {
		// Cleared first so that an empty list ends with no selection and nothing saved.
		currentRouter = null;
		for (RouterInfo router : routerList) {
			// A reboot flag of 1 is treated as online here and in updateRouterViews. Example:
			// flags [0,1,1] select index 1, and [0,0] falls back to index 0.
			if (router.getRebootFlag() == 1) {
				currentRouter = router;
				break;
			}
		}
		if (currentRouter == null && routerList.size() > 0) {
			currentRouter = routerList.get(0);
		}
		if (currentRouter != null) {
			routerMac = currentRouter.getMac();
			viewRight.selectItem(routerList.indexOf(currentRouter));
			if (save) {
				ObjectFileStore.saveObject(this, currentRouter, "routerinfo.obj");
			}
		}
	}

	/**
	 * 标题前的状态图标
	 */
	int getTitleIcon(View statusView) {
		return currentRouter != null && currentRouter.getRebootFlag() == 1 ? R.drawable.router_icon
				: R.drawable.router_icon_offline;
	}

	/**
	 * 按当前路由器刷新标题、曲线和列表，并通知子页面
	 */
	void updateRouterViews(boolean save) {
		// Requires a non-null currentRouter; an offline router gets the "[off-line]" title suffix
		// and a flat chart.
		boolean online = currentRouter.getRebootFlag() == 1;
		titleBar.setTitle(currentRouter.getName() + (online ? "" : "[off-line]"), getTitleIcon(routerStatus));
		titleBar.setSubtitle(currentRouter.getMac());
		routerStatus.refresh();
		if (online) {
			trafficChart.disableFlatMode();
		} else {
			trafficChart.enableFlatMode();
		}
		viewRight.notifyDataChanged();
		if (save) {
			ObjectFileStore.saveObject(this, currentRouter, "routerinfo.obj");
		}
		// Other screens receive the updated router through the com.helper.mainupdate broadcast.
		Intent intent = new Intent("com.helper.mainupdate");
		intent.putExtra("routerInfo", currentRouter);
		sendBroadcast(intent);
	}

	/**
	 * 登录失效：清掉账号和路由器
	 */
	void clearUserInfo() {
		AccountStore.getInstance().clearSession();
		routerList.clear();
		currentRouter = null;
		routerMac = null;
		// Deleting the file means the next start restores no router.
		ObjectFileStore.deleteFile(this, "routerinfo.obj");
		viewRight.notifyDataChanged();
	}

	void showLoginView() {
		titleBar.setTitle(getString(R.string.text_not_logged_in));
		titleBar.setSubtitle(null);
		contentView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		offlineView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		unreadCount.hide();
	}

	boolean isMACLegal(String mac) {
		// Separators are removed before matching. Example: "aa-bb-cc-dd-ee-ff" passes, while 11
		// digits or a "g" fails.
		return mac != null && mac.replace(":", "").replace("-", "").matches("[0-9a-fA-F]{12}");
	}

	/**
	 * 12位MAC转为大写、以冒号分隔
	 */
	String formatMac(String mac) {
		// Expects 12 hex digits (check with isMACLegal first); fewer make append throw
		// IndexOutOfBoundsException. Example: "aa-bb-cc-dd-ee-ff" becomes "AA:BB:CC:DD:EE:FF".
		String digits = mac.replace(":", "").replace("-", "").toUpperCase();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 12; i += 2) {
			builder.append(i > 0 ? ":" : "").append(digits, i, i + 2);
		}
		return builder.toString();
	}

	/**
	 * 客户端新版本信息 {verCode, verName, url}
	 */
	VersionInfo parseVersionInfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			VersionInfo versionInfo = new VersionInfo();
			// Missing fields fall back to 0 or an empty string; malformed JSON returns null, which
			// callers must handle.
			versionInfo.setVersionCode(object.optInt("verCode", 0));
			versionInfo.setVersionName(object.optString("verName", ""));
			versionInfo.setUrl(object.optString("url", ""));
			return versionInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	void showUpgrade(VersionInfo versionInfo) {
		// The URL is kept in a field so that the confirm path can download it after the dialog
		// closes.
		apkUrl = versionInfo.getUrl();
		updateDialog = new AlertDialog.Builder(this).setTitle(R.string.text_dialog_tishi_update)
				.setMessage(versionInfo.getVersionName())
				.setPositiveButton(R.string.text_confirm, new DialogConfirmListener(this))
				.setNegativeButton(R.string.text_cancel, new DialogDismissListener(this)).create();
		updateDialog.show();
	}

	void startUpdate() {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.text_downloading));
		// The user cannot dismiss the dialog; it is passed to the download thread along with this
		// activity.
		progressDialog.setCancelable(false);
		progressDialog.show();
		new FirmwareDownloadThread(this, progressDialog).start();
	}

	void dismissUpdate() {
		if (updateDialog != null) {
			updateDialog.dismiss();
		}
	}

	void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	void onRequestFinished() {
		DialogHelper.dismissLoadingDialog();
	}

	/**
	 * 当前路由器还没绑定到这部手机时显示授权按钮
	 */
	void setBindPromptVisible(boolean visible) {
		bindPrompt.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each pending logout is sent on its own at start, so nothing waits for one to end.
	 */
	void onLogoutFinished() {
	}

	@Override
	public void onStatus(String mac, int code) {
		// Status events for a router other than the selected one, or with nothing selected, are
		// ignored.
		if (currentRouter == null || !currentRouter.getMac().equalsIgnoreCase(mac)) {
			return;
		}
		onRequestFinished();
		boolean bound = AccountStore.getInstance().hasSecret(mac);
		setBindPromptVisible(!bound);
		// Bound status is judged by the stored secret, not by the code argument. An online router
		// that is still unbound and has no recorded upgrade state is marked UPGRADE_NEED.
		if (bound) {
			fetchCountEnable(false);
		} else if (Boolean.TRUE.equals(AccountStore.getInstance().getOnlineMacs().get(mac))
				&& RouterInfo.getUpgradeType(mac) == RouterInfo.UpgradeState.UPGRADE_NOT) {
			// 在线却绑定不上：路由器上的手机插件要安装或升级（点格子时提示，见BaseActivity.checkUpgrade）
			RouterInfo.putUpgradeType(mac, RouterInfo.UpgradeState.UPGRADE_NEED);
		}
	}

	@Override
	public void onUnreadCount(boolean success, int count) {
		// A failed fetch, a zero count, or push messages turned off all hide the badge.
		if (success && count > 0 && AccountStore.getInstance().isOperatePushMsg()) {
			unreadCount.setText(String.valueOf(count));
			unreadCount.show();
		} else {
			unreadCount.hide();
		}
	}

	@Override
	public void onItemSelect(RouterInfo routerInfo) {
		expandTabView.dismissPopup();
		// Picking the router that is already selected only closes the popup.
		if (routerInfo.equals(currentRouter)) {
			return;
		}
		currentRouter = routerInfo;
		routerMac = routerInfo.getMac();
		// Per-router state is reset before the reload, so nothing from the previous router shows
		// while the new data loads.
		nameFetched = false;
		setBindPromptVisible(false);
		stopTraffic();
		previousTraffic = 0;
		nextTraffic = 0;
		menuView.getItem(getString(R.string.text_i_look_up)).setCount("");
		menuView.getItem(getString(R.string.text_found)).setLabel("");
		trafficChart.clearData();
		refreshRouterList(true);
	}

	@Override
	public void onAddClick() {
		expandTabView.dismissPopup();
		// Runs the same bind check as the bind button.
		httpClient.get(this, ApiConstants.systemInfoUrl, new RouterBindCallback(this, false));
	}
}
