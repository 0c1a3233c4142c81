package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 类：{@code WAIUser}
 * </p>
 * 描述：用户的登录等操作
 *
 */
public abstract class WAIUser {

    /**
     * 初始化
     * @param context
     */
    public abstract void initialize(Context context);

    /**
     * 调用组件登陆方法
     *
     * @param activity
     *            Activity对象
     * @param callback
     *            登录成功之后的回调接口
     * @param customIntendedPackageNameForUcSdk
     *            附加参数
     */
    public abstract void login(Activity activity, boolean cachable, WACallback<WALoginResult> callback, String customIntendedPackageNameForUcSdk);

    /**
     * 调用组件登出方法
     */
    public abstract void logout();

    /**
     * 使用已有WA账号信息登录指定渠道
     * @param userId
     * @param game
     * @param plaf
     * @param username
     * @param usertoken
     * @param callback
     * @param customIntendedPackageNameForUcSdk
     */
    public void loginWA(String userId, String game, String plaf, String username, String usertoken, WACallback<WALoginResult> callback, String customIntendedPackageNameForUcSdk) {}

    /**
     * 登录指定渠道
     *
     * @param plaf 渠道名字
     * @param username
     * @param usertoken
     * @param callback
     * @param customIntendedPackageNameForUcSdk
     */
    public void loginWA(String plaf, String username, String usertoken, WACallback<WALoginResult> callback, String customIntendedPackageNameForUcSdk) {}

    /**
     * 调用组件登录界面
     *
     * @param activity  当前上下文。
     * @param enableCache 是否开启登录缓存。
     * @param callback   登录结果回调,账号调UI登录成功及返回WALoginResult。
     */
    public void loginUI(Activity activity, boolean enableCache, WACallback<WALoginResult> callback) {}

    /**
     * 清除登录缓存的信息。
     */
    public void clearLoginCache() {}

    /**
     * 调用组件登出确认方法
     * @param activity
     */
    public void logout(Activity activity) {}

    /**
     * 调用组件登录绑定账号方法
     * @param activity
     * @param userType
     * @param parameter
     * @param callback
     */
    public void bindingAccount(Activity activity, String userType, String parameter, WABindCallback callback) {}

    /**
     * 组件查询绑定账号方法接口
     * @param isFull
     * @param callback
     */
    public void queryBoundAccount(boolean isFull, WACallback<WAAccountResult> callback) {}

    /**
     * 组件登录解绑账号方法接口
     * @param userType
     * @param userId
     * @param callback
     */
    public void unBindAccount(String userType, String userId, WACallback<WAResult> callback) {}
    /**
     * 用户选择下一次用户账户登录后当前登录用户账户登出,下一次用户账户登录
     * @param callback
     */
    public void createNewAccount(WACallback<WALoginResult> callback) {}
    /**
     * 查询用户并回调,同步使用,请放在子线程使用
     * @param plaf 登录渠道
     * @param list 需要查询的用户信息,username,userToken
     * @return
     */
    public List<WAUser> queryWAUserIdAndWaite(String plaf, List<WAUser> list) {return null;}
    /**
     * 打开账户管理页面
     * @param activity
     * @param wAAccountCallback
     */
    public void openAccountManager(Activity activity, WAAccountCallback wAAccountCallback) {}
    /**
     * 获取当前登录账户信息
     * @param activity
     * @param callback
     */
    public void getAccountInfo(Activity activity, WACallback<WAUser> callback){}
    /**
     * 发起用户切换账号
     * @param activity
     * @param callback
     */
    public void switchAccount(Activity activity, WACallback<WALoginResult> callback){}

    /**
     * 查询用户实名认证状态
     * @param activity
     * @param callback
     */
    public void queryLoginUserAuthenticateState(Activity activity, WACallback<Integer> callback){}

    /**
     * 悬浮窗切换账号
     * @param callback
     */
    public void setSuspendWindowChangeAccountListener(WACallback<WALoginResult> callback){}

    /**
     * 设置cp的会话无效监听
     * @param callback
     */
    public void setSessionInvalidListener(WACallback<WAResult> callback){}

    /**
     * Activity的onActivityResult方法的回调接口
     *
     * @param requestCode
     *            请求码
     * @param resultCode
     *            结果码
     * @param data
     *            回调后的数据
     * @return 是否处理了该回调
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 提交角色等级
     * @param activity
     * @param userData
     */
    public void submitRoleData(Activity activity,  final Map<String, Object> userData){}


    /**
     * Does nothing by default. WAUserProxy.entryLoginInit calls this on every registered USR
     * component with the Context and Intent it was given. A component only needs to override it if
     * it has to act at that point; components that don't override it are unaffected.
     */
    public void entryLoginInit(Context context, Intent intent) {}
}
