/*
 * Click handler for the page's back control; the activity's goBackOrClose decides what happens.
 */
package com.quanevo.helper.UI;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
   final CommonWebviewActivity activity;

   WebBackClickListener(CommonWebviewActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.goBackOrClose();
   }
}
