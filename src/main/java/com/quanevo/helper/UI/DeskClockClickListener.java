/*
 * Click handler that opens the desk clock screen by starting DeskClockMainActivity from the
 * ControlTimeActivity it was built with.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.view.View;

import com.quanevo.helper.UI.deskclock.DeskClockMainActivity;

class DeskClockClickListener implements View.OnClickListener {
   final ControlTimeActivity activity;

   DeskClockClickListener(ControlTimeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent(this.activity, DeskClockMainActivity.class);
      this.activity.startActivity(intent);
   }
}
