package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WACallback;

/**
 * <p>
 * 类：{@code WABindCallback}
 * </p>
 * 描述：绑定账号的回调，onSuccess/onError的数据为{@link WABindResult}或null
 */
public interface WABindCallback extends WACallback {

    /**
     * 开始登录要绑定的渠道账号之前回调
     * @param platform 渠道
     */
    void onLoginAccount(String platform);

    /**
     * 渠道登录完成、向服务器发起绑定之前回调
     * @param userName 渠道用户名
     * @param preUserId 绑定的上一个用户id
     */
    void onBindingAccount(String userName, String preUserId);
}
