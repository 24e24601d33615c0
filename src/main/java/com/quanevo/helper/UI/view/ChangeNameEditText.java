/*
 * A rename panel with a text field, a delete icon, a confirm label and a covering flap layout.
 * showWithText fills the field, slides the panel in, shows the flap and opens the keyboard after a
 * 300 ms timer; hide reverses this. confirm trims the input and shows an error toast when it is
 * empty; otherwise it hides the panel and passes the name to the listener. The hidden flag makes
 * repeated show or hide calls skip the animations.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.ToastHelper;

import java.util.Timer;

public class ChangeNameEditText extends RelativeLayout {

	private Context context;

	private EditText nameInput;

	RelativeLayout nameLayout;

	RelativeLayout flapLayout;

	private Animation showAnimation;

	private Animation hideAnimation;

	InputMethodManager inputManager;

	private Animation.AnimationListener showListener;

	private Animation.AnimationListener hideListener;

	private OnConfirmListener confirmListener;

	private boolean hidden = true;

	private ImageView deleteIcon;

	private TextView confirmButton;

	public void setOnConfirmListener(OnConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public ChangeNameEditText(Context context) {
		super(context);
		init(context);
		// init must run first because it looks up the views that bindClicks attaches listeners to.
		bindClicks();
		loadAnimations(context);
	}

	public ChangeNameEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindClicks();
		loadAnimations(context);
	}

	public ChangeNameEditText(Context context,
							  AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		bindClicks();
		loadAnimations(context);
	}

	/**
	 * 绑定view点击事件
	 */
	private void bindClicks() {
		deleteIcon.setOnClickListener(new ChangeNameConfirmListener(this));
		confirmButton.setOnClickListener(new ChangeNameClearListener(this));
		flapLayout.setOnClickListener(new ChangeNameCancelListener(this));
	}

	// 初始化布局
	private void init(Context context) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this layout makes the inflated children its own, so the findViewById calls
		// below find them.
		inflater.inflate(R.layout.element_change_name, this, true);
		inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		nameInput = (EditText) findViewById(R.id.myhiwifi_rename_et);
		nameLayout = (RelativeLayout) findViewById(R.id.myhiwifi_rename);
		deleteIcon = (ImageView) findViewById(R.id.rename_delete);
		confirmButton = (TextView) findViewById(R.id.rename_confirm);
		flapLayout = (RelativeLayout) findViewById(R.id.myhiwifi_flap);

	}

	/**
	 * 显示输入框并延迟弹出键盘
	 */
	public void showWithText(String currentName) {
		// currentName must not be null, because its length is read next to put the cursor at the
		// end.
		this.nameInput.setText(currentName + "");
		this.nameInput.requestFocus();
		this.nameInput.setSelection(currentName.length());

		// The text is always replaced, but the animation and keyboard run only when the panel goes
		// from hidden to shown.
		if (hidden) {
			hidden = false;
			nameLayout.startAnimation(showAnimation);
			nameLayout.setVisibility(View.VISIBLE);
			flapLayout.setVisibility(View.VISIBLE);
			scheduleFocus();// 延迟弹出键盘
		}
	}

	/**
	 * 隐藏
	 *
	 */
	public void hide() {
		if (!hidden) {
			hidden = true;
			flapLayout.setVisibility(View.GONE);
			nameLayout.startAnimation(hideAnimation);
			nameLayout.setVisibility(View.GONE);
			hideKeyboard();
		}
	}

	/**
	 * 确定按钮事件
	 */
	final void confirm() {
		String newName = nameInput.getText().toString().trim();
		// Trimming makes a name of only spaces count as empty; the panel stays open.
		if (TextUtils.isEmpty(newName)) {
			ToastHelper.show(context, -1, context
					.getString(R.string.text_router_name_can_not_be_empty), 0, ToastHelper.ToastType.ERROR);
			return;
		}
		// Hidden before the callback, so the listener already sees isEditing return false.
		hide();
		if (confirmListener != null) {
			confirmListener.onConfirm(newName);
		}
	}

	/**
	 * 清空输入
	 */
	final void clearText() {
		nameInput.setText("");
	}

	public boolean isEditing() {
		return !hidden;
	}

	// 延迟弹出键盘
	private void scheduleFocus() {
		// Each call creates a new Timer; its task runs on the timer's own thread after 300 ms.
		Timer timer = new Timer();
		timer.schedule(new ShowKeyboardTask(this), 300);
	}

	// 隐藏键盘
	private void hideKeyboard() {
		// The no-argument isActive checks whether any view is currently active for the input
		// method.
		if (null != inputManager && inputManager.isActive()) {
			inputManager
					.hideSoftInputFromWindow(nameLayout.getWindowToken(), 0);
		}
	}

	// 加载动画效果
	private void loadAnimations(Context context) {
		// Loaded once per instance and reused on every show and hide.
		showAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rename_dialog_down);
		hideAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rename_dialog_up);
		showListener = new ChangeNameShowListener(this, context);
		hideListener = new ChangeNameHideListener(this, context);
		showAnimation.setAnimationListener(showListener);
		hideAnimation.setAnimationListener(hideListener);
	}

	// 修改完名字监听器
	public interface OnConfirmListener {
		public void onConfirm(String name);
	}

}
