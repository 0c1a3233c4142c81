/*
 * Singleton that runs account binding, unbinding, bound-account queries, account creation and
 * batch lookups of WA user ids, mostly by starting tasks and chaining callback objects. Binding
 * goes through bindingAccount, an optional bound-account query resolved by AccountLoginCallback,
 * then loginAndBind, then bindPlatform, with bindingCancelled checked between steps. The account
 * screen uses a fixed request code whose result AccountResultHandler passes to accountCallback.
 * Binding, unbinding and queries require the inherited initialized flag.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager extends LoginManager {

    /**
     * The bind task currently running, kept so cancelBinding can stop it. It is replaced on each
     * bindPlatform call and cleared by cancelBinding.
     */
    BindAccountTask bindingTask;
    private UnbindAccountTask unbindTask;

    /**
     * Set by openAccountManager; each call replaces the previous callback. It receives
     * bound-account changes from notifyBoundAccountChanged and login-account changes through
     * AccountResultHandler.
     */
    WAAccountCallback accountCallback = null;
    /**
     * Set by cancelBinding and checked between the asynchronous steps (AccountLoginCallback,
     * bindPlatform) so a cancel stops the flow before the next step starts.
     */
    boolean bindingCancelled = false;

    private static AccountManager instance = null;
    boolean loginPending = false;

    /**
     * Used both to start WAAccountActivity and to register AccountResultHandler, so that the
     * activity's result comes back to this manager.
     */
    private final static int REQUEST_CODE = WACallbackManagerImpl.RequestCodeOffset.AccountManager.toRequestCode();

    /**
     * Private, so only getInstance creates it and the handler is registered once for the
     * singleton.
     */
    private AccountManager() {
        registerCallback(REQUEST_CODE, new AccountResultHandler(this));
    }

    private void registerCallback(int requestCode, WACallbackManagerImpl.Callback callback) {
        WACallbackManager callbackManager = WACallbackManager.getInstance();
        callbackManager.registerCallbackImpl(requestCode,  callback);
    }

    /**
     * Creation is synchronized on the class, so concurrent first calls still build only one
     * instance.
     */
    public static AccountManager getInstance() {
        synchronized (AccountManager.class) {
            if (instance == null) {
                instance = new AccountManager();
            }
            return instance;
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * A null activity makes this a no-op: the callback is not stored and no screen opens.
     */
    public void openAccountManager(Activity activity, final WAAccountCallback callback) {
        if (null != activity) {
            refreshContext(activity);
            accountCallback = callback;
            Intent intent = new Intent(activity, WAAccountActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Does nothing until openAccountManager has stored a callback.
     */
    public void notifyBoundAccountChanged(boolean isBindingCancelled, WABindResult result) {
        if (accountCallback != null) {
            accountCallback.onBoundAccountChanged(isBindingCancelled, result);
        }
    }

    /**
     * Checks run in this order: initialized (400), WINGA as the target platform (400), then logged
     * in (-202). A user whose stored platform is WINGA binds at once, with its own id as the
     * previous account. Any other user first has its bound accounts queried, so
     * AccountLoginCallback can choose the previous account.
     */
    public void bindingAccount(Activity activity, @NonNull String loginPlatform, String extInfo, WABindCallback callback) {

        if (!initialized) {
            LogUtil.e(SdkConstants.sdkName, "Sdk uninitialized!");
            if (null != callback) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
            return;
        }

        refreshContext(activity);

        //不允许变更为新建用户账户
        if ("WINGA".equals(loginPlatform)) {
            if (null != callback) {
                callback.onError(400, "The account platform WINGA is not allowed", null, null);
            }
            return;
        }

        String waUserId = WASdkProperties.getInstance().getUserId();
        String platform = store.getPlatform();
        if (!WASdkProperties.getInstance().isLogin()) {
            if (null != callback) {
                callback.onError(-202, "Not loginAccount yet", null, null);
            }
            return;
        }
        // Cleared at the start so a cancel left over from an earlier binding does not stop this
        // one.
        bindingCancelled = false;
        if ("WINGA".equals(platform)) {
            // Here loginPlatform is the platform to log into, and the WA user id is passed as both
            // waId and preUserId.
            loginAndBind(activity, loginPlatform, waUserId, waUserId, platform, extInfo, callback);
            return;
        }
        //先找已显式绑定的普通账号，若存在则推荐
        queryBoundAccounts(false, new AccountLoginCallback(this,
                platform, waUserId, callback, activity, loginPlatform, extInfo));
    }

    /**
     * The flag is set before the task is stopped, so steps that have not started yet also see the
     * cancel. The task reference is dropped either way.
     */
    public void cancelBinding() {
        bindingCancelled = true;
        if (bindingTask != null && !bindingTask.isCancelled()) bindingTask.cancelBinding();
        bindingTask = null;
    }

    /**
     * Reports 400 without starting a task when uninitialized. The caller's callback is wrapped in
     * AccountQueryCallback, which answers a 4014 error by refreshing the token and querying again.
     */
    public void queryBoundAccounts(boolean tryAuto, WACallback callback) {
        if (!initialized) {
            LogUtil.e(SdkConstants.sdkName, "Sdk uninitialized!");
            if (null != callback) {
                callback.onError(400, "Login sdk uninitialized", null, null);
            }
            return;
        }

        QueryBoundAccountsTask queryTask = new QueryBoundAccountsTask(this, new AccountQueryCallback(this, callback, tryAuto));
        queryTask.execute(tryAuto);
    }

    /**
     * WINGA accounts are refused here. The unbind does not start directly: bound accounts are
     * queried first, and UnbindCallback receives that result together with the platform and user
     * id.
     */
    public void unbindAccount(String platform, String platformUserId, WACallback callback) {
        if (!initialized) {
            LogUtil.e(SdkConstants.sdkName, "Sdk uninitialized!");
            if (null != callback) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
            return;
        }

        if ("WINGA".equals(platform)) {
            if (null != callback) {
                callback.onError(400, "The account platform WINGA is not allowed", null, null);
            }
            return;
        }

        loginPending = false;
        queryBoundAccounts(false, new UnbindCallback(this, callback, platform, platformUserId));
    }

    public void createNewAccount(WACallback callback) {
        new CreateAccountTask(this, callback).execute();
    }

    /**
     * 查询下与指定渠道关联的wa账号
     * @param platform 账号类别
     * @param puserIds 用户id
     */
    public List queryWAUserIds(String platform, List puserIds) {
        List responseData = new ArrayList();
        // A null or empty list returns an empty list without any request.
        if (null == puserIds || puserIds.isEmpty()) return responseData;

        List<WAUser> sublist = puserIds;
        //列表过长
        if (puserIds.size() > 100) {
            sublist = puserIds.subList(0, 100);
            responseData.addAll(queryWAUserIds(platform, puserIds.subList(100, puserIds.size())));
        }

        // A failure affects only this chunk; the results of other chunks are kept.
        try {
            List<WAUser> list = requestWAUserIds(platform, sublist);
            responseData.addAll(list);
        } catch (Exception e) {
            //对于异常，返回未处理的用户
            responseData.addAll(sublist);
        }

        return responseData;
    }

    private void loginByPlatform(Activity activity, String platform, final WACallback callback) {
        // platform is used as the component key with type "USR". A missing component is reported
        // as -102.
        WAIUser user = (WAIUser) WAComponentFactory.createComponent(platform, "USR");
        if (null == user) {
            if (null != callback) {
                callback.onError(-102,
                        "Login api not supported for " + platform + " platform : load api failed", null, null);
            }
        } else {
            // Login is called with tryAuto true and no extra JSON. What happens after the platform
            // login is left to the callback passed in.
            user.login(activity, true, callback, null);
        }
    }

    /**
     * 当前账号登录，并与上面账号进行绑定操作.
     *
     * @param activity
     * @param platform
     * @param waId
     * @param preUserId  绑定上一个用户id.
     * @param prePlatform
     * @param callback
     */
    final void loginAndBind(Activity activity, String platform, String waId, String preUserId, String prePlatform, String extInfo, WABindCallback callback) {
        // Clears the cancel flag and reports onLoginAccount with the target platform before the
        // login starts. The WA id and previous account go to BindCallback, which receives the
        // login result.
        bindingCancelled = false;
        if (null != callback) callback.onLoginAccount(platform);
        refreshContext(activity);
        loginByPlatform(activity, platform, new BindCallback(this, callback, platform, waId, preUserId, prePlatform, extInfo));
    }

    /**
     * Only the last unbind task is kept; each call replaces it.
     */
    final void unbindPlatform(String platform, String platformUserId, WACallback callback) {
        unbindTask = new UnbindAccountTask(this, callback);
        unbindTask.execute(platform, platformUserId);
    }

    final void bindPlatform(String userId, String preUserId, String prePlatform, String platform, String accessToken, String puserId, String extInfo, WABindCallback callback) {
        // A cancel that arrived during the platform login ends the flow here with onCancel, before
        // any request is made.
        if (bindingCancelled) {
            if (null != callback) callback.onCancel();
            return;
        }

        if (null != callback) callback.onBindingAccount(puserId, preUserId);

        bindingTask = new BindAccountTask(this, callback);
        // A null access token, platform user id or extInfo is sent as an empty string. The task
        // arguments are, in order: WA user id, previous user id, previous platform, platform,
        // token, platform user id, extInfo.
        bindingTask.execute(userId, preUserId, prePlatform, platform, accessToken == null ? "" : accessToken, puserId == null ? "" : puserId, extInfo == null ? "" : extInfo);
    }

    /**
     * Sends one signed request for the given users and fills in the WA id of each user the server
     * returns. Returns null for an empty list. Users are keyed by id, so duplicate ids collapse
     * into one entry and one returned user.
     */
    private List requestWAUserIds(String platform, List puserIds) throws JSONException, IOException {
        List resultList = null;
        if (null == puserIds || puserIds.isEmpty()) return resultList;

        resultList = new ArrayList();

        StringBuilder sb = new StringBuilder();
        Map<String, WAUser> userMap = new HashMap();
        for (WAUser user : (List<WAUser>) puserIds) {
            userMap.put(user.getId(), user);
            sb.append(user.getId()).append(",");
        }
        // Removes the trailing comma, so ids a and b give a,b.
        sb.deleteCharAt(sb.lastIndexOf(",")).toString();

        String puserIdstr = sb.toString();
        String result = null;
        sb = new StringBuilder();
        // The sign is the MD5 hex of app id, app key, WA user id, client id, SDK version, platform
        // and the id list, joined with no separator in that order.
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getUserId())
                .append(WASdkProperties.getInstance().getClientId())
                .append(SdkVersion.sdkVersion).append(platform).append(puserIdstr);
        try {
            result = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        Log.d(SdkConstants.sdkName, "WAAccountManager--Query WA user id/sign:" + result);

        // A TreeMap keeps the request parameters in key order.
        SortedMap<String, String> map = new TreeMap<>();
        map.put("appId", WASdkProperties.getInstance().getSdkAppId());
        map.put("clientId", WASdkProperties.getInstance().getClientId());
        map.put("os", WASdkProperties.getInstance().getOS());
        map.put("sdkVer", SdkVersion.sdkVersion);
        map.put("userId", WASdkProperties.getInstance().getUserId());
        map.put("platform", platform);
        map.put("puserIds", puserIdstr);
        map.put("osign", result);
        HttpResult<String> requestResult = HttpRequest.httpPostRequest(SdkConstants.sdkName, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/user_list.do", map);
        String data = requestResult.getResponseData();
        Log.d(SdkConstants.sdkName, "WAAccountManager--Query WA user id/response data:" + data);
        // WA ids are applied only when both the HTTP status and the body's code field are 200;
        // otherwise the users come back unchanged.
        if (HttpURLConnection.HTTP_OK == requestResult.getResponseCode()) {
            JSONObject object = new JSONObject(data);
            int code = object.optInt("code");
            if (HttpURLConnection.HTTP_OK == code) {
                JSONArray array = object.optJSONArray("data");
                if (array != null) {
                    JSONObject objectChild;
                    String puserId, waId;
                    for (int i = 0; i < array.length(); i++) {
                        objectChild = array.getJSONObject(i);
                        if (objectChild != null) {
                            puserId = objectChild.optString("puserId");
                            waId = objectChild.optString("userId");
                            WAUser waUser = userMap.get(puserId);
                            waUser.setGhwUserId(waId);
                        }
                    }
                }
            }
        }
        // Every requested user is returned, with or without a WA id, in the HashMap's order rather
        // than the input order.
        resultList.addAll(userMap.values());
        return resultList;
    }

}
