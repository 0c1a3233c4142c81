/*
 * Result of one bind or unbind. On top of the WAResult fields, it carries the platform, the user
 * id on that platform and an access token.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WABindResult}
 * </p>
 * 描述：绑定/解绑账号的结果
 */
public class WABindResult extends WAResult {

    /**
     * Each of these fields is null until its setter runs; the constructor sets none of them.
     */
    private String platform;
    private String platformUserId;
    private String accessToken;

    public WABindResult() {
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
