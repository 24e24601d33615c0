/*
 * Holds shared app configuration as static fields: public mutable feature flags, request codes 100
 * to 104 and result codes 0x300 and 0x301 (768 and 769), a pending-request list and a last-request
 * tag that any class can read or reassign at run time, a content-type enum, and endpoint URLs.
 * Every URL is concatenated once during class initialisation, so the client version, and for
 * registerUrl the default locale's language, are captured then and later changes are not
 * reflected. Most router endpoints are routerApiBaseUrl, whose query ends in the action parameter,
 * with an action name appended; many resolve to the same twx_api string.
 */
package com.quanevo.helper.model;

import com.quanevo.QuanevoApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Api常量，以及影响Api的控制变量
 */
public class ApiConstants {
	
	/* ======================可调节的可变量====================== */
	
	/**
	 * 指示应用运行时第几个tab需要处于被选中状态，默认为0
	 */
	public static int startupTab = 0;
	
	/**
	 * 控制应用升级检查开关
	 */
	public static boolean autoUpdateEnabled = true;
	
	/**
	 * 控制应用调试信息开关
	 */
	public static boolean debugLogging = false;
	
	/**
	 * app推送开关
	 */
	public static boolean pushEnabled = true;
	
	/**
	 * 统计开关
	 */
	public static boolean statisticsEnabled = true;
	
	/**
	 * wifi开关开关
	 */
	public static boolean wifiSwitchEnabled = true;
	
	/**
	 * led开关开关
	 */
	public static boolean ledEnabled = true;
	
	/**
	 * channel开关开关
	 */
	public static boolean channelScanEnabled = true;

	/**
	 * tx power;
	 */
	public static boolean txPowerEnabled = true;
	
	/**
	 * sleep mode开关
	 */
	public static boolean sleepModeEnabled = true;
	
	/**
	 * qos开关
	 */
	public static boolean qosEnabled = true;
	
	/**
	 * message center开关
	 */
	public static boolean messageCenterEnabled = true;
	
	/**
	 * 修改路由名称开关
	 */
	public static boolean routerNameEnabled = true;
	
	/**
	 * APP列表显示开关
	 */
	public static boolean appListEnabled = true;
	
	/**
	 * 路由器升级提示开关
	 */
	public static boolean upgradeCheckEnabled = true;
	
	/**
	 * 路由器重启开关
	 */
	public static boolean rebootEnabled = true;
	
	/**
	 * wifi阻止列表开关
	 */
	public static boolean blockListEnabled = true;
	
	/**
	 * 流量界面开关
	 */
	public static boolean trafficEnabled = true;
	
	/**
	 * 启用路由器健康状态界面
	 */
	public static boolean healthEnabled = true;
	
	/**
	 * 连接设备列表开关
	 */
	public static boolean deviceListEnabled = true;
	
	/**
	 * 网路状态开关
	 */
	public static boolean netSpeedEnabled = true;
	
	/**
	 * 注册功能客户端开关
	 */
	public static boolean signupEnabled = true;
	
	/**
	 * 短信验证码
	 */
	public static boolean smsCodeEnabled = true;
	
	/**
	 * 分享开关
	 */
	public static boolean shareEnabled = true;

	/**
	 * 崩溃日志上报
	 */
	public static boolean crashReportEnabled = true;

	/**
	 * 登录
	 */
	public static boolean loginEnabled = true;

	/**
	 * 路由关联
	 */
	public static boolean bindEnabled = true;

	/**
	 * session检查
	 */
	public static boolean sessionCheckEnabled = true;

	/**
	 * 路由器缓存
	 */
	public static boolean cacheEnabled = true;

	/**
	 * 引导页
	 */
	public static boolean guideEnabled = true;

	/**
	 * 需要处于未登录状态的Request
	 */
	public static List pendingRequests = new ArrayList();
	
	
	/* ======================有用的常量====================== */
	
	/**
	 * 扫描请求码
	 */
	public static int requestCodeScan = 100;
	
	/**
	 * 选择请求码
	 */
	public static int requestCodeSelect = 101;
	
	/**
	 * 重试请求码
	 */
	public static int requestCodeRetry = 102;
	
	/**
	 * 确定请求码
	 */
	public static int requestCodeConfirm = 103;
	
	/**
	 * 退出请求码
	 */
	public static int requestCodeCancel = 104;
	
	/**
	 * 成功结果码
	 */
	public static int resultCodeSuccess = 0x300;
	
	/**
	 * 失败结果码
	 */
	public static int resultCodeFailure = 0x301;
	
	/**
	 * mime-type
	 */
	public static enum ContentType{
		
