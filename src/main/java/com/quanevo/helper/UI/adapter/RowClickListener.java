/*
 * Handles a tap on a result row's value view. It reads the item at the stored position from the
 * adapter's current items list at click time and passes it to the adapter's ItemClickListener, if
 * one is set. An item with id 103 is passed on only when its status is not 1.
 */
package com.quanevo.helper.UI.adapter;

import android.view.View;

import com.quanevo.helper.model.ExamItemInfo;

class RowClickListener implements View.OnClickListener {
	 final ResultAdapter adapter;
	 private final int position;
	 RowClickListener(ResultAdapter adapter, int position){
		 this.adapter = adapter;
		 this.position = position;
	 }
	 @Override
	 public void onClick(View v) {
		 if(adapter.listener != null){
			 if(((ExamItemInfo) adapter.items.get(position)).getItemId() == 103){
				 if(((ExamItemInfo) adapter.items.get(position)).getStatus() != 1){
					 adapter.listener.onItemClick((ExamItemInfo) adapter.items.get(position));
				 }
			 }else
				 adapter.listener.onItemClick((ExamItemInfo) adapter.items.get(position));
		 }
	}
}
