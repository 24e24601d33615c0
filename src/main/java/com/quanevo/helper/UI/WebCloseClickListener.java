/*
 * Click handler that closes the web page through the activity's closePage.
 */
package com.quanevo.helper.UI;

import android.view.View;

class WebCloseClickListener implements View.OnClickListener {
   final CommonWebviewActivity activity;

   WebCloseClickListener(CommonWebviewActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.closePage();
   }
}
