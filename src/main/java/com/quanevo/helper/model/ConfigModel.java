/*
 * Serializable holder for one configurable entry: title, subtitle, URL, count, message, enabled
 * flag and extra text. Each string starts empty and each flag false, so a fresh instance returns
 * non-null strings until a setter stores null.
 */
package com.quanevo.helper.model;

import java.io.Serializable;

public class ConfigModel implements Serializable {

    private String title = "";

    private String subtitle = "";

    private String url = "";

    /**
     * Starts at 0; no setter checks its range.
     */
    private int count = 0;

    private String message = "";

    private boolean enabled = false;

    /**
     * Unlike the other fields, this one has no getter or setter here.
     */
    private boolean visible = false ;

    private String extra = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
