package com.quanevo.helper.datepicker;

/**
 * Told when the user starts dragging the wheel and when the drag ends.
 */
public interface WheelChangeListener {
	/**
	 * Fires on the first move of a drag, not on touch down; onScrollEnd fires only after such a
	 * start.
	 */
	void onScrollStart(WheelView wheel);

	void onScrollEnd(WheelView wheel);
}
