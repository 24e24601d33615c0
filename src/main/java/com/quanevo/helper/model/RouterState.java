/*
 * Mutable holder for a router's name, address, password, retry count, message and an integer
 * state. Every string starts empty rather than null, and state starts at 0.
 */
package com.quanevo.helper.model;

public class RouterState {
    private String name = "";
    private String address = "";
    private String password = "";
    private int state = 0;
    /**
     * The state constants are private instance fields, so callers pass raw ints to setState and
     * nothing limits the value.
     */
    private final int STATE_IDLE = 0, STATE_ACTIVE = 1, STATE_ERROR = 2;

    private String message = "";

    private int retryCount = 0;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * True only when state is 1; idle 0 and error 2 both give false.
     */
    public Boolean isOnline() {
        return state==STATE_ACTIVE?true:false;
    }
    public Boolean isReachable() {
        // True for any state below 2, including negatives, so idle 0 and active 1 count as
        // reachable while 2 or higher does not.
        return state < STATE_ERROR ? true:false;
    }
    public void setState(int state) {
        this.state = state;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
}
