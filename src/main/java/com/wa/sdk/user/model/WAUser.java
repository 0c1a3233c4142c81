/*
 * Pairs a platform user id with the WA user id that it maps to. Each of the two fields is set
 * separately and is null until its setter runs.
 */
package com.wa.sdk.user.model;

/**
 * <p>
 * 类：{@code WAUser}
 * </p>
 * 描述：渠道用户id与对应的WA用户id
 */
public class WAUser {

    private String id;
    private String ghwUserId;

    /**
     * 渠道用户id，由调用方填入后交给queryWAUserIdAndWaite查询
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return 对应的WA用户id，未查到时为null
     */
    public String getGhwUserId() {
        return ghwUserId;
    }

    public void setGhwUserId(String ghwUserId) {
        this.ghwUserId = ghwUserId;
    }
}
