/*
 * Attribution sources a report can cover, each with a fixed integer code.
 */
package com.wa.sdk.wa.core;

/**
 * 归因类型
 */
enum CampaignType {
    ORGANIC(0),
    FACEBOOK(1),
    GOOGLE(2);

    int code = 0;

    CampaignType(int code) {
        this.code = code;
    }
}
