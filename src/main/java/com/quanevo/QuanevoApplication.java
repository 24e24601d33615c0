package com.quanevo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanevo.helper.Util.log.CrashHandler;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.net.http.HttpClient2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The application: holds the shared HTTP client, the error-code texts, the current router and
 * the open activities.
 */
public class QuanevoApplication extends Application {

	/** Sent to the server as android_client_ver; a constant, because ApiConstants builds its URLs from it. */
	public static final int clientVersion = 1;

	/** Folder on external storage for downloaded files. */
	public static String appDirName = "quanevo";

	private static QuanevoApplication instance;
	private static HttpClient2 httpClient;
	private static Map<String, String> errorMessages = new HashMap<String, String>();

	public List<Activity> activityList = new ArrayList<Activity>();
	private RouterInfo currentRouter;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance and getAppContext already return this app to anything the
		// following steps reach.
		instance = this;
		httpClient = new HttpClient2();
		// The map is replaced rather than filled; when parsing fails part way, it holds the codes
		// read up to the error.
		errorMessages = loadErrorMessages();
		// The image loader is a process-wide singleton; it is configured only if nothing has done
		// so yet.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		// Installed last, so an exception thrown by the steps above still goes to the platform's
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	}

	// res/xml/exception: <error code="110">text</error>
	private Map<String, String> loadErrorMessages() {
		Map<String, String> map = new HashMap<String, String>();
		XmlResourceParser parser = getResources().getXml(R.xml.exception);
		try {
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "error".equals(parser.getName())) {
					String code = parser.getAttributeValue(null, "code");
					// nextText reads up to the closing tag. A repeated code keeps its last text;
					// an error without a code attribute is stored under a null key.
					map.put(code, parser.nextText());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return map;
	}

	public static QuanevoApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	public static HttpClient2 getHttpClient() {
		return httpClient;
	}

	public static Map<String, String> getErrorMessages() {
		return errorMessages;
	}

	/** The open-API permissions asked for when the app binds to a router. */
	public static List<String> getPermissions() {
		// A new fixed-size list each call: add and remove throw UnsupportedOperationException.
		return Arrays.asList("network", "system", "apps");
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public RouterInfo getCurrentRouter() {
		return currentRouter;
	}

	public void setCurrentRouter(RouterInfo router) {
		currentRouter = router;
	}
}
