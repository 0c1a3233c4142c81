/*
 * Coordinates login, token refresh and logout for the SDK. init sets up the preference store and
 * an optional push component; login and refreshToken start background tasks that read and later
 * write that store; logout clears it. init must run before login, which uses the store without a
 * null check, whereas refreshToken reports a 400 error when init has not run.
 */
package com.wa.sdk.wa.user;

import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.push.WAIPush;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class LoginManager {
    /**
     * Holds the application context weakly; LoginTask reads it after a successful login to track
     * the event and start payment reporting.
     */
    protected WeakReference appContext;

    protected LoginConfigStore store;

    protected LoginTask loginTask;

    WAIPush push;

    protected boolean pending = false;

    protected boolean initialized = false;

    public LoginManager() {

    }

    public void init(Context context) {
        if (initialized) {
            // A second init only replaces the context if the earlier one was collected; the store
            // and push component are kept.
            refreshContext(context);
        } else {
            appContext = new WeakReference(context.getApplicationContext());
            store = new LoginConfigStore(context);

            // The push component may be absent, in which case push stays null and each later use
            // of it is guarded.
            push = (WAIPush) WAComponentFactory.createComponent("PUSH", "PUSH");
            if(push!=null) {
                push.initialize(context);
            }

            initialized = true;
        }
    }

    protected void refreshContext(Context context) {
        if (appContext == null || appContext.get() == null) {
            appContext = new WeakReference(context.getApplicationContext());
        }
    }

    public void login(String platform, String platformUserId, String platformToken, WACallback callback, String extInfo) {
        String lastPlatform = store.getPlatform();
        String waSdkUserId = "";
        String waSdkToken = "";
        // 仅在平台未变时沿用已保存的会话
        if (platform.equals(lastPlatform)) {
            waSdkUserId = store.getUserId();
            waSdkToken = store.getToken();
        } else {
            // When the platform changed, the stored WA id and token are removed and empty strings
            // are sent, so the request carries no session from the previous platform.
            store.clearSession();
        }
        loginTask = new LoginTask(this, callback);
        // The array order is fixed by LoginTask.requestLogin: WA id, WA token, platform, platform
        // user id, platform token, ext info. Null or empty platform ids become empty strings.
        loginTask.execute(new String[]{
                        waSdkUserId,
                        waSdkToken,
                        platform,
                        StringUtil.isEmpty(platformUserId) ? "" : platformUserId,
                        StringUtil.isEmpty(platformToken) ? "" : platformToken,
                        extInfo
                }
        );
    }


    /**
     * 执行刷新登录状态操作
     */
    public void refreshToken(WACallback callback) {
        if (store == null) {
            if (callback != null) {
                callback.onError(HttpURLConnection.HTTP_BAD_REQUEST, "SDK uninitialized error.", null, null);
            }
        } else {
            String userId = store.getUserId();
            String userToken = store.getToken();

            RefreshTokenTask refreshTokenTask = new RefreshTokenTask(this, callback);
            refreshTokenTask.execute(
                    new String[]{
                            userId,
                            userToken
                    }
            );
        }
    }

    /**
     * 注销方法，清除登录信息
     */
    public void logout() {
        WASdkProperties.getInstance().logout();
        //删除登录配置信息
        if (store != null) {
            store.clearAll();
        }

        if(push !=null ) {
            push.onLogout();
        }
    }


    public LoginConfigStore getStore() {
        return this.store;
    }
}
