/*
 * Two raw Comparators that both sort in descending order: DeviceInfo by timestamp and DeviceItem
 * by last-seen text. Each compare casts its arguments, so a list holding other types throws
 * ClassCastException.
 */
package com.quanevo.helper.model;

import java.util.Comparator;

import com.quanevo.helper.data.push.DeviceInfo;
import com.quanevo.helper.data.push.DeviceItem;

public class SortComparators {
	public static class ReverseIdComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			DeviceInfo message1 = (DeviceInfo) obj1;
			DeviceInfo message2 = (DeviceInfo) obj2;
			return compareIds(message1, message2);
		}

		/**
		 * Both timestamps become decimal strings, and s2 is compared with s1, so the larger string
		 * sorts first; "1700" comes before "1600".
		 */
		public int compareIds(DeviceInfo message1, DeviceInfo message2) {
			String s1 = String.valueOf(message1.getTimestamp());
			String s2 = String.valueOf(message2.getTimestamp());
			return s2.compareTo(s1);
		}
	}

	public static class ReverseNameComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			DeviceItem item1 = (DeviceItem) obj1;
			DeviceItem item2 = (DeviceItem) obj2;
			return compareNames(item1, item2);
		}

		/**
		 * Reversed string order on the last-seen text. A null text on either item throws from
		 * compareTo or getLastSeenText's result.
		 */
		public int compareNames(DeviceItem item1, DeviceItem item2) {
			String s1 = item1.getLastSeenText();
			String s2 = item2.getLastSeenText();
			return s2.compareTo(s1);
		}
	}
}
