package com.quanevo.helper.Util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

/**
 * Converts sp to pixels, and scales sizes drawn for a 480 px wide screen (the
 * check-up report's baseline).
 */
public class DensityUtil {

	/** The screen width the design sizes were drawn for. */
	private static final int DESIGN_WIDTH = 480;

	public static float spToPx(Context context, float sp) {
		// scaledDensity includes the user's font-size setting: 10 sp is 20 px at density 2 with
		// normal font scale.
		return sp * context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int scaleSize(Context context, int designPx) {
		// Multiplying before dividing keeps precision in integer math: 24 on a 1080 px wide screen
		// gives 24 * 1080 / 480 = 54.
		return designPx * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}

	/** True on phones whose firmware adds a smart bar below the screen. */
	public static boolean hasSmartBar() {
		try {
			// The method exists only on some firmware; a missing method or any failure of the call
			// counts as no smart bar.
			return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isInputMethodActive(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// No input method manager counts as not active.
		return imm != null && imm.isActive();
	}
}
