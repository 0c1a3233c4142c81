/*
 * Static entry points for the user module that hold no state of their own. Each call asks
 * WAComponentFactory for the "USR" component of a channel, casts it to WAIUser and forwards the
 * call to it. Some methods take the channel from the caller, some always use "WINGA", and logout
 * and entryLoginInit walk every "USR" component registered in WASdkProperties. When no component
 * is returned, the methods either report through the callback's onError (code -102 or 400) or only
 * write a log entry. switchAccount is built from the proxy's own logout and login.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import java.util.Map;

/**
 * <p>
 * 类：{@code WAUserProxy}
 * </p>
 * 描述：用户的登录等操作
 */
public final class WAUserProxy {

    /**
     * 判断指定的方法是否可用
     * @param plaf 渠道名字
     * @return 判断组件是否存在
     */
    public static boolean isAvailable(String plaf) {
        // Availability means only that the factory returned a non-null "USR" component for this
        // channel. The created instance is not kept, so later calls look the component up again.
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        return userComponent != null;
    }
    /**
     * 获取当前登录系统渠道,初始化后有结果
     * @return plaf
     */
    public static String getCurrChannel() {
        // Starts as an empty string, so "" is returned when no "USR" component is registered. The
        // loop stops at the first channel that is not "WINGA". If every entry is "WINGA", the last
        // one seen is kept. Example: {WINGA, QIHU360} gives "QIHU360", and {WINGA} alone gives
        // "WINGA". Which non-WINGA channel wins depends on the iteration order of the returned
        // map.
        String curPlf = "";
        Map<String, WAComponent> supportedComponent = WASdkProperties.getInstance().getComponentsByModule("USR");
        for(WAComponent component : supportedComponent.values()) {
            curPlf = component.getPlaf();
            if (!curPlf.equals("WINGA")) {
                break;
            }
        }
        return curPlf;
    }

    /**
     * 设置登录接口类型
     */
    public static void setLoginFlowType(int type) {
        WASdkProperties.getInstance().setLoginFlowType(type);
    }

    /**
     * 登录指定渠道
     * @param activity
     * @param plaf 渠道名字
     * @param callback
     * @param customIntendedPackageNameForUcSdk
     */
    public static void login(Activity activity, String plaf, WACallback<WALoginResult> callback, String customIntendedPackageNameForUcSdk) {
        // An unknown or unregistered channel reaches the caller as onError(-102) with null data
        // and throwable. If the callback is null, nothing is reported at all.
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (userComponent == null) {
            if (callback != null) {
                String msg = "Login api not supported for " + plaf + " platform : load api failed";
                callback.onError(-102, msg, null, null);
            }
        } else {
            // Always passes false for cachable, so this path never asks the component for a cached
            // login. Cache use is only possible through loginUI, which forwards enableCache.
            userComponent.login(activity, false, callback, customIntendedPackageNameForUcSdk);
        }
    }

    /**
     * 调用组件登录界面
     *
     * @param activity  当前上下文。
     * @param enableCache 是否开启登录缓存。
     * @param callback   登录结果回调,账号调UI登录成功及返回WALoginResult。
     */
    public static void loginUI(Activity activity,  boolean enableCache,  WACallback<WALoginResult> callback) {
        // The login UI is always served by the "WINGA" component, whatever channel is currently
        // active.
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (userComponent == null) {
            if (callback != null) {
                String msg = "Login api not supported ui login : load api failed";
                callback.onError(-102, msg, null, null);
            }
        } else {
            userComponent.loginUI(activity, enableCache, callback);
        }
    }

    /**
     * 清除登录缓存信息
     */
    public static void clearLoginCache() {
        // Does nothing without a "WINGA" component, so callers get no sign of whether a cache was
        // cleared.
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (userComponent != null) {
            userComponent.clearLoginCache();
        }
    }

