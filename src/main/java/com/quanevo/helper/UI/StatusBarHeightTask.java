/*
 * Runnable that stores the top edge, in pixels, of the activity window's visible display frame
 * into the activity's defaultPadding; with the status bar shown that edge sits just below it.
 */
package com.quanevo.helper.UI;

import android.graphics.Rect;
import android.view.View;

class StatusBarHeightTask implements Runnable {
   final GuidActivity activity;

   StatusBarHeightTask(GuidActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      Rect frame = new Rect();
      View decorView = this.activity.getWindow().getDecorView();
      decorView.getWindowVisibleDisplayFrame(frame);
      int top = frame.top;
      this.activity.defaultPadding = top;
   }
}
