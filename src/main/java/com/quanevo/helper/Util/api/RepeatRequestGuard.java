/*
 * Tracks, per Context, which request tags are marked as running, so code can skip a request that
 * is already in flight. setRequestState records a flag under a tag and isRequestRunning reads it
 * back. clearRequest, clearContext and clearAll drop entries, and buildRequestKey derives a tag
 * from a request's URI and parameters. All state lives in one map on the shared instance from
 * getInstance, keyed by Context.
 */
package com.quanevo.helper.Util.api;

import android.content.Context;
import android.text.TextUtils;

import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.storage.Md5Util;
import com.quanevo.net.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

public class RepeatRequestGuard {
    private static RepeatRequestGuard instance = null;
    /**
     * Maps each Context to an inner map of tag to Boolean; a Context stays as a key until clearAll
     * runs.
     */
    private Map requestsByContext;

    public RepeatRequestGuard() {
        this.requestsByContext = new HashMap();
    }

    public static RepeatRequestGuard getInstance() {
        if (instance == null)
            instance = new RepeatRequestGuard();
        return instance;
    }

    public void setRequestState(Context context, String tag, boolean isRun) {
        if (context != null) {
            Map requests = (Map) this.requestsByContext.get(context);
            if (requests == null)
                requests = new HashMap();
            requests.put(tag, Boolean.valueOf(isRun));
            // Putting the map back covers the case where it was newly created above.
            requestsByContext.put(context, requests);
        }
        // A null context records nothing but is still logged.
        Logger.logDebug("requestRepeat:", "url:" + tag + " isStart:" + isRun);
    }

    public boolean isRequestRunning(Context context, String tag) {
        boolean isRequestRunning = false;
        if (context != null) {
            Map requests = (Map) this.requestsByContext.get(context);
            if (requests != null) {
                if (!TextUtils.isEmpty(tag) && requests.containsKey(tag)) {
                    Logger.logDebug("Tag:", tag + " run");
                    // A tag stored as null or false reads as not running; only a stored true
                    // counts.
                    if (requests.get(tag) == null) {
                        isRequestRunning = false;
                    } else {
                        isRequestRunning = ((Boolean) requests.get(tag) == true ? true
                                : false);
                    }
                } else {
                    Logger.logDebug("Tag:", tag + " not run");
                }
            } else
                Logger.logDebug("Tag:", tag + " not run");
        } else
            Logger.logDebug("Tag:", tag + " not run");
        return isRequestRunning;
    }

    public void clearRequest(Context context, String tag) {
        if (context != null) {
            Map requests = (Map) this.requestsByContext.get(context);
            // Removing the tag leaves the context's inner map in place, even when it becomes
            // empty.
            if (requests != null && requests.containsKey(tag)) {
                requests.remove(tag);
                Logger.logDebug("requestRepeat:",
                        "remove url:" + tag + " isStart:" + requests.get(tag));
            }
        }
    }

    public String buildRequestKey(HttpUriRequest mRequest,
                                  RequestParams requestParams) {
        String key = null;
        // The key is Md5Util.toHex applied to the URI's bytes, with the parameters' text appended
        // when parameters exist, so different parameters change the input. getBytes uses the
        // platform default charset.
        if (requestParams == null)
            key = Md5Util.toHex(mRequest.getURI().toString().getBytes());
        else
            key = Md5Util.toHex((mRequest.getURI().toString() + requestParams.toString()).getBytes());
        return key;
    }

    public void clearAll() {
        if (this.requestsByContext != null && this.requestsByContext.size() > 0)
            this.requestsByContext.clear();
    }

    /**
     * Empties this Context's tags but keeps the Context itself as a key.
     */
    public void clearContext(Context context) {
        if (context != null) {
            Map requests = (Map) this.requestsByContext.get(context);
            if (requests != null && requests.size() > 0)
                requests.clear();
        }
    }
}
