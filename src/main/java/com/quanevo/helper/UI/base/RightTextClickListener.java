/*
 * Forwards taps on the second right-side title text to the activity's TitleButtonListener as
 * R.id.right_tv2; with no listener set, the tap is ignored.
 */
package com.quanevo.helper.UI.base;

import android.view.View;

import com.quanevo.R;

/***
 * 标题栏文本按钮监听
 */
class RightTextClickListener implements View.OnClickListener {
    final BaseActivity activity;

    RightTextClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.titleButtonListener != null){
            activity.titleButtonListener.onTitleButtonClick(R.id.right_tv2);
        }
    }
}
