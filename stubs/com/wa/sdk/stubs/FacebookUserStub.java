/*
 * Stand-in for the FACEBOOK sign-in module (component.FACEBOOK.USR) that a host bundles; not part of
 * the library. It signs in a stand-in Facebook identity of this device (user id and token derived
 * from the client id) and hands it to the WINGA user component, as a sign-in module does.
 */
package com.wa.sdk.stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;

import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * 类：{@code FacebookUserStub}
 * </p>
 * 描述：Facebook登录组件的替身。组件每次都由WAComponentFactory新建，所以登录状态是静态的。
 */
public class FacebookUserStub extends WAIUser {
    static final String PLATFORM = "FACEBOOK";

    /** 当前登录的Facebook用户id和token，未登录时为null */
    private static String platformUserId;
    private static String platformToken;
    /** 玩家关掉下一次的Facebook登录界面，只由测试设置 */
    private static boolean cancelNext;

    /** The player will close the next Facebook sign-in: that login answers onCancel. */
    public static synchronized void cancelNextSignIn() {
        cancelNext = true;
    }

    @Override
    public void initialize(Context context) {
    }

    /**
     * 登录Facebook，再用其凭证登录WA账号。绑定账号时AccountManager传cachable为true，
     * 只要Facebook的凭证（WALoginResult的platformUserId/platformToken），由它自己向服务器绑定，
     * 所以这时不登录WA账号。
     */
    @Override
    public void login(Activity activity, boolean cachable, WACallback<WALoginResult> callback, String extInfo) {
        synchronized (FacebookUserStub.class) {
            if (cancelNext) {
                cancelNext = false;
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }
        }
        String[] session = signIn();
        if (cachable) {
            WALoginResult result = new WALoginResult(null, null, session[0], session[1], PLATFORM);
            result.setCode(200);
            result.setMessage("Facebook login success");
            if (callback != null) {
                callback.onSuccess(200, result.getMessage(), result);
            }
            return;
        }
        WAIUser waUser = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (waUser == null) {
            if (callback != null) {
                callback.onError(-102, "Login api not supported for WINGA platform : load api failed", null, null);
            }
            return;
        }
        waUser.loginWA(PLATFORM, session[0], session[1], callback, extInfo);
    }

    @Override
    public void logout() {
        synchronized (FacebookUserStub.class) {
            platformUserId = null;
            platformToken = null;
        }
    }

    @Override
    public void logout(Activity activity) {
        logout();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * 已登录时沿用当前会话，否则登录本设备的身份：用户id由clientId得出，token每次登录新生成
     * @return {platformUserId, platformToken}
     */
    static synchronized String[] signIn() {
        if (platformUserId == null) {
            String clientId = WASdkProperties.getInstance().getClientId();
            try {
                platformUserId = WAUtil.getMD5Hex(PLATFORM + clientId).substring(0, 16);
                platformToken = WAUtil.getMD5Hex(clientId + System.currentTimeMillis());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e("WA_INTERFACE_1.1.4", "FacebookUserStub--sign in failed: " + LogUtil.getStackTrace(e));
            }
        }
        return new String[]{platformUserId, platformToken};
    }
}
