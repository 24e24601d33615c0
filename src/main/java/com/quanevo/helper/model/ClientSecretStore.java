/*
 * Singleton that maps MAC strings to secrets in its own private preference file, separate from
 * AccountStore's secret file, so AccountStore.clearSecrets never touches it; a missing MAC reads
 * as an empty string.
 */
package com.quanevo.helper.model;

import android.content.SharedPreferences;

import com.quanevo.QuanevoApplication;

public class ClientSecretStore {
    private static SharedPreferences prefs;
    private static ClientSecretStore instance = null;

    private ClientSecretStore() {
        prefs = QuanevoApplication.getAppContext().getSharedPreferences(
                "quanevoClientSecretData", 0);
    }

    /**
     * commit writes synchronously, so getSecret sees the value at once.
     */
    public void putSecret(String mac, String s) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(mac, s);
        editor.commit();
    }

    public String getSecret(String mac) {
        return prefs.getString(mac, "");
    }

    public static synchronized ClientSecretStore getInstance() {
        if (instance == null) {
            instance = new ClientSecretStore();
        }
        return instance;
    }
}
