/*
 * Holds the process-wide login manager, a lazily created singleton that starts a LoginTypeTask on
 * first init and keeps the returned login types keyed by platform in server order. login chooses
 * between a guest or app-supplied login handled by LoginManager and, for SDK type 1 without an
 * access token, the CNUserManager login activity. A new loadLoginTypes call cancels a running
 * fetch before starting another, and a cancelled fetch never writes the map.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.user.china.CNUserManager;
import com.wa.sdk.wa.user.model.LoginType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WASdkLoginManager extends LoginManager {
    private static WASdkLoginManager instance = null;

    /**
     * The most recent fetch, replaced on each loadLoginTypes call.
     */
    private LoginTypeTask loginTypeTask = null;

    /** 登录方式，按服务器给出的顺序 */
    private final Map loginTypes = new LinkedHashMap();

    /**
     * Creation and return happen under the class lock, so concurrent first calls get the same
     * instance.
     */
    public static WASdkLoginManager getInstance() {
        synchronized (WASdkLoginManager.class) {
            if (instance == null) {
                instance = new WASdkLoginManager();
            }
            return instance;
        }
    }

    private WASdkLoginManager() {
    }

    @Override
    public void init(Context context) {
        // The fetch is started before super.init and only while initialized is still false; it
        // runs with no callback.
        if (!initialized) {
            loadLoginTypes(null);

        }
        super.init(context);
    }

    public void login(final Activity context, final WACallback callback, final String extJson) {

        if (!initialized) {
            LogUtil.e(SdkConstants.sdkName, "WASdkUser--Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
            return;
        }

        refreshContext(context);

        // Without extJson, or with text that is not valid JSON, the login is GUEST and ext passes
        // through unchanged; e.g.
        // {"appSelfLogin":true,"puserId":"u1","accessToken":"t1","extInfo":"x"} becomes APPSELF
        // with puserId u1, token t1 and ext "x".
        String loginType = null;
        String puserId = "";
        String accessToken = "";
        String ext = extJson;
        if (!StringUtil.isEmpty(extJson)) {
            try {
                JSONObject jsonObject = new JSONObject(extJson);
                boolean appSelfLogin = jsonObject.optBoolean("appSelfLogin");
                if (appSelfLogin) {
                    loginType = "APPSELF";
                    puserId = jsonObject.optString("puserId");
                    accessToken = jsonObject.optString("accessToken");
                    ext = jsonObject.optString("extInfo");
                } else {
                    loginType = "GUEST";
                }
            } catch (JSONException ex) {
                LogUtil.e(SdkConstants.sdkName, ""+LogUtil.getStackTrace(ex));
                loginType = "GUEST";
            }
        } else {
            loginType = "GUEST";
        }
        // Guest logins always have an empty accessToken, so with SDK type 1 they take this branch,
        // as do APPSELF logins without a token; on a parse error enableCache and extInfo stay
        // false and null.
        if (WASdkProperties.getInstance().getSDKType() == 1 && StringUtil.isEmpty(accessToken)) {
            boolean enableCache = false;
            String extInfo = null;
            if (!StringUtil.isEmpty(extJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(extJson);
                    enableCache = jsonObject.optBoolean("enableCache");
                    extInfo = jsonObject.optString("extInfo");
                } catch (JSONException ex) {
                    LogUtil.e(SdkConstants.sdkName, "" + LogUtil.getStackTrace(ex));
                }
            }
            CNUserManager.getInstance().startLoginActivity(context, enableCache, extInfo, callback);
        } else {
            super.login(loginType, puserId, accessToken, callback, ext);
        }

    }

    public void clearLoginCache() {
        if (store != null) {
            store.clearAll();
            store.clearCachedType();
        }
    }

    public void loadLoginTypes(WACallback callback){
        // Cancelling makes the old task report onCancel to its own callback and skip
        // setLoginTypes.
        if ((loginTypeTask != null) && (!loginTypeTask.isCancelled())) {
            loginTypeTask.cancel(true);
        }

        loginTypeTask = new LoginTypeTask(this, callback);
        loginTypeTask.execute(new String[0]);
    }

    /**
     * Live view of the map's values in insertion order, which changes when a later fetch succeeds.
     */
    public Collection getLoginTypes() {
        return loginTypes.values();
    }

    public boolean hasLoginType(String name) {
        return loginTypes.containsKey(name);
    }

    /**
     * A null list keeps the current types; otherwise the map is cleared and refilled, and a
     * repeated platform keeps its first position but takes the last entry's value.
     */
    void setLoginTypes(Collection loginTypeList){
        if(loginTypeList != null) {
            loginTypes.clear();
            for(Iterator iterator = loginTypeList.iterator(); iterator.hasNext();) {
                LoginType item = (LoginType)iterator.next();
                loginTypes.put(item.getPlatform(), item);
            }

        }
    }
}
