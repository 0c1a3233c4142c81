/*
 * Holds one order waiting to be reported, with its status, retry interval, amounts, currencies,
 * platform identifiers, user ids and a free-form extras map. toJSON writes every field under its
 * own name into a JSON string for caching, and fromJSON rebuilds a bean from such a string,
 * returning null when parsing fails. Platform order id, pay token, price, server id and user ids
 * have getters but no setters, so they only get values through fromJSON.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * 类：{@code WAPayReportBean}
 * </p>
 * 描述：待上报的订单，以toJSON的字符串缓存，fromJSON还原
 */
public class WAPayReportBean {

    private String orderId;
    private String platform;
    private int orderStatus;
    /** 重试上报的间隔，毫秒 */
    private long duration;
    /**
     * Both micros amounts are longs, and fromJSON reads them with optLong, so an entry cached
     * without these keys comes back as 0.
     */
    private long defaultAmountMicros;
    private String defaultCurrency;
    private long virtualCoinAmount;
    private String virtualCurrency;
    private String platformOrderId;
    private String platformPayToken;
    private long priceAmountMicros;
    private String serverId;
    private String userId;
    private String gameUserId;
    /**
     * Created at construction, so putExtra and getExtra never meet a null map, even on a bean that
     * fromJSON has filled.
     */
    private Map<String, Object> extras = new HashMap<String, Object>();

    public WAPayReportBean() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDefaultAmountMicros() {
        return defaultAmountMicros;
    }

    public void setDefaultAmountMicros(long defaultAmountMicros) {
        this.defaultAmountMicros = defaultAmountMicros;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public long getVirtualCoinAmount() {
        return virtualCoinAmount;
    }

    public void setVirtualCoinAmount(long virtualCoinAmount) {
        this.virtualCoinAmount = virtualCoinAmount;
    }

    public String getVirtualCurrency() {
        return virtualCurrency;
    }

    public void setVirtualCurrency(String virtualCurrency) {
        this.virtualCurrency = virtualCurrency;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getPlatformPayToken() {
        return platformPayToken;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public Object getExtra(String key) {
        return extras.get(key);
    }

    /**
     * fromJSON skips keys whose JSON value is null, so an extra put as null does not survive a
     * round trip through toJSON and fromJSON.
     */
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        // If put throws part way through, the fields written so far are kept and the partial
        // object is still returned below, so callers get a string even after a failure.
        try {
            json.put("orderId", orderId);
            json.put("platform", platform);
            json.put("orderStatus", orderStatus);
            json.put("duration", duration);
            json.put("defaultAmountMicros", defaultAmountMicros);
            json.put("defaultCurrency", defaultCurrency);
            json.put("virtualCoinAmount", virtualCoinAmount);
            json.put("virtualCurrency", virtualCurrency);
            json.put("platformOrderId", platformOrderId);
            json.put("platformPayToken", platformPayToken);
            json.put("priceAmountMicros", priceAmountMicros);
            json.put("serverId", serverId);
            json.put("userId", userId);
            json.put("gameUserId", gameUserId);
            json.put("extras", new JSONObject(extras));
        } catch (JSONException e) {
            LogUtil.e("WA_INTERFACE_1.1.4", "WAPayReportBean--toJSON error:" + LogUtil.getStackTrace(e));
        }
        return json.toString();
    }

    /**
     * @param jsonString toJSON的结果
     * @return 无法解析时返回null
     */
    public static WAPayReportBean fromJSON(String jsonString) {
        try {
            // Malformed text throws JSONException here; it is caught below, logged, and turned
            // into a null return.
            JSONObject json = new JSONObject(jsonString);
            WAPayReportBean bean = new WAPayReportBean();
            // The null fallback makes an absent key come back as null, matching a field that was
            // never set.
            bean.orderId = json.optString("orderId", null);
            bean.platform = json.optString("platform", null);
            // optInt and optLong give 0 when the key is missing or cannot be read as a number, so
            // such an entry restores as 0 instead of failing.
            bean.orderStatus = json.optInt("orderStatus");
            bean.duration = json.optLong("duration");
            bean.defaultAmountMicros = json.optLong("defaultAmountMicros");
            bean.defaultCurrency = json.optString("defaultCurrency", null);
            bean.virtualCoinAmount = json.optLong("virtualCoinAmount");
            bean.virtualCurrency = json.optString("virtualCurrency", null);
            bean.platformOrderId = json.optString("platformOrderId", null);
            bean.platformPayToken = json.optString("platformPayToken", null);
            bean.priceAmountMicros = json.optLong("priceAmountMicros");
            bean.serverId = json.optString("serverId", null);
            bean.userId = json.optString("userId", null);
            bean.gameUserId = json.optString("gameUserId", null);
            // optJSONObject gives null when extras is missing or is not an object; the bean then
            // keeps its empty extras map.
            JSONObject extras = json.optJSONObject("extras");
            if (null != extras) {
                Iterator<String> keys = extras.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values are stored as org.json parsed them, so their types can differ from
                    // what putExtra first stored.
                    if (!extras.isNull(key)) {
                        bean.extras.put(key, extras.get(key));
                    }
                }
            }
            return bean;
        } catch (JSONException e) {
            LogUtil.e("WA_INTERFACE_1.1.4", "WAPayReportBean--fromJSON error:" + LogUtil.getStackTrace(e));
            return null;
        }
    }
}
