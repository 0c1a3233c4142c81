/*
 * Mutable holder for one way to pay for a product, filled through setters; only some fields have
 * getters.
 */
package com.wa.sdk.pay.model;

/**
 * <p>
 * 类：{@code WASdkPayChannel}
 * </p>
 * 描述：一个商品的支付渠道
 */
public class WASdkPayChannel {

    /**
     * channelId, channelStatus, gameCurrencyAmount and extInfo have setters only, so nothing in
     * this class reads them back.
     */
    private int channelId;
    private String channelName;
    /** 1 原生支付，2 页面支付 */
    private int payMethod;
    private int channelStatus;
    private String logoUrl;
    /**
     * Pairs with waProductId: the channel's own product id against the WA product id, the same
     * pairing WAIPay.fetchProductInformationForIds takes as its map.
     */
    private String channelProductId;
    private String waProductId;
    private int gameCurrencyAmount;
    /**
     * WAIPay.payUI expects this to be set on the channel before it is passed in.
     */
    private String extInfo;

    public WASdkPayChannel() {
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public String getWaProductId() {
        return waProductId;
    }

    public void setWaProductId(String waProductId) {
        this.waProductId = waProductId;
    }

    public void setGameCurrencyAmount(int gameCurrencyAmount) {
        this.gameCurrencyAmount = gameCurrencyAmount;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
