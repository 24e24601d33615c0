/*
 * Hosts a WebView whose content and behaviour are chosen by the type extra, matched against the
 * PageType labels. initData reads the extras and the views. initListeners then configures the
 * settings and the client and calls bindViews, which sets the title and loads the page by GET, by
 * a POST of postData as UTF-8, or after setting cookies. For SET_APP and INSTALL_APP the activity
 * itself is exposed to JavaScript as "js", so the page can push a JSON toolbar description through
 * getJson or a title through refreshTitle; both hand their work to titleHandler.
 */
package com.quanevo.helper.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.Util.NumberUtils;
import com.quanevo.helper.Util.response.loader.RouterApi;
import com.quanevo.helper.Util.log.Logger;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebviewActivity extends BaseActivity {
    String type = "";

    TextView titleView;
    WebView webView;
    ImageView backButton3;
    int requestCode;
    String url = "";
    private String postData = "";
    WebSettings webSettings;
    private String pageTitle = "";
    private String memberId = "";
    /**
     * Message 256 carries a title string in obj, and the bridge methods also post Runnables here
     * to leave the JavaBridge thread.
     */
    Handler titleHandler = new WebTitleHandler(this);
    /**
     * Set to true by any getJson call, whatever its content.
     */
    boolean jsCalled;
    private String placeholder = "";
    private InputMethodManager inputMethodManager;
    private Bundle extras;

    @Override
    protected void onButtonClick(View view) {
        // Only this page's own back button is handled here; the keyboard is hidden before going
        // back or finishing.
        if (view == backButton3) {
            initLayout();
            goBackOrClose();
        }
    }

    private void initLayout() {
        // Without the input service there is nothing to hide.
        if (this.inputMethodManager == null) {
            return;
        }
        if (this.inputMethodManager.isActive()) {
            this.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void initData() {
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.extras = getIntent().getExtras();
        // type must be present, since bindViews and initListeners call equals methods on it.
        this.type = this.extras.getString("type");
        this.url = this.extras.getString("url");
        this.postData = this.extras.getString("postData");
        this.pageTitle = this.extras.getString("title");
        this.memberId = this.extras.getString("mid");
        this.webView = (WebView) findViewById(R.id.webView);
        this.titleView = (TextView) findViewById(R.id.center_title);
        this.backButton3 = (ImageView) findViewById(R.id.back_btn);
        this.backButton3.setOnClickListener(this);
        // rightButton comes from BaseActivity; setupJsBridge later replaces this listener with a
        // refresh listener.
        rightButton.setOnClickListener(this);

        String fromActivity = this.extras.getString("from");
        if (fromActivity != null && "NOTIFI_MESSAGE".endsWith(fromActivity)) {
            setMainPage(true);
        }

        // requestCode is 0 when the extra is missing.
        this.requestCode = this.extras.getInt("requestCode");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.comm_webview_activity);
    }

    @Override
    protected void refreshData() {


    }

    private void bindViews() {
        // The loading dialog opens before any branch starts loading.
        DialogHelper.showLoadingDialog(this, null);
        // Labels are compared ignoring case; a type that matches no branch shows the dialog and
        // loads nothing.
        if (this.type.equalsIgnoreCase(PageType.BUYROUTER.getLabel())) {
            this.titleView.setText(R.string.buyRouter);
            this.webView.loadUrl(this.url);
        } else if (this.type.equalsIgnoreCase(PageType.BUY_JISATELLITE.getLabel())) {
            this.titleView.setText(this.pageTitle);
            // postUrl sends postData as the request body, encoded as UTF-8 bytes.
            this.webView.postUrl(this.url, EncodingUtils.getBytes(this.postData, "utf-8"));
        } else if (this.type.equalsIgnoreCase(PageType.BINDROUTER.getLabel())) {
            Logger.logDebug("Tag:", "url::" + this.url);
            // local_obj is registered here and for the router backstage page; its showSource only
            // logs the HTML it receives.
            webView.addJavascriptInterface(new JsInterface(), "local_obj");
            this.titleView.setText(R.string.bindRouter);
            this.webView.postUrl(this.url, EncodingUtils.getBytes(this.postData, "utf-8"));
        } else if (this.type.equalsIgnoreCase(PageType.SET_APP.getLabel())) {
            // These two types expose the activity as js and take over the right button for
            // refresh.
            setupJsBridge();
            this.webView.postUrl(this.url, EncodingUtils.getBytes(this.postData, "utf-8"));
        } else if (this.type.equalsIgnoreCase(PageType.INSTALL_APP.getLabel())) {
            setupJsBridge();
            this.webView.postUrl(this.url, EncodingUtils.getBytes(this.postData, "utf-8"));
        } else if (this.type.equalsIgnoreCase(PageType.PUSH.getLabel())) {
            this.titleView.setText(R.string.article_detail);
            this.webView.loadUrl(this.url);
        } else if (this.type.equalsIgnoreCase(PageType.WEBSET.getLabel())) {
            this.titleView.setText(R.string.text_webset);
            this.webView.loadUrl(this.url);
        } else if (this.type.equalsIgnoreCase(PageType.HiWiFi_APP.getLabel())) {
            this.titleView.setText(R.string.text_quanevo_app);
            this.webView.loadUrl(this.url);
        } else if (this.type.equalsIgnoreCase(PageType.FORGET_PASSWORD.getLabel())) {
            this.titleView.setText(new StringBuilder(String.valueOf(this.pageTitle)).toString());
            this.webView.loadUrl(this.url);
        } else if (this.type.equalsIgnoreCase(PageType.EMAIL_REGISTER.getLabel())) {
            this.titleView.setText(new StringBuilder(String.valueOf(this.pageTitle)).toString());
            this.webView.loadUrl(this.url);
        } else if (this.type.equalsIgnoreCase(PageType.ROUTER_BACKSTAGE.getLabel())) {
            this.titleView.setText(this.pageTitle);
            String key = this.extras.getString("key");
            // Without a key the backstage page is not loaded at all.
            if (!TextUtils.isEmpty(key)) {
                loadRouterBackstage(key);
            }
        } else if (this.type.equalsIgnoreCase(PageType.PROMOTION.getLabel())) {
            this.titleView.setText(new StringBuilder(String.valueOf(this.pageTitle)).toString());
            // With no URL, the promotion content is requested for the member through RouterApi
            // instead.
            if (TextUtils.isEmpty(this.url)) {
                loadPromotionData(this.memberId);
            } else {
                this.webView.loadUrl(this.url);
            }
        } else if (this.type.equalsIgnoreCase(PageType.UPGRATE_PLUGIN.getLabel())) {
            this.titleView.setText(new StringBuilder(String.valueOf(this.pageTitle)).toString());
            this.webView.postUrl(this.url, EncodingUtils.getBytes(this.postData, "utf-8"));
        } else if (this.type.equalsIgnoreCase(PageType.AUTO_LOGIN.getLabel())) {
            // The router page takes the salted key and its nonce as cookies (DAL/task/CloudKeyFetcher)
            this.titleView.setText(this.pageTitle);
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().setCookie(this.url, this.extras.getString("cookie1"));
            CookieManager.getInstance().setCookie(this.url, this.extras.getString("cookie2"));
            this.webView.loadUrl(this.url);
        }
    }


    final void closePage() {
        finish();
    }

    final void reloadPost() {
        // Re-posts the same URL and body, so refreshing a posted page resends the form data
        // instead of issuing a GET.
        this.webView.postUrl(this.url, EncodingUtils.getBytes(this.postData, "utf-8"));
    }

    final void goBackOrClose() {
        // When the WebView has history, the page steps back through a javascript: URL instead of
        // the activity closing.
        if ((this.webView == null) || (!this.webView.canGoBack())) {
            finish();
        } else {
            System.out.println("can go back ");
            this.webView.loadUrl("javascript:window.history.go(-1)");
        }
    }

    private void setupJsBridge() {
        rightButton.setOnClickListener(new WebRefreshClickListener(this));
        // Registers the activity under js so page scripts can reach getJson and refreshTitle;
        // fetchTitleFromPage depends on this name.
        webView.addJavascriptInterface(this, "js");
    }

    @JavascriptInterface
    public void getJson(final String json) {
        // Called on the WebView's JavaBridge thread, so every view change below is posted to
        // titleHandler.
        try {
            this.jsCalled = true;
            // An empty string resets the toolbar: both buttons are shown, the close icon goes on
            // the right, the side containers are hidden and the title is read from the page.
            if (!TextUtils.isEmpty(json)) {
                Logger.logDebug("Tag:", " js:" + json.toString());
                JSONObject jObject = new JSONObject(json);
                String head_title = jObject.optString("title");
                // A title in the JSON is sent as message 256; without one, the page's title
                // element is read back through fetchTitleFromPage.
                if (!TextUtils.isEmpty(head_title)) {
                    Message msg = this.titleHandler.obtainMessage();
                    msg.what = 256;
                    msg.obj = head_title;
                    this.titleHandler.sendMessage(msg);
                } else {
                    this.titleHandler.post(new Runnable() {
                        public void run() {
                            fetchTitleFromPage();
                        }
                    });
                }
                // ToolbarUpdateTask receives the whole object and builds the buttons from it.
                this.titleHandler.post(new ToolbarUpdateTask(this, jObject));
            } else {
                // This runs on the JavaBridge thread: views and the WebView are touched on the UI thread.
                this.titleHandler.post(new Runnable() {
                    public void run() {
                        backButton3.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.VISIBLE);
                        rightButton.setImageResource(R.drawable.login_close_selector);
                        leftContainer.setVisibility(View.GONE);
                        rightContainer.setVisibility(View.GONE);
                        fetchTitleFromPage();
                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON fails before anything is posted, so the toolbar stays as it was.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void refreshTitle(String head) {
        if (!TextUtils.isEmpty(head)) {
            Logger.logDebug("Tag:", " head title:" + head.toString());
            // Only a string wrapped the way fetchTitleFromPage builds it is accepted:
            // "<head>Settings</head>" yields "Settings", and anything else is ignored.
            if ((head.startsWith("<head>")) && (head.endsWith("</head>"))) {
                String head_title = head.replace("<head>", "").replace(
                        "</head>", "");
                Message msg = this.titleHandler.obtainMessage();
                msg.what = 256;
                msg.obj = head_title;
                this.titleHandler.sendMessage(msg);
            }
        }
    }

    final void setupTitleButton(JSONObject obj, TextView item) {
        try {
            if (obj == null) {
                return;
            }
            String title = JsonUtil.getString(obj, "b_title");
            String actionUrl = JsonUtil.getString(obj, "b_action");
            JsonUtil.getString(obj, "b_tag");
            String actionType = JsonUtil.getString(obj, "b_type");
            // A b_type of back, close or refresh gives an icon button with a fixed action. Any
            // other type, or none, gives a text button whose click listener receives b_action.
            if ((TextUtils.isEmpty(actionType)) || ((!actionType.equals("back")) && (!actionType.equals("close")) && (!actionType.equals("refresh")))) {
                if (!TextUtils.isEmpty(title)) {
                    item.setText(title);
                } else {
                    // A custom button without a title is hidden, though it still gets a listener.
                    item.setVisibility(View.GONE);
                }
                item.setOnClickListener(new JsCallClickListener(this, actionUrl));
            } else if (actionType.equals("back")) // 后退
            {
                item.setBackgroundResource(R.drawable.back_icon_selector);
                item.setOnClickListener(new WebBackClickListener(this));
            } else if (actionType.equals("close")) // 关闭
            {
                item.setBackgroundResource(R.drawable.login_close_selector);
                item.setOnClickListener(new WebCloseClickListener(this));
            } else if (actionType.equals("refresh")) // 刷新
            {
                item.setBackgroundResource(R.drawable.top_refresh_icon_selector);
                item.setOnClickListener(new RefreshClickListener(this));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    final void fetchTitleFromPage() {
        // Runs in the page: the first title element is wrapped in head tags and passed to
        // refreshTitle through the js interface.
        this.webView.loadUrl("javascript:window.js.refreshTitle('<head>'+document.getElementsByTagName('title')[0].innerHTML+'</head>');");
    }

    // Sets the superkey/rnd cookies for the router page, then loads it
    private void loadRouterBackstage(String accessKey) {
        if (!TextUtils.isEmpty(accessKey)) {
            // A fresh random nonce for each load, sent as the rnd cookie next to the hash.
            String rnd = NumberUtils.randomHexString();
            // superkey is the MD5 hex digest of the constant prefix, the access key and the nonce,
            // joined in that order.
            String superkey = new StringBuilder("superkey=").append(NumberUtils.md5Hex("YOUR_SUPER_KEY_SALT" + accessKey + rnd)).toString();
            rnd = new StringBuilder("rnd=").append(rnd).toString();
            this.webView.addJavascriptInterface(new JsInterface(), "local_obj");
            CookieSyncManager.createInstance(this);
            // All cookies are cleared first, so values from an earlier session cannot reach the
            // page alongside the new pair.
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeExpiredCookie();
            if ((!TextUtils.isEmpty(superkey)) && (!TextUtils.isEmpty(rnd))) {
                CookieManager.getInstance().setCookie(this.url, superkey);
                CookieManager.getInstance().setCookie(this.url, rnd);
            }
        }
        // "?" is added only when missing, then "&isshow=false": "/admin" becomes
        // "/admin?&isshow=false", and "/admin?a=1" becomes "/admin?a=1&isshow=false".
        this.webView.loadUrl(this.url + (this.url.contains("?") ? "" : "?") + "&isshow=false");
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected void initListeners() {
        this.webSettings = this.webView.getSettings();
        // JavaScript must be on for the bridges and for the javascript: URLs used for history and
        // titles.
        this.webSettings.setJavaScriptEnabled(true);
        this.webSettings.setUseWideViewPort(true);
        if ((this.type.equals(PageType.INSTALL_APP.getLabel())) || (this.type.equals(PageType.SET_APP.getLabel()))) {
            // Cache mode 1 is LOAD_CACHE_ELSE_NETWORK, so these two page types load from the cache
            // when it holds them; this check is case-sensitive, while bindViews ignores case.
            this.webSettings.setCacheMode(1);
        }
        // Network images are blocked for every page type.
        this.webSettings.setBlockNetworkImage(true);
        this.webSettings.setLoadWithOverviewMode(true);
        this.webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setWebViewClient(new WebViewClientImpl(this));
        // Loading starts last, once the settings and the WebViewClient are in place.
        bindViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only SET_APP and INSTALL_APP pages with history step back inside the WebView; returning
        // without calling super keeps the activity open, and every other case gets the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && ((this.type.equalsIgnoreCase(PageType.SET_APP.getLabel())) || (this.type.equalsIgnoreCase(PageType.INSTALL_APP.getLabel()))) && (this.webView.canGoBack())) {
            this.webView.goBack();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void loadPromotionData(String memberId) {
        if (!TextUtils.isEmpty(memberId)) {
            RouterApi routerApi = new RouterApi(this);
            // Listeners are cleared before WebPageCallback is set, and nothing is requested for an
            // empty member id.
            routerApi.clearListener();
            routerApi.setListener(new WebPageCallback(this));
            routerApi.getMessageView(memberId);
        }
    }

    final class JsInterface {
        @JavascriptInterface
        public void showSource(String html) {
            Logger.logDebug("Tag:", " html:" + html);
        }
    }

    public enum PageType {
        /**
         * Each label is the value expected in the type extra.
         */
        BUY_JISATELLITE("buy_jisatellite"), BUYROUTER("buy"), BINDROUTER("bindRouter"), SET_APP("set_app"), INSTALL_APP("install_app"), PUSH("push"), WEBSET("webset"),
        HiWiFi_APP("HiWiFi APP"), FORGET_PASSWORD("forget_password"), EMAIL_REGISTER("email_register"), ROUTER_BACKSTAGE("router_backstage"), PROMOTION("promotion"), UPGRATE_PLUGIN("upgrate_plugin_of_push"),
        AUTO_LOGIN("auto_login");

        String label;

        private PageType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }
    }
}
