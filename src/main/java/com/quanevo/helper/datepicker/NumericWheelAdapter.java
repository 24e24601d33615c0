package com.quanevo.helper.datepicker;

/**
 * The numbers from min to max, both included, as wheel items; each is written with the format
 * when one is given ("%02d" gives "05").
 */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		// Both ends count: 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		// Index 0 is minValue; the index is not range-checked.
		int value = minValue + index;
		// The format is a String.format pattern taking one int, applied in the default locale.
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