    /**
     * 遍历所有用户组件进行登出,不提示
     */
    public static void logout() {
        // Logs out every registered user component, not only the current channel. Entries the
        // factory cannot create are skipped without error.
        Map<String, WAComponent> infoMap = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent info : infoMap.values()) {
            WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(info.getPlaf(), info.getModule());
            if (userComponent != null) {
                userComponent.logout();
            }
        }
    }

    /**
     * 遍历所有用户组件进行登出,提示登出
     */
    public static void logout(Activity activity) {
        // Same fan-out as logout(), but it calls the Activity overload. WAIUser gives that
        // overload an empty body, so a component that does not override it does nothing here.
        Map<String, WAComponent> infoMap = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent info : infoMap.values()) {
            WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(info.getPlaf(), info.getModule());
            if (userComponent != null) {
                userComponent.logout(activity);
            }
        }
    }

    /**
     * 调用此接口绑定账号
     *
     * @param env      页面所在的Activity对象
     * @param plaf      平台标识
     * @param extra    附带参数
     * @param callback 回调接口
     */
    public static void bindingAccount(Activity env, String plaf, String extra, WABindCallback callback ) {
        // Without a "WINGA" component this only writes a log entry, and only when callback is
        // non-null. The callback itself is never invoked, so the caller receives no result.
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (userComponent == null) {
            if (callback != null) {
                String msg = "WA account manager not supported";
                LogUtil.e("WA_INTERFACE_1.1.4", "WAUserProxy--" + msg);
            }
        } else {
            userComponent.bindingAccount(env, plaf, extra, callback);
        }
    }

    /**
     * 查询当前账号下绑定的账号
     * @param callback
     */
    public static void queryBoundAccount(WACallback<WAAccountResult> callback) {
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (userComponent == null) {
            if (callback != null) {
                String msg = "WA account manager not supported";
                LogUtil.e("WA_INTERFACE_1.1.4", "WAUserProxy--" + msg);
            }
        } else {
            // Always requests the full bound-account list (isFull = true). A missing "WINGA"
            // component is handled by logging only, as in bindingAccount.
            userComponent.queryBoundAccount(true, callback);
        }
    }
    /**
     * 解绑已绑定的账号
     * @param userType
     * @param userId
     * @param callback
     */
    public static void unBindAccount(String userType, final String userId, WACallback<WAResult> callback) {
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (userComponent == null) {
            if (callback != null) {
                String msg = "WA account manager not supported";
                LogUtil.e("WA_INTERFACE_1.1.4", "WAUserProxy--" + msg);
            }
        } else {
            // Forwards userType and userId unchanged. A missing "WINGA" component gives a log
            // entry and no callback.
            userComponent.unBindAccount(userType, userId, callback);
        }
    }
    /**
     * 切换账号
     * @param activity
     * @param plaf 当前plaf为"QIHU360"时，调用360SDK切换账号;其他plaf值时，登出后重新登录该渠道
     * @param callback 通过该回调返回切换结果
     */
    public static void switchAccount(Activity activity, String plaf, final  WACallback<WALoginResult> callback) {
        // For "QIHU360" the switch is left to that component's own switchAccount. A missing
        // component is both logged and reported as onError(-102).
        if ("QIHU360".equals(plaf)) {
            WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
            if (userComponent == null) {
                LogUtil.e("WA_INTERFACE_1.1.4", "Login platform " +plaf + " not supported!");
                if (callback != null) {
                    callback.onError(-102, "Login platform " +plaf + " not supported!", null, null);
                }
            } else {
                userComponent.switchAccount(activity, callback);
            }
        } else {
            // Every user component is logged out before the new login for plaf starts, so the
            // login does not begin on top of a live session. The login goes through this class's
            // login(), which passes false for cachable; here the extra package-name argument is
            // null.
            logout();
            login(activity, plaf, new WACallback<WALoginResult>() {
                @Override
                public void onSuccess(int code, String message, WALoginResult data) {
                    if (callback != null) {
                        callback.onSuccess(code, message, data);
                    }
                }

                // A cancelled login is turned into onError(-203, "Login failed!"). The caller's
                // own onCancel is therefore never called from this path.
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onError(-203, "Login failed!", null, null);
                    }
                }

                @Override
                public void onError(int errorCode, String message, WALoginResult data, Throwable throwable) {
                    // Errors pass through with code, message, data and throwable unchanged. This
                    // includes the -102 that login() reports when plaf has no component.
                    if (callback != null){
                        callback.onError(errorCode, message, data,throwable);
                    }
                }
            }, null);
        }
    }

    /**
     * 用户选择下一次用户账户登录后当前登录用户账户登出,下一次用户账户登录
     * @param callback
     */
    public static void createNewAccount(WACallback<WALoginResult> callback) {
        // Uses the same "WINGA"-only pattern: on a missing component it logs only when callback is
        // non-null and never answers the caller.
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (userComponent == null) {
            if (callback != null) {
                String msg = "WA account manager not supported";
                LogUtil.e("WA_INTERFACE_1.1.4", "WAUserProxy--" + msg);
            }
        } else {
            userComponent.createNewAccount(callback);
        }
    }
    /**
     * 打开账号管理页面
     * @param activity
     * @param wAAccountCallback
     */
    public static void openAccountManager(Activity activity, WAAccountCallback wAAccountCallback) {
        // The account manager is opened only through "WINGA". A missing component is logged and
        // the callback is not invoked.
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (userComponent == null) {
            if (wAAccountCallback != null) {
                String msg = "WA account manager not supported";
                LogUtil.e("WA_INTERFACE_1.1.4", "WAUserProxy--" + msg);
            }
        } else {
            userComponent.openAccountManager(activity, wAAccountCallback);
        }
    }
    /**
     * 获取登录账户信息
     * @param activity
     * @param wACallback
     */
    public static void getAccountInfo(Activity activity, String plaf, WACallback<WAUser> wACallback) {
        // Unlike the "WINGA"-bound methods, a missing channel component here is reported as
        // onError(400). The log entry is written even when the callback is null.
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (userComponent == null) {
            if (wACallback != null) {
                wACallback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Get account info failed: Platform \"" + plaf + "\" not found");
        } else {
            userComponent.getAccountInfo(activity, wACallback);
        }

    }

    /**
     * 查询实名认证状态
     * @param activity
     * @param plaf
     * @param wACallback
     */
    public static void queryLoginUserAuthenticateState(Activity activity, String plaf, WACallback<Integer> wACallback) {
        // Same lookup and 400 reporting as getAccountInfo. The Integer state is produced entirely
        // by the channel component.
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (userComponent == null) {
            if (wACallback != null) {
                wACallback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Query loginUser authenticate state failed: Platform \"" + plaf + "\" not found");
        } else {
            userComponent.queryLoginUserAuthenticateState(activity, wACallback);
        }
    }

    /**
     * 悬浮窗切换账号
     * @param plaf
     * @param wACallback
     */
    public static void setSuspendWindowChangeAccountListener(String plaf, final WACallback<WALoginResult> wACallback) {
        // Only registers the listener with the channel's component. The 400 error fires
        // immediately if that component cannot be created.
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (userComponent == null) {
            if (wACallback != null) {
                wACallback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Set suspend window change account listener failed: Platform \"" + plaf + "\" not found");
        } else {
            userComponent.setSuspendWindowChangeAccountListener(wACallback);
        }
    }

    /**
     *  设置cp的会话无效监听器
     * @param callback
     */
    public static void setSessionInvalidListener(String plaf,  final WACallback<WAResult> callback) {
        // The listener is handed to the component as-is. WAIUser's default
        // setSessionInvalidListener is empty, so a component that does not override it stores
        // nothing.
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (userComponent == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Set session invalid listener failed: Platform \"" + plaf + "\" not found");
        } else {
            userComponent.setSessionInvalidListener(callback);
        }
    }

    /**
     * Takes no callback, so a missing component is only logged. userData is passed through as the
     * same map reference.
     */
    public static void submitRoleData(String plaf, Activity activity, Map<String, Object> userData) {
        WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (userComponent == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Submit role data failed: Platform \"" + plaf + "\" not found");
        } else {
            userComponent.submitRoleData(activity, userData);
        }
    }

    /**
     * Fans out to every registered user component, in the same way as logout(). Each component
     * decides what to do with the context and intent; WAIUser's default entryLoginInit does
     * nothing.
     */
    public static void entryLoginInit(Context context, Intent intent) {
        Map<String, WAComponent> infoMap = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent info : infoMap.values()) {
            WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(info.getPlaf(), info.getModule());
            if (userComponent != null) {
                userComponent.entryLoginInit(context, intent);
            }
        }
    }
}
