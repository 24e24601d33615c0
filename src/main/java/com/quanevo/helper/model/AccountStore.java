/*
 * Keeps the signed-in account's session, push identifiers and per-MAC secrets in four
 * SharedPreferences files, and keeps tags, online flags and last API call times in memory, all
 * behind one lazily created singleton. saveLogin writes the token, uid, name, expiry and save
 * time, and isLoggedIn and isTokenExpired read them back. clearSession wipes the login fields and
 * broadcasts a login status change. It then calls resetAll to empty the in-memory maps and every
 * stored secret, unset the current router and clear the uid hash, and finally deletes stored
 * messages. The remaining methods send router, upgrade and notification broadcasts or read and
 * write single preference values.
 */
package com.quanevo.helper.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.DAL.dao.MessageDao2;
import com.quanevo.helper.Util.CommonUtil;
import com.quanevo.helper.Util.DeviceIdManager;
import com.quanevo.helper.Util.api.RepeatRequestGuard;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.storage.ObjectFileStore;
import com.quanevo.helper.data.push.PushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountStore {
    /**
     * These are static but only the private constructor assigns them, so every method reaches them
     * through the instance that getInstance creates.
     */
    private static SharedPreferences loginPrefs;
    private static SharedPreferences secretPrefs;
    private static SharedPreferences pushClearPrefs;
    private static SharedPreferences pushTokenPrefs;
    private static AccountStore instance = null;
    private String lastUid;

    /**
     * These key strings are the names already written to disk; renaming one makes earlier saved
     * values unreachable.
     */
    private final static String clientIdKey = "clientid";
    private final static String nameKey = "name";
    private final static String tokenKey = "token";
    private final static String tokenExpireKey = "token_expire_timie";
    private final static String tokenBeforeKey = "token_before_timie";
    private final static String uidKey = "uid";
    private final static String openIdKey = "openid";
    private final static String fromTagKey = "fromtag";
    private final static String bindInfoKey = "bindinfo";
    private final static String getuiClientIdKey = "getui_clientid";
    private final static String clearPushTokenKey = "clear_push_token";
    private final static String sendedClientIdKey = "sended_clentid";
    private final static String operatePushMsgKey = "operate_push_msg";
    private final static String operateApiErrorKey = "operate_api_error";

    /**
     * This is changed only by markUpgrading and markUpgradeDone, and only while a current router
     * exists.
     */
    public Boolean upgrading = false;

    /**
     * Raw, unsynchronized maps. tags maps a MAC to a reboot flag through RouterInfo.setRebootFlag,
     * onlineMacs maps a MAC to a flag, and lastCallTimes maps an API name to a boxed Long of
     * milliseconds.
     */
    private Map tags = new HashMap();
    private Map onlineMacs = new HashMap();
    private Map lastCallTimes = new HashMap();
    /**
     * This is the minimum gap, in milliseconds, that isCallDue requires since the last recorded
     * call.
     */
    private final long timeoutMillis = 30000;

    private boolean operating = false;

    /**
     * Clears the memory maps and then the whole secret file, including the bind info saved there.
     * The login file and push files are left alone.
     */
    public void resetAll() {
        tags.clear();
        onlineMacs.clear();
        lastCallTimes.clear();
        AccountStore.getInstance().clearSecrets();

        QuanevoApplication.getInstance().setCurrentRouter(null);
        DeviceIdManager.clearUidHash();;
    }

    public void putTag(String tagKey, boolean tagValue) {
        tags.put(tagKey, tagValue);
        Logger.logDebug("Tag:", " list =>" + tagKey);
    }

    public Map getOnlineMacs() {
        return onlineMacs;
    }

    /**
     * The value is stored, but isOnline looks only at key presence.
     */
    public void putOnline(String mac, boolean value) {
        onlineMacs.put(mac, value);
        Logger.logDebug("Tag:", "rmac:" + mac + "  isOnline:" + value);
    }

    /**
     * Returns true for a MAC stored with false as well; only removeOnline or clearOnline make it
     * return false.
     */
    public boolean isOnline(String mac) {
        return onlineMacs.containsKey(mac);
    }

    public void removeOnline(String mac) {
        onlineMacs.remove(mac);
    }

    public void clearOnline() {
        if (onlineMacs != null) {
            onlineMacs.clear();
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. The application context must already exist when getInstance
     * first runs.
     */
    private AccountStore() {
        loginPrefs = QuanevoApplication.getAppContext().getSharedPreferences("loginData", 0);
        secretPrefs = QuanevoApplication.getAppContext().getSharedPreferences("clientSecretData", 0);
        pushClearPrefs = QuanevoApplication.getAppContext().getSharedPreferences("clearPushToken", 0);
        pushTokenPrefs = QuanevoApplication.getAppContext().getSharedPreferences("pushTokenSave", 0);
    }

    public static synchronized AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    /**
     * A token counts only if it is non-empty and isTokenExpired says it is still valid, so a token
     * saved with expire 0 never lapses.
     */
    public Boolean isLoggedIn() {
        if (!TextUtils.isEmpty(getToken()) && !isTokenExpired()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A zero expiry or a zero save time, which means never saved or cleared by clearSession, is
     * treated as not expired.
     */
    public Boolean isTokenExpired() {
        Boolean expired = false;
        int token_expire = getTokenExpireTime();
        long token_before = getTokenBeforeTime();
        if (token_expire == 0 || token_before == 0) {
            return expired;
        }
        Logger.logDebug("time:", "" + System.currentTimeMillis());
        //time is expired in seconds
        if ((System.currentTimeMillis() - token_before) / 1000 > token_expire) {
            return true;
        }
        return expired;
    }

    /**
     * expire is in seconds, and the save time is the current clock. commit writes synchronously,
     * so isLoggedIn sees the new values as soon as this returns.
     */
    public void saveLogin(String token, String uid, String name, int expire) {
        SharedPreferences.Editor editor = loginPrefs.edit();
        editor.putString(tokenKey, token);
        editor.putString(uidKey, uid);
        editor.putString(nameKey, name);
        editor.putInt(tokenExpireKey, expire);
        editor.putLong(tokenBeforeKey, System.currentTimeMillis());
        editor.commit();
    }

    public int getTokenExpireTime(){
        SharedPreferences settings = loginPrefs;
		int defaultValue = 0;
		return settings.getInt(tokenExpireKey, defaultValue);
    }

    public long getTokenBeforeTime(){
        SharedPreferences settings = loginPrefs;
        long defaultValue = 0;
        return settings.getLong(tokenBeforeKey, defaultValue);
    }
    public void savePushToken(String pushToken){
        SharedPreferences.Editor editor = pushTokenPrefs.edit();
        editor.putString(getuiClientIdKey, pushToken);
        editor.commit();
        Logger.logDebug("pushToken:", " pushTOken:" + pushToken);
    }

    public String getPushToken() {
        SharedPreferences settings = pushTokenPrefs;
        return settings.getString(getuiClientIdKey, "");
    }

    public void logout() {
        clearSession();
    }

    /**
     * The preferences are committed before the broadcast, so receivers that read getToken already
     * see an empty token. The saved name and fromtag survive.
     */
    public void clearSession() {
        SharedPreferences.Editor editor = loginPrefs.edit();
        editor.putString(tokenKey, "");
        editor.putString(uidKey, "");
        editor.putInt(tokenExpireKey, 0);
        editor.putLong(tokenBeforeKey, 0);
        editor.remove(openIdKey);
        editor.commit();
        RepeatRequestGuard.getInstance().clearAll();
        QuanevoApplication.getAppContext().sendBroadcast(new Intent("com.quanevo.user.loginStatusChanged"));

        // resetAll also erases every MAC secret, and then deleteAll empties stored messages.
        AccountStore.getInstance().resetAll();
        MessageDao2.getInstance().deleteAll();
    }

    /**
     * Unlike clearSession, this keeps the expiry and save time, sends no broadcast and leaves the
     * in-memory state and secrets untouched. isLoggedIn still turns false because the token is
     * empty.
     */
    public void clearToken(){
        SharedPreferences.Editor editor = loginPrefs.edit();
        editor.putString(tokenKey, "");
        editor.putString(uidKey, "");
        editor.remove(openIdKey);
        editor.commit();
    }

    /**
     * Does nothing when no router is selected, so the broadcast goes out only if the flag was
     * actually set.
     */
    public synchronized void markUpgrading() {
        if(QuanevoApplication.getInstance().getCurrentRouter()!=null) {
            upgrading = true;
            QuanevoApplication.getAppContext().sendBroadcast(
                    new Intent("com.quanevo.plug.upgrade"));
        }
    }

    public synchronized void markUpgradeDone() {
        if(QuanevoApplication.getInstance().getCurrentRouter()!=null) {
            upgrading = false;
            // Records UPGRADE_NOT for the current router's MAC in the static map that RouterInfo
            // shares.
            RouterInfo.putUpgradeType(QuanevoApplication.getInstance().getCurrentRouter().getMac(), RouterInfo.UpgradeState.UPGRADE_NOT);
        }
    }

    public synchronized void markBound() {
        if(QuanevoApplication.getInstance().getCurrentRouter()!=null) {
            // Marks the selected router online before announcing the bind, so receivers read
            // getOnlineStatus as 1.
            QuanevoApplication.getInstance().getCurrentRouter().setOnline(true);
            QuanevoApplication.getAppContext().sendBroadcast(
                    new Intent("com.quanevo.client.bind"));
        }
    }

    public synchronized void notifyClick() {
        QuanevoApplication.getAppContext().sendBroadcast(
                new Intent("com.quanevo.notification.click"));
    }

    public void broadcastMessage(PushMessage message) {
        Intent intent = new Intent("com.quanevo.notification.push");
        // The message rides as an Intent extra, so PushMessage must fit one of the Intent.putExtra
        // overloads.
        intent.putExtra("message", message);
        QuanevoApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * On first read the id is generated from DeviceIdManager.getUidHash and persisted. It lives in
     * the push token file, which clearSession does not clear, so later reads return the saved
     * value.
     */
    public String getClientId() {
        SharedPreferences settings = pushTokenPrefs;
        String defaultValue = "";
        String clientId = settings.getString(clientIdKey, defaultValue);
        if("".equals(clientId)){
            clientId = DeviceIdManager.getUidHash();
            saveClientId(clientId);
        }
        return clientId;
    }

    public String getUid() {
        SharedPreferences settings = loginPrefs;
        String defaultValue = "";
        return settings.getString(uidKey, defaultValue);
    }

    public String getToken() {
        SharedPreferences settings = loginPrefs;
        String defaultValue = "";
        return settings.getString(tokenKey, defaultValue);
    }

    public void saveClientId(String id) {
        SharedPreferences.Editor editor = pushTokenPrefs.edit();
        editor.putString(clientIdKey, id);
        editor.commit();
    }

    public void saveSecret(String mac, String secret) {
        Logger.logDebug("cache:", "mac:" + mac);
        SharedPreferences.Editor editor = secretPrefs.edit();
        // The MAC string is the preference key as given, so the same address in a different case
        // or format is stored as a separate entry.
        editor.putString(mac, secret);
        editor.commit();
    }

    /**
     * Shares the secret file under the "bindinfo" key, so clearSecrets erases it too and
     * hasSecret("bindinfo") reports true. A null obj throws on toString.
     */
    public void saveBindInfo(Object obj) {
        SharedPreferences.Editor editor = secretPrefs.edit();
        editor.putString(bindInfoKey, obj.toString());
        editor.commit();
    }

    public String getSecret(String mac) {
        return secretPrefs.getString(mac, "");
    }

    /**
     * A null MAC returns false without reading, and an empty stored string counts as no secret.
     */
    public boolean hasSecret(String mac) {
        if (mac == null)
            return false;
        String apiKey = getSecret(mac);
        return apiKey != null && !"".equals(apiKey);
    }

    public void clearSecrets() {
        SharedPreferences.Editor editor = secretPrefs.edit();
        editor.clear();
        editor.commit();
    }

    public void removeSecret(String mac) {
        SharedPreferences.Editor editor = secretPrefs.edit();
        editor.remove(mac);
        editor.commit();
    }

    /**
     * Maps the uid to its push token in the clear-push file, which getAllPushUids returns in full.
     */
    public void savePushUid(String uid, String pushToken) {
        lastUid = uid;
        SharedPreferences.Editor editor = pushClearPrefs.edit();
        editor.putString(uid, pushToken);
        editor.commit();
        Logger.logDebug("pushToken:", " add uid:" + uid + " pushtoken:" + pushToken);
    }

    public boolean hasPushUid(String uid) {
        return pushClearPrefs.contains(uid);
    }

    public void removePushUid(String uid) {
        SharedPreferences.Editor editor = pushClearPrefs.edit();
        editor.remove(uid);
        editor.commit();
        Logger.logDebug("pushToken:", "delete uid:" + uid);
    }

    /**
     * This is SharedPreferences.getAll, whose returned map must not be modified.
     */
    public Map getAllPushUids() {
        return pushClearPrefs.getAll();
    }

    /**
     * Writes any key into the login file, so passing "token" or "uid" overwrites the session
     * fields.
     */
    public void saveLoginValue(String key, String value) {
        SharedPreferences.Editor editor = loginPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public final synchronized String getFromTag() {
        String defaultValue = "";
        return loginPrefs.getString(fromTagKey, defaultValue);
    }

    public final synchronized void setFromTag(String tag) {
        loginPrefs.edit().putString(fromTagKey, tag).commit();
    }

    public final synchronized Boolean isSendedClientId() {
        return loginPrefs.getBoolean(sendedClientIdKey, false);
    }

    public final synchronized void setSendedClientId(Boolean sended) {
        loginPrefs.edit().putBoolean(sendedClientIdKey, sended).commit();
    }

    public synchronized void recordCallTime(String apiName, long millis) {
        lastCallTimes.put(apiName, millis);
    }

    /**
     * An API with no record measures from 0, so it is due at any real clock time. Recorded at
     * 1,000,000, it is not due at 1,030,000 because the gap of 30,000 is not greater than the
     * limit, and it is due at 1,030,001.
     */
    public synchronized boolean isCallDue(String apiName, long millis) {
        long elapsedTime = millis
                - (lastCallTimes.containsKey(apiName) ? (long) lastCallTimes
                .get(apiName) : 0);
        return elapsedTime > timeoutMillis;
    }

    /**
     * Returns 0 when the API has never been recorded.
     */
    public long getCallTime(String apiName) {
        return lastCallTimes.containsKey(apiName) ? (long) lastCallTimes
                .get(apiName) : 0;
    }

    public synchronized boolean isOperatePushMsg() {
        // This defaults to true when it has never been set.
        return loginPrefs.getBoolean(operatePushMsgKey, true);
    }

    public synchronized void setOperatePushMsg(boolean operate) {
        loginPrefs.edit().putBoolean(operatePushMsgKey, operate).commit();
    }

    /**
     * Re-reads the router list file on every call and returns the first entry whose id equals
     * routerId. A null id, or a list that is missing or empty, gives null.
     */
    public RouterInfo findRouter(String routerId) {
        if (routerId != null) {
            ArrayList<RouterInfo> routers = (ArrayList<RouterInfo>) ObjectFileStore
                    .loadList("routerlist.obj");
            if (routers != null && routers.size() > 0) {
                for (int i = 0; i < routers.size(); i++) {
                    if (routerId.equals(routers.get(i).getRouterId())) {
                        return routers.get(i);
                    }
                }
            }
        }
        return null;
    }

    public boolean isOperating() {
        return operating;
    }

    public void setOperating(boolean operating) {
        this.operating = operating;
    }

    public boolean hasRouter(String routerId) {
        return findRouter(routerId) != null;
    }

    public void setOperateApiError(long millis) {
        loginPrefs.edit().putLong(operateApiErrorKey, millis).commit();
    }

    /**
     * Returns true only when the stored error time is later than the start of today as given by
     * CommonUtil; an unset value of 0 gives false.
     */
    public boolean isApiErrorRecent() {
        long millis = loginPrefs.getLong(operateApiErrorKey, 0);
        long today = CommonUtil.getTodayStartMillis();
        return millis > today;
    }
}
