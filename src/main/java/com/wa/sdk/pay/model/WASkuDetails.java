/*
 * Holds one product's sku, title, description and virtual coin amount; title and description can
 * be set but not read through this class.
 */
package com.wa.sdk.pay.model;

/**
 * <p>
 * 类：{@code WASkuDetails}
 * </p>
 * 描述：一个商品的信息
 */
public class WASkuDetails {

    private String sku;
    private String title;
    private String description;
    /**
     * An int here, while WAPayReportBean keeps virtualCoinAmount as a long.
     */
    private int virtualCoinAmount;

    public WASkuDetails() {
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVirtualCoinAmount() {
        return virtualCoinAmount;
    }

    public void setVirtualCoinAmount(int virtualCoinAmount) {
        this.virtualCoinAmount = virtualCoinAmount;
    }
}
