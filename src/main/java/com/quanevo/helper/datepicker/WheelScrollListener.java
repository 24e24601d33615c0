package com.quanevo.helper.datepicker;

/**
 * Told each time the wheel's current item changes, with the old and the new index.
 */
public interface WheelScrollListener {
	/**
	 * Fires once per row stepped during a drag and for each setCurrentItem that changes the item,
	 * never for setAdapter.
	 */
	void onScroll(WheelView wheel, int oldValue, int newValue);
}
