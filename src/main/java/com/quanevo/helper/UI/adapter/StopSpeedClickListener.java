/*
 * Click handler for a running row's animation that stops that item. With a network connection it
 * marks the item idle, stops, releases and resets the cached progress bar at the same position and
 * reports state 0 to the selection listener; without one it only shows a toast.
 */
package com.quanevo.helper.UI.adapter;

import android.view.View;

import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.SingleAddSpeedModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class StopSpeedClickListener implements View.OnClickListener {
   private final int position;
   final SpeedListAdapter adapter;

   StopSpeedClickListener(SpeedListAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      if(MiscUtils.isNetworkConnected(this.adapter.context)) {
         SingleAddSpeedModel speedModel;
         if(this.adapter.items != null && this.adapter.items.size() > 0) {
            speedModel = (SingleAddSpeedModel)this.adapter.items.get(this.position);
            speedModel.setStatus(0);
         }

         Iterator iterator = this.adapter.viewsByPosition.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            SpeedListAdapter.ViewHolder holder = (SpeedListAdapter.ViewHolder)((View)entry.getValue()).getTag();
            // Only the cached row at this position changes; other bars keep their state.
            if(((Integer)entry.getKey()).intValue() == this.position) {
               holder.progressBar.setRunning(false);
               holder.progressBar.release();
               holder.progressBar.reset();
            }
         }

         // Unlike the add handler, no notifyDataSetChanged follows, so this click does not rebind
         // rows.
         if(this.adapter.listenerEnabled && this.adapter.selectionListener != null) {
            ArrayList items = this.adapter.items;
            int selectedPosition = this.position;
            byte state = 0;
            this.adapter.selectionListener.onSelectionChanged(items, selectedPosition, state);
         }
      } else {
         ToastHelper.show(this.adapter.context, 110, "", 0);
      }

   }
}
