/*
 * Serializable model of one router as the app sees it: identity (id, name, MAC), network details,
 * live status and counters, and the firmware and Wi-Fi state the cloud reports. Equality and
 * hashCode use only the MAC, so two instances with the same MAC act as one key in sets and maps
 * whatever their other fields hold. checkReboot weighs a reported reboot flag against timestamps
 * in TimeRecord and copies the outcome into AccountStore's tags. A static map shared by every
 * instance tracks each MAC's UpgradeState for AccountStore.markUpgradeDone and other readers.
 */
package com.quanevo.helper.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.quanevo.helper.Util.log.Logger;

public class RouterInfo implements Serializable {

    private String description = "";
    private String routerId = "";
    private String name = "";
    private String hostName;
    private String firmwareVersion;
    private String ipAddress;
    private String gateway;
    private int channel;
    private String serialNumber;
    private int state;
    private int clientCount;
    private String model = "";
    private String mac = "";
    private String password;
    private float[] speedSamples;
    private int port;
    private float progress;
    private int signalLevel;
    private int lastStatus = -1; // 记录上次的状态，-1:初始状态
    /**
     * A nonzero value is mirrored as true into AccountStore's tags under this router's MAC.
     */
    private int rebootFlag = 0;
    private int retryCount; // 重试次数
    private boolean locked;
    private boolean online;
    private boolean selected = false;
    private int timeout;
    /**
     * Window after the timestamp TimeRecord keeps under the plain MAC, during which checkReboot
     * forces the flag to 0.
     */
    private final int connectTimeout = 120 * 1000;
    /**
     * Window after the timestamp kept under the MAC plus "reboot", during which the flag is also
     * forced to 0.
     */
    private final int rebootTimeout = 90 * 1000;

    /**
     * Being static, this is neither serialized with an instance nor reset per router; it maps a
     * MAC to an UpgradeState and is created lazily.
     */
    private static Map upgradeTypes;

    public static enum UpgradeState {
        UPGRADE_NOT,
        UPGRADE_NEED,
        UPGRADE_ING,
        UPGRADE_SUCCESS,
        UPGRADE_FAILURE,
    }

    public static enum RouterType {
        /**
         * isGeekRouter and isBlRouter match these codes with a case-sensitive startsWith, so a MAC
         * in lowercase or with separators does not match.
         */
        GEEKROUTER("D4EE07"),

        BLROUTER("ACA213");


        // MAC 地址前缀
        String code;

        RouterType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

    }


