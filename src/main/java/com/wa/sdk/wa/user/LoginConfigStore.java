/*
 * Persists the SDK's login state in a shared-preferences store named wa_sdk_login_config, with one
 * key per field and save, get and clear methods for each. saveLoginResult spreads a WALoginResult
 * over the individual keys. getLoginResult rebuilds one from them, and returns null unless both a
 * platform and a WA token are stored. Getters fall back to fixed defaults when a key is absent, so
 * a cleared store reads as empty strings, false, 0, or 1 for the login flow and the real-name
 * status.
 */
package com.wa.sdk.wa.user;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.model.WALoginResult;

public class LoginConfigStore {
    /**
     * Backing preference file; every key below lives in it, and each clear method removes only its
     * own keys.
     */
    private WASharedPrefHelper prefs;

    public LoginConfigStore(Context context) {
        prefs = WASharedPrefHelper.newInstance(context, "wa_sdk_login_config");
    }

    /**
     * Writing the platform also overwrites the cached type with the same value, so saveCachedType
     * must be called afterwards if the two should differ.
     */
    public void saveLoginPlatform(String platform) {
        prefs.saveString("wa_sdk_login_platform", platform);
        saveCachedType(platform);
    }

    public void saveCachedType(String cachedType) {
        prefs.saveString("wa_sdk_login_cached_type", cachedType);
    }

    /**
     * Stores the WA account id and token that LoginManager reuses for a later login on the same
     * platform and that RefreshTokenTask sends to the server.
     */
    public void saveWaSession(String userId, String token) {
        prefs.saveString("wa_sdk_login_wa_sdk_user_id", userId);
        prefs.saveString("wa_sdk_login_wa_token", token);
    }

    public void saveUserName(String userName) {
        prefs.saveString("wa_sdk_login_wa_sdk_user_name", userName);
    }

    public void savePlatformSession(String puserId, String puserToken) {
        prefs.saveString("wa_sdk_login_platform_user_id", puserId);
        prefs.saveString("wa_sdk_login_platform_token", puserToken);

    }

    public void saveBindMobile(boolean isBindMobile) {
        prefs.saveBoolean("wa_sdk_is_bind_mobile", isBindMobile);
    }

    public void saveRealNameStatus(int realNameStatus) {
        prefs.saveInt("wa_sdk_real_name_status", realNameStatus);
    }

    public void saveLoginNeedRealName(int loginNeedRealName) {
        prefs.saveInt("wa_sdk_login_need_real_name", loginNeedRealName);
    }

    public void savePaymentNeedRealName(int paymentNeedRealName) {
        prefs.saveInt("wa_sdk_payment_need_real_name", paymentNeedRealName);
    }

    /**
     * The WA session is written for every platform, but only non-WINGA logins store the platform
     * user id and token. After a WINGA login, the platform keys keep whatever an earlier login
     * left there.
     */
    public void saveLoginResult(WALoginResult result) {

        saveLoginPlatform(result.getPlatform());
        saveWaSession(result.getUserId(), result.getToken());
        if ("WINGA".equals(result.getPlatform())) {
            saveWaSession(result.getUserId(), result.getToken());
        } else {
            savePlatformSession(result.getPlatformUserId(), result.getPlatformToken());
        }
        saveBindMobile(result.isBindMobile());
        saveRealNameStatus(result.getUserStatus());
        saveLoginNeedRealName(result.getLoginRna());
        savePaymentNeedRealName(result.getPaymentRna());

    }

    /**
     * Returns 1 when the key is absent, for example right after clearAll.
     */
    public int getLoginFlow() {
        return prefs.getInt("wa_sdk_login_flow", 1);
    }

    public String getPlatform() {
        return prefs.getString("wa_sdk_login_platform", "");
    }

    public String getCachedType() {

        return prefs.getString("wa_sdk_login_cached_type", "");
    }

    public boolean isBindMobile() {
        return prefs.getBoolean("wa_sdk_is_bind_mobile", false);
    }

    /**
     * An absent status reads as 1, unlike the two real-name requirement flags below, which default
     * to 0.
     */
    public int getRealNameStatus() {
        return prefs.getInt("wa_sdk_real_name_status", 1);
    }

    public int getLoginNeedRealName() {
        return prefs.getInt("wa_sdk_login_need_real_name", 0);
    }

    public int getPaymentNeedRealName() {
        return prefs.getInt("wa_sdk_payment_need_real_name", 0);
    }

    public String getUserId() {
        return prefs.getString("wa_sdk_login_wa_sdk_user_id", "");
    }

    public String getToken() {
        return prefs.getString("wa_sdk_login_wa_token", "");
    }

    public String getUserName() {
        return prefs.getString("wa_sdk_login_wa_sdk_user_name", "");
    }

    public String getPlatformUserId() {
        return prefs.getString("wa_sdk_login_platform_user_id", "");
    }

    public String getPlatformToken() {
        return prefs.getString("wa_sdk_login_platform_token", "");
    }

    /**
     * Both a stored platform and a stored token are needed, so a platform of WINGA with an empty
     * token yields null, which callers must handle. The other fields are copied as stored, with
     * their defaults where missing.
     */
    public WALoginResult getLoginResult() {
        WALoginResult result = null;
        String platform = getPlatform();
        String token = getToken();
        if (!StringUtil.isEmpty(platform) && !StringUtil.isEmpty(token)) {
            result = new WALoginResult();
            result.setPlatform(platform);
            result.setUserId(getUserId());
            result.setToken(token);
            result.setPlatformUserId(getPlatformUserId());
            result.setPlatformToken(getPlatformToken());
            result.setBindMobile(isBindMobile());
            result.setUserStatus(getRealNameStatus());
            result.setLoginRna(getLoginNeedRealName());
            result.setPaymentRna(getPaymentNeedRealName());
        }
        return result;
    }

    public void clearLoginFlow() {
        prefs.remove("wa_sdk_login_flow");
    }

    public void clearPlatform() {
        prefs.remove("wa_sdk_login_platform");
    }

    public void clearCachedType() {
        prefs.remove("wa_sdk_login_cached_type");
    }

    public void clearSession() {
        prefs.remove("wa_sdk_login_wa_sdk_user_id");
        prefs.remove("wa_sdk_login_wa_token");
    }

    public void clearUserName() {
        prefs.remove("wa_sdk_login_wa_sdk_user_name");
    }

    public void clearPlatformSession() {
        prefs.remove("wa_sdk_login_platform_user_id");
        prefs.remove("wa_sdk_login_platform_token");
    }

    public void clearBindMobile() {
        prefs.remove("wa_sdk_is_bind_mobile");
    }

    public void clearRealNameStatus() {
        prefs.remove("wa_sdk_real_name_status");
    }

    public void clearLoginNeedRealName() {
        prefs.remove("wa_sdk_login_need_real_name");
    }

    public void clearPaymentNeedRealName() {
        prefs.remove("wa_sdk_payment_need_real_name");
    }


    /**
     * Removes the platform, both sessions, the login flow, the mobile binding and the real-name
     * values. The cached type and user name are left in place, so getCachedType and getUserName
     * still return their last values after logout.
     */
    public void clearAll() {
        clearPlatform();
        clearSession();
        clearPlatformSession();
        clearLoginFlow();
        clearBindMobile();
        clearRealNameStatus();
        clearLoginNeedRealName();
        clearPaymentNeedRealName();
    }

}