		/**
		 * getMimeType returns the string given to each constant; this one yields the standard JSON
		 * media type.
		 */
		JSON("application/json"),
		/**
		 * URLENCODE yields the form media type used for key=value bodies.
		 */
		URLENCODE("application/x-www-form-urlencoded");
		
		/**
		 * mime type
		 */
		String mimeType;
		
		public String getMimeType() {
			return mimeType;
		}

		/**
		 * Enum constructors are implicitly private; each constant passes its media-type string
		 * once, when the enum is initialised.
		 */
		private ContentType(String mimeType) {
			this.mimeType = mimeType;
		}
	}
	
	
	/* ======================控制请求地址====================== */
	
	/**
	 * 获取局域网路由器信息
	 */
	public static final String systemInfoUrl = "http://router.example/cgi-bin/turbo/api/system/get_info?android_client_ver=" + QuanevoApplication.clientVersion;
	
	/**
	 * 获取广域网路由器信息基地址。（还需要拼接各api具体接口名称）
	 */
	public static final String routerApiBaseUrl = "https://app.service.example/router.php?m=json&android_client_ver=" + QuanevoApplication.clientVersion + "&a=";

	/**
	 * 获取广域网路由器信息基地址。（还需要拼接各api具体接口名称）
	 */
	public static final String mtRouterApiUrl = "http://mt.app.vendor.example/router.php?m=json&android_client_ver=" + QuanevoApplication.clientVersion + "&a=";

	/**
	 * 注册
	 */
	public static final String registerUrl =
			"https://user.service.example/mobile.php?m=register&a=register&source=mobile&android_client_ver=" + QuanevoApplication.clientVersion+"&lang="+ Locale.getDefault().getLanguage() ;

	/**
	 * 登录
	 */
	public static final String ssoAuthUrl = "https://user.service.example/index.php?m=ssov2&a=auth&android_client_ver=" + QuanevoApplication.clientVersion;

	/**
	 * 绑定列表
	 */
	public static final String bindListUrl = routerApiBaseUrl + "bind_list_30";
	
	/**
	 * 局域网api
	 */
	@Deprecated
	public static final String lanApiUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * 路由器重启
	 */
	public static final String rebootUrl = routerApiBaseUrl + "reboot";
	
	/**
	 * 检查Android客户端升级
	 */
	public static final String checkAndroidUpgradeUrl = routerApiBaseUrl + "check_android_upgrade";
	
	/**
	 * 流量地址
	 */
	@Deprecated
	public static final String trafficUrl = routerApiBaseUrl + "traffic";

	/**
	 * 获取WiFi开关状态地址
	 */
	@Deprecated
	public static final String getWifiSwitchUrl = routerApiBaseUrl + "get_wifi_swich";
	
	/**
	 * 所有WiFi开关状态地址
	 */
	@Deprecated
	public static final String setWifiSwitchUrl = routerApiBaseUrl + "set_wifi_swich";
	
	/**
	 * 获取WiFi下连接设备列表地址
	 */
	@Deprecated
	public static final String wifiDeviceListUrl = routerApiBaseUrl + "wifi_device_list";

	/**
	 * 获取路由器全局led亮灭状态
	 */
	@Deprecated
	public static final String getLedStatusUrl = routerApiBaseUrl+"get_led_status";

	/**
	 * 设置路由器led 亮灭
	 */
	public static final String setLedStatusUrl = routerApiBaseUrl + "set_led_status";

	/**
	 * 检查路由器升级信息
	 */
	public static final String checkRouterUpgradeUrl = routerApiBaseUrl + "check_router_upgrade";

	/**
	 * Built like the other router actions: the base address already ends in the action parameter,
	 * so appending the name yields a query ending in a=do_router_upgrade.
	 */
	public static final String doRouterUpgradeUrl = routerApiBaseUrl + "do_router_upgrade";

	/**
	 * 获取WiFi关闭的黑名单列表地址
	 */
	@Deprecated
	public static final String wifiCloseDeviceBlockUrl = routerApiBaseUrl + "wifi_close_device_block";
	
	/**
	 * 获取app列表
	 */
	public static final String getAppListUrl = routerApiBaseUrl + "get_app_list";
	
	/**
	 * 控制app开关
	 */
	public static final String setAppSwitchUrl = "https://mt.app.service.example/router.php?m=json&android_client_ver=" + QuanevoApplication.clientVersion + "&a=set_app_switch";
	
	/**
	 * 设置WiFi阻止连接设备地址
 	 */
	public static final String wifiSetDeviceBlockUrl = routerApiBaseUrl + "wifi_set_device_block";
	
	/**
	 * 获取WiFi发射功率地址
	 */
	@Deprecated
	public static final String getWifiTxpwrUrl = routerApiBaseUrl + "get_wifi_txpwr";
	
