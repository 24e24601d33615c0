package com.quanevo.helper.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.Util.UrlParams;
import com.quanevo.helper.Util.log.Logger;

import java.io.PrintStream;

import javax.servlet.http.HttpServletRequest;

class WebViewClientImpl extends WebViewClient {
   final CommonWebviewActivity activity;

   WebViewClientImpl(CommonWebviewActivity activity) {
      this.activity = activity;
   }

   /**
    * Always resends the POST data when a page that came from a form is reloaded, where the default
    * sends dontResend and cancels it.
    */
   @Override
   public void onFormResubmission(WebView view, Message dontResend, Message resend) {
      resend.sendToTarget();
   }

   @Override
   public void onLoadResource(WebView view, String url) {
      super.onLoadResource(view, url);
   }

   @Override
   public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      StringBuilder finishBuilder = (new StringBuilder()).append("finish url: ");
      String finishMessage = finishBuilder.append(url).toString();
      Logger.logDebug("Tag:", finishMessage);
      this.activity.webSettings.setBlockNetworkImage(false);
      // activity.type must be non-null here and below, because equals is called on it.
      if(!this.activity.jsCalled && (this.activity.type.equals(CommonWebviewActivity.PageType.SET_APP.getLabel()) || this.activity.type.equals(CommonWebviewActivity.PageType.INSTALL_APP.getLabel()))) {
         this.activity.fetchTitleFromPage();
      }

      if(this.activity.type.equals(CommonWebviewActivity.PageType.ROUTER_BACKSTAGE.getLabel()) || this.activity.type.equals(CommonWebviewActivity.PageType.BINDROUTER.getLabel())) {
         StringBuilder typeBuilder = (new StringBuilder()).append(" finish type:");
         String pageType = this.activity.type;
         String typeMessage = typeBuilder.append(pageType).toString();
         Logger.logDebug("Tag:", typeMessage);
         // The injected script passes the whole html element's markup, wrapped in a leading <head>
         // and trailing </head>, to the showSource method of the object the page sees as
         // window.local_obj.
         String script = "javascript:window.local_obj.showSource(\'<head>\'+document.getElementsByTagName(\'html\')[0].innerHTML+\'</head>\');";
         view.loadUrl(script);
      }

      // Runs for every page type, so a loading dialog is closed after each finished load.
      DialogHelper.dismissLoadingDialog();
   }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      StringBuilder startBuilder = (new StringBuilder()).append("start url:");
      String startMessage = startBuilder.append(url).toString();
      Logger.logDebug("Tag:", startMessage);
      this.activity.jsCalled = false;
   }

   @Override
   public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
      super.onReceivedHttpAuthRequest(view, handler, host, realm);
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Stays true for callback URLs so the WebView never loads them; every other URL takes the
      // base class answer.
      boolean handled = true;
      PrintStream out = System.out;
      StringBuilder printBuilder = (new StringBuilder()).append("shouldOverrideUrlLoading==");
      String printMessage = printBuilder.append(url).toString();
      out.println(printMessage);
      StringBuilder logBuilder = (new StringBuilder()).append("override:");
      String logMessage = logBuilder.append(url).toString();
      Logger.logDebug("Tag:", logMessage);
      // A substring test, so the marker can sit anywhere in the URL, not only at its start.
      if(url.contains("app://callback")) {
         String closeAction = "web_close";
         Intent intent = new Intent();
         Bundle bundle = new Bundle();
         HttpServletRequest request = UrlParams.parse(url);
         String action = request.getParameter("action");
         // The email_register page type is checked before the action parameter, so on that page
         // web_close and go_home are not handled as actions.
         if("email_register".equalsIgnoreCase(this.activity.type)) {
            // Also a substring test: any URL containing uid, as a name or inside a value, takes
            // this branch and returns uid, token and email with result code 0.
            if(url.contains("uid")) {
               String uid = request.getParameter("uid");
               bundle.putString("uid", uid);
               String token = request.getParameter("token");
               bundle.putString("token", token);
               String email = request.getParameter("email");
               bundle.putString("email", email);
               bundle.putString("registType", "email");
               intent.putExtras(bundle);
               this.activity.setResult(0, intent);
               this.activity.finish();
            } else if(url.contains("tophoneregister")) {
               this.activity.finish();
            } else {
               int start = url.lastIndexOf("=") + 1;
               int end = url.length();
               String lastValue = url.substring(start, end);
               // Registration without an account: uid and token go back as empty strings, while
               // email still comes from the URL.
               bundle.putString("uid", "");
               bundle.putString("token", "");
               String email = request.getParameter("email");
               bundle.putString("email", email);
               bundle.putString("registType", "email");
               intent.putExtras(bundle);
               this.activity.setResult(0, intent);
               this.activity.finish();
            }
         } else if(!TextUtils.isEmpty(action) && action.equals(closeAction)) {
            this.activity.closePage();
         } else if(!TextUtils.isEmpty(action) && action.equals("go_home")) {
            this.activity.reloadPost();
         } else {
            String code = request.getParameter("code");
            bundle.putString("code", code);
            String msg = request.getParameter("msg");
            bundle.putString("msg", msg);
            String pageType = this.activity.type;
            String bindRouterLabel = CommonWebviewActivity.PageType.BINDROUTER.getLabel();
            // Bind-router pages return code, msg and mac as the activity result; any other page
            // type sends code, msg, action and the activity's requestCode as a
            // com.quanevo.plugin.update broadcast.
            if(pageType.equals(bindRouterLabel)) {
               String mac = request.getParameter("mac");
               bundle.putString("mac", mac);
               intent.putExtras(bundle);
               this.activity.setResult(0, intent);
            } else {
               String resultAction = request.getParameter("action");
               bundle.putString("action", resultAction);
               int requestCode = this.activity.requestCode;
               bundle.putInt("requestCode", requestCode);
               intent.putExtras(bundle);
               intent.setAction("com.quanevo.plugin.update");
               this.activity.sendBroadcast(intent);
            }

            // Both paths close the page here, so the result or broadcast is set first.
            this.activity.finish();
         }
      } else {
         handled = super.shouldOverrideUrlLoading(view, url);
      }

      return handled;
   }
}