    public void setPassword(String password) {
        this.password = password;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOnline(boolean value) {
        online = value;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float v) {
        progress = v;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int v) {
        signalLevel = v;
    }


    public String getModel() {
        return model;
    }

    public void setModel(String name) {
        model = name;
    }

    public String getRouterId() {
        return routerId;
    }

    public void setRouterId(String routerId) {
        this.routerId = routerId;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getRebootFlag() {
        return rebootFlag;
    }

    /**
     * The tag is written under the current mac field, so setMac must run first; otherwise the tag
     * lands under the default empty string.
     */
    public void setRebootFlag(int rebootFlag) {
        this.rebootFlag = rebootFlag;
        AccountStore.getInstance().putTag(
                mac, rebootFlag != 0);
    }

    /**
     * When either TimeRecord mark exists and the reported MAC matches this router ignoring case,
     * the flag stays 0 while either window is still open. Once both have lapsed, the connect mark
     * is removed and the reported flag applies. For example, with a connect mark at T only, a
     * report of 1 at T+60 s sets 0, and the same report at T+130 s clears the mark and sets 1. A
     * missing reboot mark counts as expired. Any other case applies the reported flag directly.
     */
    public void checkReboot(int rebootFlag, String mac) {
        if (TimeRecord.getInstance().getTime(getMac()) != 0
                || TimeRecord.getInstance().getTime(getMac() + "reboot") != 0) {
            if (getMac().equalsIgnoreCase(mac)) {
                if (!TimeRecord.getInstance().isExpired(getMac(),
                        connectTimeout)
                        || !TimeRecord.getInstance().isExpired(
                                getMac() + "reboot", rebootTimeout)) {
                    setRebootFlag(0);
                } else {
                    TimeRecord.getInstance().clearTime(getMac());
                    setRebootFlag(rebootFlag);
                }
            } else {
                setRebootFlag(rebootFlag);
            }
        } else {
            setRebootFlag(rebootFlag);
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        // replaceAll takes a regex, but this pattern has no metacharacters, so every literal
        // occurrence is swapped. A name set to null throws here.
        return name.replaceAll("HiWiFi", "Quanevo");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getClientCount() {
        return clientCount;
    }

    public void setClientCount(int clientCount) {
        this.clientCount = clientCount;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    // What the cloud reports on the router: the firmware upgrade on offer, and the router's own
    // state (ROM, Wi-Fi, LED, extenders, Wi-Fi sleep, name).
    private String version;
    private String changelog;
    private boolean needUpgrade;
    private int forceUpgrade;
    private String romVersion;
    private String ssid;
    private int wifiStatus;
    private int ledStatus;
    private int rptCount;
    private String sleepStart;
    private String sleepEnd;
    private int crossStatus;
    private String np;

    /**
     * Converts the flag set through setOnline into 1 or 0.
     */
    public int getOnlineStatus() {
        return online ? 1 : 0;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getWifiStatus() {
        return wifiStatus;
    }

    public void setWifiStatus(int wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public void setLedStatus(int ledStatus) {
        this.ledStatus = ledStatus;
    }

    public int getRptCount() {
        return rptCount;
    }

    public void setRptCount(int rptCount) {
        this.rptCount = rptCount;
    }

    public String getSleepStart() {
        return sleepStart;
    }

    public void setSleepStart(String sleepStart) {
        this.sleepStart = sleepStart;
    }

    public String getSleepEnd() {
        return sleepEnd;
    }

    public void setSleepEnd(String sleepEnd) {
        this.sleepEnd = sleepEnd;
    }

    public int getCrossStatus() {
        return crossStatus;
    }

    public void setCrossStatus(int crossStatus) {
        this.crossStatus = crossStatus;
    }

    public void setNp(String np) {
        this.np = np;
    }

    public float[] getSpeedSamples() {
        return speedSamples;
    }

    public void setSpeedSamples(float[] speedSamples) {
        this.speedSamples = speedSamples;
    }

    /**
     * This is the getter for retryCount, named without the get prefix.
     */
    public int retryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }


    @Override
    public int hashCode() {
        // Consistent with equals because both depend only on the MAC; a null MAC throws here.
        return this.mac.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The exact class check means a subclass instance never equals a RouterInfo. The MAC
        // comparison is case-sensitive, unlike checkReboot.
        if ((obj != null) && (getClass() == obj.getClass())) {
            RouterInfo that = (RouterInfo) obj;
            if (this.getMac().equals(that.getMac())) {
                return true;
            }
        }
        return false;
    }


    /**
     * A null MAC throws.
     */
    public static boolean isGeekRouter(String mac) {
        return mac.startsWith(RouterType.GEEKROUTER.getCode());
    }

    public static boolean isBlRouter(String mac) {
        return mac.startsWith(RouterType.BLROUTER.getCode());
    }

    public static Map getUpgradeTypes() {
        // The map is created on first use and is not synchronized.
        if (upgradeTypes == null) {
            upgradeTypes = new HashMap();
        }
        return upgradeTypes;
    }

    public static void putUpgradeType(String mac, UpgradeState type) {
        getUpgradeTypes().put(mac, type);
        Logger.logDebug("plug:", "add mac:" + mac + " type:" + type.toString());
    }

    /**
     * Never creates the map. A MAC that is absent, or a map never created, returns UPGRADE_NOT,
     * which looks the same as an explicitly stored UPGRADE_NOT.
     */
    public static UpgradeState getUpgradeType(String mac) {
        if (upgradeTypes != null && upgradeTypes.containsKey(mac)) {
            Logger.logDebug("plug:", "get mac:" + mac + " type:" + ((UpgradeState) upgradeTypes.get(mac)).toString());
            return (UpgradeState) upgradeTypes.get(mac);
        }

        Logger.logDebug("plug:", "get mac:" + mac + " type:not");
        return UpgradeState.UPGRADE_NOT;
    }
}
