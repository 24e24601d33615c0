/*
 * Persists named millisecond timestamps in a private "timerecord" preference file behind a lazily
 * created singleton. A stored value of 0 means unset, so isExpired treats a key that was never
 * marked or was cleared as expired.
 */
package com.quanevo.helper.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanevo.QuanevoApplication;

// 用于记录各类时间
// 用法：
// TimeRecord.getInstance().markTime("abc");
// TimeRecord.getInstance().getTime("abc");
// TimeRecord.getInstance().isExpired("abc", 3000);
public class TimeRecord {
    private static TimeRecord instance = null;
    private SharedPreferences prefs;

    private TimeRecord(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized TimeRecord getInstance() {
        if (instance == null) {
            Context ctx = QuanevoApplication.getAppContext();
            instance = new TimeRecord(ctx.getSharedPreferences("timerecord",
                    Context.MODE_PRIVATE));
        }
        return instance;
    }
    /**
     * With a mark at 1,000 and a timeout of 3000, the key is not expired at 4,000 because 3,000 is
     * not greater than the timeout, and it is expired at 4,001.
     */
    public boolean isExpired(String key, int timeout) {
        if (getTime(key) == 0) return true;
        else return System.currentTimeMillis() - getTime(key) > timeout;
    }
    public void markTime(String key) {
        // This overwrites any earlier mark for the key, and commit writes synchronously.
        prefs.edit().putLong(key, System.currentTimeMillis()).commit();
    }
    public void clearTime(String key){
        prefs.edit().remove(key).commit();
    }
    public long getTime(String key) { return prefs.getLong(key, 0); }
}
