/*
 * A horizontal row of toggle buttons, each paired with a content view wrapped in a RelativeLayout.
 * One PopupWindow sized to the screen shows the content for currentTab below this view. Showing
 * the popup reports state 1 and hiding it reports state 0 to the state listener. Both also call
 * onReset or onComplete when the wrapped child is a ProgressCallback. toggleDropdown reads
 * toggleButton and currentTab, which this class never assigns itself.
 */
package com.quanevo.helper.UI.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.quanevo.R;

import java.util.ArrayList;

/**
 * 带展开按钮的Tab栏
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

    private final int defaultTab = 0;

    /**
     * currentTab and toggleButton are package-visible so that the click listeners can set them
     * before toggleDropdown runs.
     */
    int currentTab;
    ToggleButton toggleButton;
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private PopupWindow popupWindow;
    OnTabSelectedListener tabSelectListener;
    private ArrayList titles = new ArrayList();
    private ArrayList contentLayouts = new ArrayList();
    private ArrayList tabButtons = new ArrayList();
    private OnPopupStateListener stateListener;

    public ExpandTabView(Context context) {
        super(context);
        initScreenSize(context);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenSize(context);
    }

    public void setTabText(String text, int index) {
        // Out-of-range indexes are ignored; negative indexes are not checked.
        if (index < tabButtons.size()) {
            ((ToggleButton) tabButtons.get(index)).setText(text);
            ((ToggleButton) tabButtons.get(index)).invalidate();
        }
    }

    public void setupTabs(ArrayList tabTitles, ArrayList viewArray) {
        if(context != null) {
            // context is set by both constructors, so the null check only matters if that changes.
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.titles = tabTitles;
            RelativeLayout.LayoutParams params;

            for (int i = 0; i < viewArray.size(); i++) {
                RelativeLayout rl = new RelativeLayout(this.context);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each content view fills the
                // width and wraps its height.
                params = new RelativeLayout.LayoutParams(-1, -2);
                params.bottomMargin = 20;
                rl.addView((View)viewArray.get(i), params);
                contentLayouts.add(rl);
                rl.setTag(0);
                // 创建切换按钮
                ToggleButton tButton = (ToggleButton)inflater.inflate(R.layout.toggle_button, this, false);
                params = new RelativeLayout.LayoutParams(-2, (int)getResources().
                        getDimension(R.dimen.top_banner_height));
                // Rule 13 with -1 is RelativeLayout's CENTER_IN_PARENT set to true.
                params.addRule(13, -1);
                setLayoutParams(params);
                addView(tButton);
                tabButtons.add(tButton);
                // The tag holds the tab index so that the click listener can tell which button
                // fired.
                tButton.setTag(i);

                rl.setOnClickListener(
                        new ExpandTabViewClickListener(this));
                tButton.setOnClickListener(
                        new ExpandTabToggleListener(this));
            }
        }
    }

    /**
     * 切换下拉窗口的显示状态
     */
    final void toggleDropdown() {
        if(this.popupWindow == null) {
            // The popup is created once, with the first content shown, and later reused by
            // swapping its content view.
            this.popupWindow = new PopupWindow(
                    (View) this.contentLayouts.get(currentTab), screenWidth, screenHeight);
            this.popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            this.popupWindow.setFocusable(false);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setOutsideTouchable(false);
        }
        if(this.toggleButton.isChecked()) {
            if (!this.popupWindow.isShowing()) {
                showPopup(this.currentTab);
            }
            else {
                // A checked toggle on a showing popup dismisses it with this class as the dismiss
                // listener, and onDismiss then shows it again for currentTab. This is how the
                // popup switches to another tab.
                this.popupWindow.setOnDismissListener(this);
                this.popupWindow.dismiss();
                notifyPopupHidden();
            }
        }
        else {
            // An unchecked toggle only hides the popup.
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
                notifyPopupHidden();
            }
        }
    }

    /**
     * 显示弹出窗口
     * @param tab
     */
    private void showPopup(int tab) {
        if(this.stateListener != null) {
            this.stateListener.onPopupStateChanged(1);
        }
        // 重置后进行显示
        View resetView = ((RelativeLayout)this.contentLayouts
                .get(this.currentTab)).getChildAt(0);
        if(resetView instanceof ProgressCallback) {
            ((ProgressCallback)resetView).onReset();
        }

        // The content view is only replaced when it differs, which avoids resetting a popup that
        // already shows this tab.
        if (this.popupWindow.getContentView() != this.contentLayouts.get(tab))
            this.popupWindow.setContentView(
                    (View)this.contentLayouts.get(tab));
        this.popupWindow.showAsDropDown(this, 0, 0);
    }

    /**
     * 关闭控件
     * @return 是否关闭
     */
    public boolean dismissPopup() {
        boolean dismissed = false;
        // Returns true only when a visible popup was closed, and also unchecks the toggle.
        if (popupWindow != null  && popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            notifyPopupHidden();
            if(toggleButton != null) {
                toggleButton.setChecked(false);
            }
            dismissed = true;
        }
        return dismissed;
    }

    private void notifyPopupHidden() {
        if(this.stateListener != null) {
            this.stateListener.onPopupStateChanged(0);
        }

        // 交给对应的子视图进行隐藏操作
        View resetView = ((RelativeLayout)this.contentLayouts
                .get(this.currentTab)).getChildAt(0);
        if(resetView instanceof ProgressCallback) {
            ((ProgressCallback)resetView).onComplete();
        }
    }

    /**
     * 获取屏幕尺寸
     * @param context 当前上下文
     */
    private void initScreenSize(Context context) {
        this.context = context;
        // The popup later takes these full-screen sizes; the cast needs an Activity context.
        screenWidth = ((Activity)this.context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity)this.context).getWindowManager().getDefaultDisplay().getHeight();
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void onDismiss() {
        // Called after the switching dismiss in toggleDropdown. Clearing the listener afterwards
        // keeps dismissPopup and later hides from reopening the popup.
        showPopup(this.currentTab);
        this.popupWindow.setOnDismissListener(null);
    }

    public void setStateListener(OnPopupStateListener callback) {
        this.stateListener = callback;
    }

    /**
     * 切换选项卡时的回调
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    /**
     * 弹出窗口状态回调
     */
    public interface OnPopupStateListener {
        void onPopupStateChanged(int state);
    }
}
