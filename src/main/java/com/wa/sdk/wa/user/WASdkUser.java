/*
 * Implements the WAIUser entry points for this SDK. Login and logout calls go to
 * WASdkLoginManager. Binding, unbinding, bound-account queries, account creation, the account
 * screen and the batch WA-id lookup go to AccountManager. The login UI chooses between a
 * China-specific activity and a dialog according to the SDK type.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.wa.user.china.CNUserManager;
import com.wa.sdk.wa.user.logindialog.LoginDialog;

import java.util.List;

/**
 * Forwards the WAIUser calls to the WASdkLoginManager and AccountManager singletons and holds no state
 * of its own.
 */
public final class WASdkUser extends WAIUser {

    /**
     * Does nothing; both managers are reached through getInstance when first used.
     */
    @Override
    public void initialize(Context context) {
        //not implements
    }

    /**
     * sdkAppId and sdkAppKey are not used, so this overload behaves like the one below.
     */
    @Override
    public void loginWA(String sdkAppId, String sdkAppKey, String platform, String platformUserId,
                        String platformToken, WACallback callback, String extInfo) {
        WASdkLoginManager.getInstance().login(platform, platformUserId, platformToken, callback, extInfo);
    }

    @Override
    public void loginWA(String platform, String platformUserId, String platformToken, WACallback callback, String extInfo) {
        WASdkLoginManager.getInstance().login(platform, platformUserId, platformToken, callback, extInfo);
    }

    /**
     * tryAuto is not passed on; only the activity, callback and extra JSON reach the login
     * manager.
     */
    @Override
    public void login(Activity activity, boolean tryAuto, WACallback callback, String extJson) {
        WASdkLoginManager.getInstance().login(activity, callback, extJson);
    }

    @Override
    public void loginUI(Activity activity, boolean tryAuto, WACallback callback) {
        // SDK type 1 opens the CNUserManager login activity, and any other value opens the login
        // dialog. Both get an empty string as their third argument.
        if (1 == WASdkProperties.getInstance().getSDKType()) {
            CNUserManager.getInstance().startLoginActivity(activity, tryAuto, "", callback);
        } else {
            LoginDialog.showLoginDialog(activity, tryAuto, "", callback);
        }
    }

    @Override
    public void clearLoginCache() {
        WASdkLoginManager.getInstance().clearLoginCache();
    }

    @Override
    public void logout() {
        WASdkLoginManager.getInstance().logout();
    }

    /**
     * The activity is not used.
     */
    @Override
    public void logout(Activity activity) {
        logout();
    }

    @Override
    public void bindingAccount(Activity activity, String platform, String extInfo, WABindCallback callback) {
        AccountManager.getInstance().bindingAccount(activity, platform, extInfo, callback);
    }

    @Override
    public void queryBoundAccount(boolean tryAuto, WACallback callback) {
        AccountManager.getInstance().queryBoundAccounts(tryAuto, callback);
    }

    @Override
    public void unBindAccount(String platform, String platformUserId, WACallback callback) {
        // Goes through unbindAccount, which queries bound accounts before acting.
        AccountManager.getInstance().unbindAccount(platform, platformUserId, callback);
    }

    @Override
    public void createNewAccount(WACallback callback) {
        AccountManager.getInstance().createNewAccount(callback);
    }

    @Override
    public void openAccountManager(Activity activity, WAAccountCallback callback) {
        AccountManager.getInstance().openAccountManager(activity, callback);
    }

    /**
     * The lookup, including every HTTP request, runs on the calling thread and returns only when
     * all chunks are done.
     */
    @Override
    public List queryWAUserIdAndWaite(String platform, List puserIds) {
        return AccountManager.getInstance().queryWAUserIds(platform, puserIds);
    }

    /**
     * Always false. Account-screen results are handled by the AccountResultHandler that
     * AccountManager registers with WACallbackManager.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent extras) {
        return false;
    }


}
