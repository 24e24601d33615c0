/*
 * Handler owned by a SpeedListAdapter whose handleMessage does nothing, so any message sent to it
 * is dropped.
 */
package com.quanevo.helper.UI.adapter;

import android.os.Handler;
import android.os.Message;

class SpeedListHandler extends Handler {
   final SpeedListAdapter adapter;

   SpeedListHandler(SpeedListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void handleMessage(Message message) {
   }
}
