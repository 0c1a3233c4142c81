/*
 * Builds signed requests to the China account service and turns login responses into stored
 * WALoginResult objects. Each public request method collects its fields in a LinkedHashMap, passes
 * them to buildSignedParams to add the shared fields and the osign digest, then starts a
 * SignRequestTask that posts them and reports through the given WACallback. The task is returned
 * so callers can cancel it. parseLoginResult handles the reply side, saving the parsed user to the
 * inherited store and WASdkProperties, and startLoginActivity launches CNUserDialogActivity and
 * wires its result to ActivityResultHandler.
 */
package com.wa.sdk.wa.user.china;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.user.LoginManager;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CNUserManager extends LoginManager {

    /**
     * Created lazily by getInstance under the class lock, so one instance is shared by all
     * callers.
     */
    private static CNUserManager instance = null;

    private CNUserManager() {
    }

    public static CNUserManager getInstance() {
        synchronized (CNUserManager.class) {
            if (instance == null) {
                instance = new CNUserManager();
            }
        }
        return instance;
    }

    public void startLoginActivity(Activity activity, boolean enableCache, String sdkExtInfo, WACallback callback) {
        // The same request code is used to register the handler and to start the activity, so the
        // result can be matched to this handler; registration happens before the launch.
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNUILogin.toRequestCode();
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, new ActivityResultHandler(this, callback, activity));
        Intent intent = new Intent(activity, CNUserDialogActivity.class);
        intent.putExtra(CNUserDialogActivity.EXTRA_DIALOG_TYPE, CNUserDialogActivity.DIALOG_TYPE_LOGIN);
        intent.putExtra(CNUserDialogActivity.EXTRA_ENABLE_CACHE, enableCache);
        intent.putExtra(CNUserDialogActivity.EXTRA_EXT_INFO, sdkExtInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    public AsyncTask sendValidateCode(String mobile, int sendType, WACallback callback) {
        // Insertion order matters: buildSignedParams appends the values in this order to build the
        // signature, so reordering these puts changes osign.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("sendType", sendType);
        HashMap<String, Object> signedParams = buildSignedParams(params);
        SignRequestTask task = new SignRequestTask(this, "/v1/send_validate_code.do", signedParams, callback);
        // The empty argument array is ignored by doRequest.
        task.execute(new String[0]);
        return task;
    }

    public AsyncTask signIn(String userName, String password, boolean enableCache, WACallback callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userName", userName);
        try {
            // The password is sent as its MD5 hex digest; if MD5 is unavailable the error is
            // logged and the request goes out without a password field.
            params.put("password", WAUtil.getMD5Hex(password));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName, "WASdkCNUser--" + LogUtil.getStackTrace(e));
        }
        // bindType is 2 when caching the login is enabled, otherwise 1.
        params.put("bindType", enableCache ? 2 : 1);
        HashMap<String, Object> signedParams = buildSignedParams(params);
        SignRequestTask task = new SignRequestTask(this, "/v1/sign_in.do", signedParams, callback);
        task.execute(new String[0]);
        return task;
    }

    public AsyncTask signUp(String mobile, String password, String validateCode, boolean enableCache, WACallback callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        try {
            params.put("password", WAUtil.getMD5Hex(password));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName, "WASdkCNUser--" + LogUtil.getStackTrace(e));
        }
        params.put("validateCode", validateCode);
        params.put("bindType", enableCache ? 2 : 1);
        HashMap<String, Object> signedParams = buildSignedParams(params);
        SignRequestTask task = new SignRequestTask(this, "/v1/sign_up.do", signedParams, callback);
        task.execute(new String[0]);
        return task;
    }

    public AsyncTask validateCode(String mobile, String validateCode, int sendType, WACallback callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("validateCode", validateCode);
        params.put("sendType", sendType);
        HashMap<String, Object> signedParams = buildSignedParams(params);
        SignRequestTask task = new SignRequestTask(this, "/v1/validate_code.do", signedParams, callback);
        task.execute(new String[0]);
        return task;
    }

    public AsyncTask updatePassword(String userName, String mobile, String password, String validateCode, int optType, boolean enableCache, WACallback callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Null or empty values become "", so the signature gets an empty value instead of the text
        // "null" that StringBuilder appends for a null.
        params.put("userName", StringUtil.isEmpty(userName) ? "" : userName);
        params.put("mobile", StringUtil.isEmpty(mobile) ? "" : mobile);
        try {
            params.put("password", WAUtil.getMD5Hex(password));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName, "WASdkCNUser--" + LogUtil.getStackTrace(e));
        }
        params.put("validateCode", validateCode);
        params.put("optType", optType);
        params.put("bindType", enableCache ? 2 : 1);
        HashMap<String, Object> signedParams = buildSignedParams(params);
        SignRequestTask task = new SignRequestTask(this, "/v1/update_pwd.do", signedParams, callback);
        task.execute(new String[0]);
        return task;
    }

    public AsyncTask bindMobile(String pandaUserName, String mobile, String password, String validationCode, int sendType, boolean enableCache, WACallback callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userName", StringUtil.isEmpty(pandaUserName) ? "" : pandaUserName);
        params.put("mobile", mobile);
        // The password field is added only when one was given, so the set of signed values changes
        // with it.
        if (!StringUtil.isEmpty(password)) {
            try {
                params.put("password", WAUtil.getMD5Hex(password));
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(SdkConstants.sdkName, "WAUserDao--" + LogUtil.getStackTrace(e));
            }
        }
        params.put("sendType", sendType);
        params.put("bindType", enableCache ? 2 : 1);
        params.put("validateCode", validationCode);
        HashMap<String, Object> bindParams = buildSignedParams(params);
        SignRequestTask task = new SignRequestTask(this, "/v1/bind_mobile.do", bindParams, callback);
        task.execute(new String[0]);
        return task;
    }

    public AsyncTask fastSignIn(String ghwToken, WACallback callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Only the cached token is signed, so the digest input is appId + appKey + sdkVer +
        // clientId + token.
        params.put("ghwToken", ghwToken);
        HashMap<String, Object> signedParams = buildSignedParams(params);
        SignRequestTask task = new SignRequestTask(this, "/v1/fast_sign_in.do", signedParams, callback);
        task.execute(new String[0]);
        return task;
    }

    /**
     * Parses a raw response body into a WALoginResult for the given platform, saves it to the
     * store and sets the SDK-wide user id. Missing numbers default to 0 through optInt, and
     * isBindMobile and isFirstLogin become true only when they equal 1. A body that is not valid
     * JSON is logged and yields null, with nothing saved.
     */
    public WALoginResult parseLoginResult(String platform, String resultString) {
        WALoginResult loginResult = null;
        try {
            JSONObject jsonObject = new JSONObject(resultString);
            loginResult = new WALoginResult();
            loginResult.setCode(jsonObject.optInt("code"));
            loginResult.setMessage(jsonObject.optString("msg"));
            loginResult.setPlatform(platform);
            loginResult.setUserId(jsonObject.optString("userId"));
            loginResult.setToken(jsonObject.optString("token"));
            loginResult.setBindMobile(1 == jsonObject.optInt("isBindMobile", 0));
            loginResult.setFirstLogin(1 == jsonObject.optInt("isFirstLogin", 0));
            loginResult.setUserStatus(jsonObject.optInt("userStatus"));
            loginResult.setLoginRna(jsonObject.optInt("loginRna"));
            loginResult.setPaymentRna(jsonObject.optInt("paymentRna"));
            store.saveLoginResult(loginResult);
            WASdkProperties.getInstance().setUserId(loginResult.getUserId());
        } catch (JSONException e) {
            LogUtil.e(SdkConstants.sdkName, LogUtil.getStackTrace(e));
            loginResult = null;
        }
        return loginResult;
    }

    /**
     * Returns a new map with the caller's fields plus sdkVer, os, clientId, appId and osign. osign
     * is the MD5 hex of appId, appKey, SDK version and clientId followed by each caller value in
     * insertion order, with no keys or separators; os is not part of it, and the app key goes only
     * into the digest, never into the map. For validateCode the input is appId + appKey + sdkVer +
     * clientId + mobile + validateCode + sendType.
     */
    private HashMap buildSignedParams(LinkedHashMap<String, Object> params) {
        String sdkVersion = SdkVersion.sdkVersion;
        String clientId = WASdkProperties.getInstance().getClientId();
        String sdkAppId = WASdkProperties.getInstance().getSdkAppId();
        String sdkAppKey = WASdkProperties.getInstance().getSdkAppKey();
        // put public params
        HashMap<String, Object> publicParams = new HashMap<String, Object>();
        if (params != null) {
            publicParams.putAll(params);
        }
        // The shared fields are put after the caller's, so they overwrite any caller field with
        // the same key.
        publicParams.put("sdkVer", sdkVersion);
        publicParams.put("os", WASdkProperties.getInstance().getOS());
        publicParams.put("clientId", clientId);
        publicParams.put("appId", sdkAppId);
        // sign
        StringBuilder builder = new StringBuilder();
        builder.append(sdkAppId).append(sdkAppKey).append(sdkVersion).append(clientId);
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                builder.append(param.getValue());
            }
        }
        try {
            publicParams.put("osign", WAUtil.getMD5Hex(builder.toString()));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(SdkConstants.sdkName, "WAUserDao--" + LogUtil.getStackTrace(e));
        }
        return publicParams;
    }
}
