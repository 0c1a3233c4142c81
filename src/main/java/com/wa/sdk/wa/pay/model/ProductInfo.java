/*
 * Describes one purchasable product: its ID, name, description, game currency amount and the pay
 * channels offered for it. PayDialog looks a product up by ID through PayManager and builds its
 * channel grid from getPayChannels, keeping only channels whose pay component is registered.
 */
package com.wa.sdk.wa.pay.model;

import com.wa.sdk.pay.model.WASdkPayChannel;

import java.util.ArrayList;
import java.util.List;

public class ProductInfo {
    private String productId;
    private String productName;
    private String productDesc;
    private long gameCurrencyAmount;
    /**
     * Starts empty rather than null, so a product with no channels added reads as empty and
     * PayDialog shows no channels for it.
     */
    private List<WASdkPayChannel> payChannels = new ArrayList<WASdkPayChannel>();

    public ProductInfo() {
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setGameCurrencyAmount(long gameCurrencyAmount) {
        this.gameCurrencyAmount = gameCurrencyAmount;
    }

    /**
     * Returns the live list, which PayDialog iterates directly.
     */
    public List<WASdkPayChannel> getPayChannels() {
        return this.payChannels;
    }

    public void addPayChannel(WASdkPayChannel payChannel) {
        this.payChannels.add(payChannel);
    }

    @Override
    public String toString() {
        return "WASdkProduct{" +
                "productId='" + this.productId + '\'' +
                ", productName='" + this.productName + '\'' +
                ", productDesc='" + this.productDesc + '\'' +
                ", gameCurrencyAmount=" + this.gameCurrencyAmount +
                ", waSdkPayChannelList=" + this.payChannels +
                '}';
    }
}
