/*
 * Plain version holder. Unlike its sibling models it is not Serializable and does no validation,
 * so its fields start as 0 and null; toString labels them verCode and verName.
 */
package com.quanevo.helper.model;

/**
 * Version record: code, name and download url.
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

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String verName) {
        this.versionName = verName;
    }

    public String getUrl() {
        return url;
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
