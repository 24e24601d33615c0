/*
 * RelativeLayout that infers soft-keyboard visibility from its own bottom edge. It remembers the
 * largest bottom value it has seen and reports -1 on the first layout, -3 when it is laid out
 * shorter than that maximum, and -2 when it returns to that height after having been shorter.
 */
package com.quanevo.helper.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 键盘状态监听
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	private boolean initialized = false;
	private int maxLayoutHeight;
	private boolean keyboardOpen = false;

	public interface KeyboardStateListener {
		/** 状态值 */
		void onKeyboardStateChanged(int state);

		// 初始化 -1
		// keyboard已弹出 -3
		// keyboard消隐 -2
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private KeyboardStateListener keyboardStateListener;

	public void setKeyboardStateListener(KeyboardStateListener listener) {
		this.keyboardStateListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!initialized) {
			// 第一次执行时，没有参照数据，设置最大高度
			initialized = true;
			// b is the bottom coordinate relative to the parent and serves as the height
			// reference.
			maxLayoutHeight = b;
			if (keyboardStateListener != null) {
				// A listener set after the first layout never receives -1.
				keyboardStateListener.onKeyboardStateChanged(-1);
			}
		} else {
			// Keeps the running maximum, so a later, taller layout becomes the new reference.
			this.maxLayoutHeight = maxLayoutHeight < b ? b : maxLayoutHeight;
		}

		if (initialized) {
			// Fires -3 on every shorter layout pass, not only the first. For example, with a
			// maximum of 1800 and b of 1000, each pass reports -3 until b is back at 1800.
			if (maxLayoutHeight > b) {
				// 与最大高度比较，缩小时可以推断键盘已弹出
				keyboardOpen = true;
				if (keyboardStateListener != null) {
					keyboardStateListener.onKeyboardStateChanged(-3);
				}
			}
		}
		if (initialized && keyboardOpen) {
			if (maxLayoutHeight == b) {
				// 与最大高度比较，高度恢复了，可以推断键盘已隐藏
				keyboardOpen = false;
				if (keyboardStateListener != null) {
					keyboardStateListener.onKeyboardStateChanged(-2);
				}
			}
		}

	}

}
