/*
 * Click handler for a speed-list row's add button that makes that row's item the one started. With
 * a network connection it moves the item to the front, marks it running and every other item idle
 * with its remaining time refilled, stops the other cached progress bars, tells the selection
 * listener and redraws the list; without one it only shows a toast.
 */
package com.quanevo.helper.UI.adapter;

import android.view.View;

import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.SingleAddSpeedModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class AddSpeedClickListener implements View.OnClickListener {
   private final int position;
   final SpeedListAdapter adapter;

   AddSpeedClickListener(SpeedListAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      if(MiscUtils.isNetworkConnected(this.adapter.context)) {
         if(this.adapter.items != null && this.adapter.items.size() > 0) {
            int index = this.position;
            // With items A,B,C and position 2, the list becomes C,A,B.
            SingleAddSpeedModel addModel = (SingleAddSpeedModel)this.adapter.items.remove(index);
            this.adapter.items.add(0, addModel);
         }

         for(int i = 0; i < this.adapter.items.size(); ++i) {
            if(i == 0) {
               ((SingleAddSpeedModel)this.adapter.items.get(0)).setStatus(1);
            } else {
               ((SingleAddSpeedModel)this.adapter.items.get(i)).setTimeOver(((SingleAddSpeedModel)this.adapter.items.get(i)).getTimeTotal());
               ((SingleAddSpeedModel)this.adapter.items.get(i)).setStatus(0);
            }
         }

         Iterator iterator = this.adapter.viewsByPosition.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            SpeedListAdapter.ViewHolder holder = (SpeedListAdapter.ViewHolder)((View)entry.getValue()).getTag();
            // The bar at position 0 is reset to its starting values only if it was already
            // running; bars at other positions are stopped.
            if(((Integer)entry.getKey()).intValue() == 0) {
               if(holder.progressBar.running) {
                  holder.progressBar.resetValues();
               }
            } else {
               holder.progressBar.setRunning(false);
            }
         }

         if(this.adapter.listenerEnabled && this.adapter.selectionListener != null) {
            ArrayList items = this.adapter.items;
            // Reports position 0 with state 1 because the started item now sits first.
            byte selectedPosition = 0;
            byte state = 1;
            this.adapter.selectionListener.onSelectionChanged(items, selectedPosition, state);
         }

         this.adapter.notifyDataSetChanged();
      } else {
         ToastHelper.show(this.adapter.context, 110, "", 0);
      }

   }
}
