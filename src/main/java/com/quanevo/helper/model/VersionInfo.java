package com.quanevo.helper.model;

/**
 * Version record; only versionCode can be read back, while name and url show up only in toString.
 */
public class VersionInfo {
    private int versionCode;
    private String versionName;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int verCode) {
        this.versionCode = verCode;
    }

    public void setVersionName(String verName) {
        this.versionName = verName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Version [verCode=" + versionCode + ", verName=" + versionName
                + ", url=" + url + "]";
    }

}
