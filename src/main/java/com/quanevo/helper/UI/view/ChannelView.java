/*
 * One channel row: a number label, a bar (valueText) whose horizontal scale animates to show a
 * value, and a check icon. setChecked switches the icon and background colour; showPressed and
 * resetState give press feedback. animateScale remembers the last scale so the next animation
 * starts from it.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevo.R;

public class ChannelView extends RelativeLayout {

	private int itemHeight = 20;

	private int defaultHeight = 30;

	private int checkedColor = Color.rgb(223, 223, 223);

	private TextView numberText;

	private TextView valueText;

	private RelativeLayout channelLayout;

	private ImageView checkedIcon;

	private boolean checked;

	// 记录当前的信道衰减值
	private float currentScale = 0.01f;
	private float lastScale = 0f;
	private int animDuration = 1000;

	public ChannelView(Context context, int itemHeight) {
		super(context);
		init(context, itemHeight);
	}

	public ChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Layout-inflated rows use defaultHeight, passed to setHeight as pixels; the itemHeight
		// field is not read.
		init(context, defaultHeight);
	}

	public ChannelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, defaultHeight);
	}

	/**
	 * 初始化
	 */
	private void init(Context context, int itemHeight) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.change_channel_item, this, true);
		numberText = (TextView) findViewById(R.id.tv_channel_number);
		channelLayout = (RelativeLayout) findViewById(R.id.rl_channel);
		checkedIcon = (ImageView) findViewById(R.id.iv_checked_channel);
		valueText = (TextView) findViewById(R.id.channel_value);
		valueText.setHeight(itemHeight);
	}

	// 设置当前view的信道号
	public void setNumber(String number) {
		numberText.setText(number);
	}

	/**
	 * 设置当前view是否为选中状态
	 */
	public void setChecked(Boolean isChecked) {
		if (isChecked){
			checked = isChecked;
			this.checkedIcon.setBackgroundResource(R.drawable.channel_checked_tag);
			channelLayout.setBackgroundColor(checkedColor);
		}else{
			checked = isChecked;
			this.checkedIcon.setBackgroundColor(Color.WHITE);
			channelLayout.setBackgroundColor(Color.WHITE);
		}
		
	}

	/**
	 * 改变信道衰减的大小
	 */
	public void animateScale(float scale) {
		// Zero or negative scales become 0.01 so the bar stays a sliver. The pivot at x 0 grows
		// the bar from the left, and fillAfter holds the end size. For example, 0.3 then 0.8
		// animates from 0.3 to 0.8, and the next call starts at 0.8.
		currentScale = currentScale > 0 ? currentScale : 0.01f;
		scale = scale > 0 ? scale : 0.01f;
		ScaleAnimation anim = new ScaleAnimation(currentScale, scale, 1, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(animDuration);
		anim.setFillAfter(true);
		valueText.startAnimation(anim);
		currentScale = scale;
	}

	// 按下时状态改变
	public void showPressed() {
		this.checkedIcon.setBackgroundResource(R.drawable.channel_checked_down);
		if(checked){
			// Subtracting from the packed colour lowers only the blue channel, 223 to 220, for a
			// slightly darker grey.
			channelLayout.setBackgroundColor(checkedColor - 3);
		}else{
			channelLayout.setBackgroundColor(checkedColor);
		}
	}

	// 恢复状态
	public void resetState(){
		// Applies the checked colour and tag whatever the checked flag holds.
		channelLayout.setBackgroundColor(this.checkedColor);
		this.checkedIcon.setBackgroundResource(R.drawable.channel_checked_tag);
	}
}
