package com.quanevo.helper.UI.deskclock;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * The desk clock's alarms, kept on the phone in the "deskclock_alarms" preferences: one JSON
 * entry per alarm under "alarm_<id>", and the next free id under "next_id".
 */
public class AlarmStore {

	/** Id of an alarm that is not stored yet. */
	static final int INVALID_ALARM_ID = -1;

	private static final String PREFS_NAME = "deskclock_alarms";
	private static final String NEXT_ID = "next_id";
	private static final String ALARM_PREFIX = "alarm_";

	static class Alarm {
		int id = INVALID_ALARM_ID;
		int hour;
		int minutes;
		String label = "";
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * All stored alarms, earliest time of day first.
	 */
	static ArrayList<Alarm> getAlarms(Context context) {
		ArrayList<Alarm> alarms = new ArrayList<Alarm>();
		for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
			if (entry.getKey().startsWith(ALARM_PREFIX)) {
				// Every key with this prefix is written by saveAlarm with an integer id. Any other
				// suffix would make parseInt throw. "next_id" does not match the prefix.
				Alarm alarm = parse(Integer.parseInt(entry.getKey().substring(ALARM_PREFIX.length())),
						String.valueOf(entry.getValue()));
				// Entries that are not valid JSON are skipped rather than failing the whole list.
				if (alarm != null) {
					alarms.add(alarm);
				}
			}
		}
		Collections.sort(alarms, new Comparator<Alarm>() {
			@Override
			public int compare(Alarm a, Alarm b) {
				// This compares minutes of the day. For example, 07:30 is 450 and 22:05 is 1325,
				// so 07:30 sorts first. The values stay below 1440, so the subtraction cannot
				// overflow.
				return (a.hour * 60 + a.minutes) - (b.hour * 60 + b.minutes);
			}
		});
		return alarms;
	}

	/**
	 * The alarm with this id, or null when none is stored.
	 */
	static Alarm getAlarm(Context context, int alarmId) {
		String json = prefs(context).getString(ALARM_PREFIX + alarmId, null);
		return json == null ? null : parse(alarmId, json);
	}

	/**
	 * Stores the alarm, giving it a new id when it has none yet.
	 *
	 * @return the alarm's id
	 */
	static int saveAlarm(Context context, Alarm alarm) {
		SharedPreferences prefs = prefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		if (alarm.id == INVALID_ALARM_ID) {
			// Ids start at 1. next_id only grows, and deleting an alarm does not lower it, so an
			// id is never handed out twice.
			alarm.id = prefs.getInt(NEXT_ID, 1);
			editor.putInt(NEXT_ID, alarm.id + 1);
		}
		JSONObject json = new JSONObject();
		try {
			json.put("hour", alarm.hour);
			json.put("minutes", alarm.minutes);
			json.put("label", alarm.label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.putString(ALARM_PREFIX + alarm.id, json.toString());
		// The new next_id and the entry go in one synchronous commit. The list reads them in
		// onResume right after SetAlarm finishes.
		editor.commit();
		return alarm.id;
	}

	public static void deleteAlarm(Context context, int alarmId) {
		prefs(context).edit().remove(ALARM_PREFIX + alarmId).commit();
	}

	private static Alarm parse(int alarmId, String text) {
		try {
			JSONObject json = new JSONObject(text);
			Alarm alarm = new Alarm();
			alarm.id = alarmId;
			// A missing field reads as 0, so such an alarm shows as 00:00.
			alarm.hour = json.optInt("hour");
			alarm.minutes = json.optInt("minutes");
			alarm.label = json.optString("label", "");
			return alarm;
		} catch (JSONException e) {
			return null;
		}
	}
}
