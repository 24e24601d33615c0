/*
 * Progress callback bound to one position of a SpeedListAdapter that keeps that item's remaining
 * time and its row in step with the bar.
 */
package com.quanevo.helper.UI.adapter;

import android.view.View;

import com.quanevo.helper.UI.view.HorizitalProgressFullBar;
import com.quanevo.helper.model.SingleAddSpeedModel;

class ProgressCompleteListener implements HorizitalProgressFullBar.ProgressListener {
   private final int position;
   final SpeedListAdapter adapter;

   ProgressCompleteListener(SpeedListAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onStateChanged(boolean running) {
      // Events for a position no longer in the list are ignored.
      if(this.position <= this.adapter.items.size() - 1) {
         if(running) {
            SingleAddSpeedModel speedModel = this.currentItem();
            // Each event while running takes one unit off the remaining time.
            speedModel.setTimeOver(speedModel.getTimeOver() - 1);
         } else {
            // When the bar stops, the row returns to idle: add button shown, animation hidden and
            // released, status 0 and remaining time refilled to the total. The row view for this
            // position must be cached in viewsByPosition.
            SpeedListAdapter.ViewHolder holder = (SpeedListAdapter.ViewHolder) ((View) this.adapter.viewsByPosition.get(this.position)).getTag();
            holder.addButton.setVisibility(View.VISIBLE);
            holder.animationView.setVisibility(View.GONE);
            holder.animationView.setImageDrawable(null);
            this.currentItem().setStatus(0);
            holder.state = 0;
            SingleAddSpeedModel speedModel = this.currentItem();
            int timeTotal = this.currentItem().getTimeTotal();
            speedModel.setTimeOver(timeTotal);
         }
      }

   }
   private SingleAddSpeedModel currentItem() {
      return (SingleAddSpeedModel) this.adapter.items.get(this.position);
   }
}
