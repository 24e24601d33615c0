/*
 * Click handler that reloads the current page of the activity's web view, after writing a debug
 * log line with the text_enter_refresh string resource.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.Util.log.Logger;

class RefreshClickListener implements View.OnClickListener {
   final CommonWebviewActivity activity;

   RefreshClickListener(CommonWebviewActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Logger.logDebug("Tag:", this.activity.getString(R.string.text_enter_refresh));
      this.activity.webView.reload();
   }
}
