/*
 * Click handler for one row of the recover-devices list. Each tap flips the row's checkbox and its
 * Device, moves the activity's totalCount up or down by one, and restyles the recover button, the
 * selected-count text and the select-all control to match. totalCount must stay equal to the
 * number of ticked devices, because comparing it with adapter.items.size() decides whether
 * select-all reads as select or as cancel.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.model.Device;

class RecoverDevicesItemClickListener implements View.OnClickListener {
    final RecoverDevicesActivity.RecoverDevicesAdapter adapter;
    private final RecoverDevicesActivity.ViewHolder holder;
    /**
     * The row's model object, whose checked flag is kept in step with the checkbox.
     */
    private final Device device;

    RecoverDevicesItemClickListener(RecoverDevicesActivity.RecoverDevicesAdapter adapter, RecoverDevicesActivity.ViewHolder holder, Device device) {
        this.adapter = adapter;
        this.holder = holder;
        this.device = device;
    }
    @Override
    public void onClick(View v) {
        // The checkbox's current state sets the direction: a ticked row is being unticked, and an
        // unticked row is being ticked.
        if(this.holder.checkBox.isChecked()){
            this.adapter.activity.totalCount = this.adapter.activity.totalCount - 1;

            // Example: with one ticked row, a tap drops totalCount from 1 to 0, so the recover
            // button turns gray, the count text is cleared and select-all goes back to its select
            // state.
            if(this.adapter.activity.totalCount<=0){
                //所有的都没有选中。
                this.adapter.activity.recoverButtonLayout.setBackgroundResource(R.drawable.reboot_gray);
                this.adapter.activity.selectedCountText.setText("");
                this.adapter.activity.selectAllLayout.setBackgroundResource(R.drawable.blue_bg_recoverdev_selector);
                this.adapter.activity.selectAllText.setText(R.string.text_select_all);
                this.adapter.activity.selectAllText.setBackgroundResource(R.drawable.blue_recoverdev_selector);
                this.adapter.activity.allSelected = false;
            }else{
                // The count text is the number followed by the text_piece string, for example 2
                // followed by that string.
                this.adapter.activity.selectedCountText.setText((new StringBuilder(String.valueOf(this.adapter.activity.totalCount))).append(this.adapter.activity.getString(R.string.text_piece)).toString());
                // Unticking a row when every row was ticked leaves the total below the list size,
                // so select-all returns to its select look and allSelected becomes false.
                if(this.adapter.activity.totalCount!=this.adapter.items.size()){
                    this.adapter.activity.selectAllLayout.setBackgroundResource(R.drawable.blue_bg_recoverdev_selector);
                    this.adapter.activity.selectAllText.setText(R.string.text_select_all);
                    this.adapter.activity.selectAllText.setBackgroundResource(R.drawable.blue_recoverdev_selector);
                    this.adapter.activity.allSelected = false;
                }
            }
            this.holder.checkBox.setChecked(false);
            this.device.setChecked(false);
        }else{
            this.adapter.activity.totalCount = this.adapter.activity.totalCount + 1;

            // After the increment this holds whenever totalCount was not negative before, so the
            // recover button turns red and the count is shown.
            if(this.adapter.activity.totalCount>0){
                this.adapter.activity.recoverButtonLayout.setBackgroundResource(R.drawable.button_red_selector);
                this.adapter.activity.selectedCountText.setText((new StringBuilder(String.valueOf(this.adapter.activity.totalCount))).append(this.adapter.activity.getString(R.string.text_piece)).toString());
                // Example: with 3 rows and 2 ticked, ticking the third makes totalCount 3, equal
                // to the size, so select-all switches to its cancel-all look and allSelected
                // becomes true.
                if(this.adapter.activity.totalCount==this.adapter.items.size()){
                    this.adapter.activity.selectAllText.setBackgroundResource(R.drawable.gray_recoverdev_selector);
                    this.adapter.activity.selectAllLayout.setBackgroundResource(R.drawable.gray_bg_recoverdev_selector);
                    this.adapter.activity.selectAllText.setText(R.string.text_cancel_all);
                    this.adapter.activity.allSelected = true;
                }else if(this.adapter.activity.totalCount!=this.adapter.items.size()){
                    this.adapter.activity.selectAllLayout.setBackgroundResource(R.drawable.blue_bg_recoverdev_selector);
                    this.adapter.activity.selectAllText.setText(R.string.text_select_all);
                    this.adapter.activity.selectAllText.setBackgroundResource(R.drawable.blue_recoverdev_selector);
                }
            }
            this.holder.checkBox.setChecked(true);
            this.device.setChecked(true);
        }
    }
}
