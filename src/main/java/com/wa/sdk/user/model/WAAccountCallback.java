package com.wa.sdk.user.model;

/**
 * <p>
 * 类：{@code WAAccountCallback}
 * </p>
 * 描述：账户管理页面的回调，由游戏实现
 */
public interface WAAccountCallback {

    /**
     * 在账户管理页面切换/新建账号登录后回调
     * @param result 登录结果，可能为null
     */
    void onLoginAccountChanged(WALoginResult result);

    /**
     * 绑定或解绑账号结束后回调
     * @param isBind true为绑定操作，false为解绑操作
     * @param result 绑定结果
     */
    void onBoundAccountChanged(boolean isBind, WABindResult result);
}
