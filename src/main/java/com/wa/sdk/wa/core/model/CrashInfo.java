/*
 * Holds the data of one crash report: three string maps for device, app and SDK properties, plus a
 * timestamp, the exception text and extra text. The maps are TreeMaps, so keys iterate in sorted
 * order. The map getters return an empty string for an empty or missing key.
 */
package com.wa.sdk.wa.core.model;

import com.wa.sdk.common.utils.StringUtil;

import java.util.SortedMap;
import java.util.TreeMap;

public class CrashInfo {

    private SortedMap deviceInfo; // Property of device

    private SortedMap appInfo; // Property of app

    private SortedMap sdkInfo; // Property of sdk

    private long timestamp;

    private String exception;

    private String extInfo; // Other extra info

    /**
     * The text fields start as empty strings rather than null, and timestamp starts at 0.
     */
    public CrashInfo() {
        deviceInfo = new TreeMap();
        appInfo = new TreeMap();
        sdkInfo = new TreeMap();
        exception = "";
        extInfo = "";
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Keys that StringUtil.isEmpty rejects are dropped; a repeated key replaces the old value.
     */
    public void putDeviceInfo(String key, String val) {
        if (!StringUtil.isEmpty(key)) {
            deviceInfo.put(key, val);
        }
    }

    /**
     * A key stored with a null value returns null, since containsKey is true for it.
     */
    public String getDeviceInfo(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        } else if (deviceInfo.containsKey(key)) {
            return (String) deviceInfo.get(key);
        } else {
            return "";
        }
    }

    public void putAppInfo(String key, String val) {
        if (!StringUtil.isEmpty(key)) {
            appInfo.put(key, val);
        }
    }

    public String getAppInfo(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        } else if (appInfo.containsKey(key)) {
            return (String) appInfo.get(key);
        } else {
            return "";
        }
    }


    public void putSdkInfo(String key, String val) {
        if (!StringUtil.isEmpty(key)) {
            sdkInfo.put(key, val);
        }
    }

    public String getSdkInfo(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        } else if (sdkInfo.containsKey(key)) {
            return (String) sdkInfo.get(key);
        } else {
            return "";
        }
    }

    /**
     * Builds one "key : value" line per entry in sorted key order, each ending in a newline. For
     * example, model=A and os=9 give the two lines "model : A" and "os : 9". An empty map gives an
     * empty string.
     */
    public String formatDeviceInfo() {
        String info;
        if (deviceInfo.isEmpty()) {
            info = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (Object key : deviceInfo.keySet()) {
                sb.append((String) key)
                        .append(" : ")
                        .append((String) deviceInfo.get(key))
                        .append("\n");
            }
            info = sb.toString();
        }
        return info;
    }

    @Override
    public String toString() {
        return "GhwCrashBean{" +
                "deviceInfo=" + deviceInfo +
                ", appInfo=" + appInfo +
                ", sdkInfo=" + sdkInfo +
                ", timestamp=" + timestamp +
                ", exception='" + exception + '\'' +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
