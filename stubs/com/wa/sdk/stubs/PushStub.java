/*
 * Stand-in for the push module (component.PUSH.PUSH) that a host bundles; not part of the library.
 * It makes this device's token at initialize and keeps the WA user the token is registered for,
 * from onLoginSuccess until onLogout.
 */
package com.wa.sdk.stubs;

import android.content.Context;

import com.wa.sdk.push.WAIPush;
import com.wa.sdk.user.model.WALoginResult;

import java.util.UUID;

/**
 * <p>
 * 类：{@code PushStub}
 * </p>
 * 描述：推送组件的替身，组件每次新建，所以状态是静态的
 */
public class PushStub extends WAIPush {
    /** 本设备的推送token，initialize之前为null */
    private static String deviceToken;
    /** token登记的WA用户id，未登录时为null */
    private static String registeredUserId;

    /**
     * 只供测试读取
     */
    public static synchronized String getRegisteredUserId() {
        return registeredUserId;
    }

    @Override
    public void initialize(Context context) {
        synchronized (PushStub.class) {
            if (deviceToken == null) {
                deviceToken = UUID.randomUUID().toString().replace("-", "") + ":" + context.getPackageName();
            }
        }
    }

    @Override
    public String getFireabseDeviceToken() {
        synchronized (PushStub.class) {
            return deviceToken;
        }
    }

    @Override
    public void onLoginSuccess(WALoginResult loginResult) {
        synchronized (PushStub.class) {
            registeredUserId = loginResult.getUserId();
        }
    }

    @Override
    public void onLogout() {
        synchronized (PushStub.class) {
            registeredUserId = null;
        }
    }
}
