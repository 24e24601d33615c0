/*
 * Process-wide singleton that reads and writes app on/off switches and one message time in the
 * "user_prefer_info" preferences file. Each setter commits synchronously and returns whether the
 * write succeeded. Every boolean switch reads as true until it has been set, and the time reads as
 * 0.
 */
package com.quanevo.helper.Util;

import android.content.SharedPreferences;

import com.quanevo.QuanevoApplication;

public class AppPreferences {
    private static AppPreferences instance = null;

    /**
     * These strings are the stored keys exactly as written; changing any of them would lose values
     * already saved under the old key.
     */
    private final String protectWifiKey = "cb_protect_wifi";
    private final String fixedTimeKey = "cb_fixed_time";
    private final String welcomeBackKey = "cb_wecome_back";
    private final String speedUpKey = "cb_speed_up";
    private final String wifiConditionKey = "cb_wifi_condition";
    private final String timeGoingMessageKey = "time_goin_message";
    private final String tokenKey = "token";
    private SharedPreferences prefs;
    private SharedPreferences loginPrefs;

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     * The first call needs QuanevoApplication.getAppContext() to return a context.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private AppPreferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = QuanevoApplication.getAppContext().getSharedPreferences(
                "user_prefer_info", 0);
        loginPrefs = QuanevoApplication.getAppContext().getSharedPreferences(
                "loginData", 0);
    }

    public boolean isProtectWifi() {
        return prefs.getBoolean(protectWifiKey, true);
    }

    public boolean setProtectWifi(boolean isOpen) {
        // commit() writes on the calling thread and returns false if the write fails. The other
        // setters follow the same pattern.
        return prefs.edit().putBoolean(protectWifiKey, isOpen).commit();
    }
    
    public boolean isFixedTime() {
        return prefs.getBoolean(fixedTimeKey, true);
    }
    
    public boolean setFixedTime(boolean isOpen) {
        return prefs.edit().putBoolean(fixedTimeKey, isOpen).commit();
    }

    public boolean isWelcomeBack() {
        return prefs.getBoolean(welcomeBackKey, true);
    }
    
    public boolean setWelcomeBack(boolean isOpen) {
        return prefs.edit().putBoolean(welcomeBackKey, isOpen).commit();
    }
    
    public boolean isSpeedUp() {
        return prefs.getBoolean(speedUpKey, true);
    }
    
    public boolean setSpeedUp(boolean isOpen) {
        return prefs.edit().putBoolean(speedUpKey, isOpen).commit();
    }
    
    public boolean isWifiCondition() {
        return prefs.getBoolean(wifiConditionKey, true);
    }
    
    public boolean setWifiCondition(boolean isOpen) {
        return prefs.edit().putBoolean(wifiConditionKey, isOpen).commit();
    }
    
    public long getTimeGoingMessage() {
        return prefs.getLong(timeGoingMessageKey, 0);
    }
    
    /**
     * 保存消息时间
     *
     * @return
     */
    public boolean setTimeGoingMessage(long time) {
        // Stores the value unchanged; getTimeGoingMessage returns 0 until this has been called at
        // least once.
        return prefs.edit().putLong(timeGoingMessageKey, time)
                .commit();
    }   
}
