/*
 * Holds one account bound to the current user: the platform name and the user id on that platform.
 * Both fields stay null until their setters run.
 */
package com.wa.sdk.user.model;

/**
 * <p>
 * 类：{@code WAAccount}
 * </p>
 * 描述：当前用户绑定的一个账号（渠道及渠道用户id）
 */
public class WAAccount {

    private String platform;
    private String platformUserId;

    public WAAccount() {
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
}