	/**
	 * 设置WiFi发射功率地址
	 */
	public static final String setWifiTxpwrUrl = routerApiBaseUrl + "set_wifi_txpwr";
	
	/**
	 * 设置路由器名字地址
	 */
	public static final String setRouterNameUrl = routerApiBaseUrl + "set_router_name";
	
	/**
	 * Resolves to the same string as sessionCheckUrl, mtSystemInfoUrl and the other twx_api
	 * constants. RouterApi.setDeviceName tells its call apart by adding a path entry to the query
	 * map, not by the address.
	 */
	public static final String setDeviceNameUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * MT session校验
	 */
	public static final String sessionCheckUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * MT session刷新
	 */
	public static final String sessionRefreshUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * MT路由器检查
	 */
	@Deprecated
	public static final String routerCheckUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * MT 设置路由器名字的地址
	 */
	public static final String mtSetRouterNameUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * MT 获取路由器名称地址
	 */
	public static final String getRouterNameUrl = sessionRefreshUrl;
	
	/**
	 * MT 获取路由器ETH连接状态地址
	 */
	public static final String ethStatusUrl = sessionRefreshUrl;
	
	/**
	 * MT 获取路由器系统信息地址
	 */
	public static final String mtSystemInfoUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * MT 获取路由器ap_2g|5g
	 */
	public static final String apInfoUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * MT 获取路由器net
	 */
	public static final String netInfoUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * MT 获取流量信息
	 */
	public static final String trafficInfoUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * MT 获取qos
	 */
	@Deprecated
	public static final String qosUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * 广场图片
	 */
	public static final String shareImageFileName = "/sharee_pic_4.1.3_" + QuanevoApplication.clientVersion + ".jpg";
	
	
	/**
	 * 上一次的请求tag
	 */
	public static String lastRequestTag = "";
	
	/**
	 * MT 获取繁忙客户端
	 */
	public static final String busyClientsUrl = routerApiBaseUrl + "twx_api";
	
	
	/**
	 * MT qos device
	 */
	@Deprecated
	public static final String qosDeviceUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * MT flow
	 */
	@Deprecated
	public static final String flowUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * MT blacklist
	 */
	@Deprecated
	public static final String blacklistUrl = routerApiBaseUrl + "twx_api";

	/**
	 * Equal to routerApiBaseUrl plus twx_api, the same value as every other twx_api constant here,
	 * so comparing these constants by value cannot tell them apart.
	 */
	@Deprecated
	public static final String deprecatedTwxApiUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * 向服务器上传mobile token
	 */
	public static final String addPushTokenUrl = routerApiBaseUrl + "add_android_push_token";
	
	
	/**
	 * 获取短信验证码
	 */
	public static final String sendMobileCodeUrl = "https://user.service.example/mapi.php?m=sms&a=send_mobile_code&android_client_ver=" + QuanevoApplication.clientVersion;

	
	
	/**
	 * 获取路由器健康状况
	 */
	public static final String healthStatusUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * Another copy of the shared twx_api string. getRouterNameUrl and ethStatusUrl reach the same
	 * value by aliasing sessionRefreshUrl instead of concatenating again.
	 */
	@Deprecated
	public static final String oldTwxApiUrl = routerApiBaseUrl + "twx_api";
	
	/**
	 * Also the shared twx_api string, with the same value as the deprecated lanApiUrl.
	 */
	@Deprecated
	public static final String obsoleteTwxApiUrl = routerApiBaseUrl + "twx_api";
	
	
	/**
	 * 消息中心消息列表
	 */
	public static final String messageListUrl = "https://m.vendor.example/api/Message/get_message_list?android_client_ver=" + QuanevoApplication.clientVersion;
	
	/**
	 * Equal to serviceViewUrl followed by an act=set pair, so the two addresses differ only in
	 * that trailing parameter.
	 */
	public static final String serviceViewSetUrl = "https://app.service.example/mobile.php?m=service&a=view&android_client_ver=" + QuanevoApplication.clientVersion + "&act=set";
	
	/**
	 * The query already begins before the version parameter, so anything appended to this address
	 * must start with an ampersand.
	 */
	public static final String serviceViewUrl = "https://app.service.example/mobile.php?m=service&a=view&android_client_ver=" + QuanevoApplication.clientVersion;
	
	/**
	 * Unlike routerApiBaseUrl, the get_np action is already in the string and the version
	 * parameter comes first, so nothing is appended. It shares its host with mtRouterApiUrl, not
	 * with the base URL.
	 */
	public static final String getNpUrl = "http://mt.app.vendor.example/router.php?android_client_ver=" + QuanevoApplication.clientVersion + "&m=json&a=get_np";

}
