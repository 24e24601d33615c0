/*
 * Static helpers that read device identifiers and the Wi-Fi IPv4 address through system services
 * of the application context.
 */
package com.quanevo.helper.Util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quanevo.QuanevoApplication;

public class DeviceInfoUtils {
    public static String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager) QuanevoApplication
                .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // May return null when the device reports no id.
        return telephonyManager.getDeviceId();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(QuanevoApplication
                .getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getWifiIpAddress() {
        String wifiIp = "";
        // Returns "" when Wi-Fi is not connected, when the manager is missing, or when any call
        // below throws.
        if (NetworkUtil.isWifiConnected(QuanevoApplication
                .getAppContext())) {
            WifiManager wifiManager = (WifiManager) QuanevoApplication
                    .getAppContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                try {
                    wifiManager.getDhcpInfo();
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // getIpAddress packs the address with the first octet in the lowest byte.
                    wifiIp = intToIpString(wifiInfo.getIpAddress());
                } catch (Exception e) {
                }
            }
        }
        return wifiIp;
    }

    private static String intToIpString(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        // The 0xFF mask also drops the sign bits that >> copies in when shifting the top byte.
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
}
