/*
 * Stores and reads single values in a named SharedPreferences file. The runtime type of the value,
 * or of the default, chooses the typed accessor: String, Long, Integer or Boolean.
 */
package com.quanevo.helper.DAL.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

	public static void putValue(Context context, String filename, String key, Object value) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sharedata = context.getSharedPreferences(filename, 0);
		SharedPreferences.Editor localEditor = sharedata.edit();
		if (value instanceof String) {
			localEditor.putString(key, String.valueOf(value));
		} else {
			if (value instanceof Long) {
				localEditor.putLong(key, (Long) value);
			} else if (value instanceof Integer) {
				localEditor.putInt(key, (Integer) value);
			} else if (value instanceof Boolean) {
				localEditor.putBoolean(key, (Boolean) value);
			}
		}
		// A value of any other type, or a null value, adds nothing to the edit. commit writes
		// synchronously on the calling thread.
		localEditor.commit();
	}

	public static Object getValue(Context context, String filename, String key, Object def) {
		// A null default, or one of an unsupported type, matches no branch, so null is returned
		// even when the key is present.
		Object retobject = null;
		SharedPreferences sharedata = context.getSharedPreferences(filename, 0);
		if (def instanceof String) {
			String defaultval = (String) def;
			retobject = sharedata.getString(key, defaultval);
		} else {
			if (def instanceof Long) {
				retobject = sharedata.getLong(key, (Long) def);
			} else if (def instanceof Integer) {
				retobject = sharedata.getInt(key, (Integer) def);
			} else if (def instanceof Boolean) {
				retobject = sharedata.getBoolean(key, (Boolean) def);
			}
		}
		return retobject;
	}
}
