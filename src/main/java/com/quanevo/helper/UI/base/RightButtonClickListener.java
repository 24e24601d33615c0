/*
 * Forwards taps on the title bar image button to the activity's TitleButtonListener as
 * R.id.right_btn; with no listener set, the tap is ignored.
 */
package com.quanevo.helper.UI.base;

import android.view.View;

import com.quanevo.R;

/***
 * 标题栏按钮监听
 */
class RightButtonClickListener implements View.OnClickListener {
    final BaseActivity activity;

    RightButtonClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.titleButtonListener != null){
            activity.titleButtonListener.onTitleButtonClick(R.id.right_btn);
        }
    }
}
