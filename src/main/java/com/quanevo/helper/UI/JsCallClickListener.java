/*
 * Click handler that runs a named JavaScript function, with no arguments, in the activity's web
 * view by loading a javascript: URL.
 */
package com.quanevo.helper.UI;

import android.view.View;

class JsCallClickListener implements View.OnClickListener {
   private final String functionName;
   final CommonWebviewActivity activity;

   JsCallClickListener(CommonWebviewActivity activity, String functionName) {
      this.activity = activity;
      this.functionName = functionName;
   }

   @Override
   public void onClick(View view) {
      StringBuilder builder = (new StringBuilder()).append("javascript:");
      String name = this.functionName;
      // For a name of foo the script is javascript:foo(); the name is inserted exactly as given.
      String script = builder.append(name).append("();").toString();
      this.activity.webView.loadUrl(script);
   }
}
