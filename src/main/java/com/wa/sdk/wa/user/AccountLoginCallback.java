/*
 * Receives the bound-accounts query made by AccountManager.bindingAccount and uses it to pick the
 * account that the new platform login will be bound to. On success it chooses a previous platform
 * and user id, checks whether binding was cancelled in the meantime, then starts
 * AccountManager.loginAndBind. Errors and cancels are passed to the bind callback.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

class AccountLoginCallback implements WACallback {

    final String platform;
    final String userId;
    final WABindCallback bindCallback;
    final String loginPlatform;
    final Activity activity;
    final String extInfo;

    final AccountManager owner;

    AccountLoginCallback(AccountManager owner, String platform, String userId,
                         WABindCallback bindCallback, Activity activity,
                         String loginPlatform, String extInfo) {
        this.owner = owner;
        this.platform = platform;
        this.userId = userId;
        this.bindCallback = bindCallback;
        this.activity = activity;
        this.loginPlatform = loginPlatform;
        this.extInfo = extInfo;
    }

    @Override
    public void onError(int code, String msg, Object extra, Throwable throwable) {
        notifyError(code, msg, (WAAccountResult) extra, throwable);
    }

    @Override
    public void onSuccess(int code, String msg, Object extra) {
        resolveAccount(code, msg, (WAAccountResult) extra);
    }

    @Override
    public void onCancel() {
        if (null != bindCallback) {
            bindCallback.onCancel();
        }
    }

    /**
     * Picks the previous account in this order: WA, if the WINGA platform user ids include the
     * client id; otherwise the first non-WINGA account in the result; otherwise the platform and
     * user id given to the constructor. Example: with accounts WINGA/c1 and FACEBOOK/42, client id
     * c1 gives WINGA and the WA user id, while client id c2 gives FACEBOOK and 42.
     */
    public void resolveAccount(int code, String msg, WAAccountResult extra) {
        //选择合适用户：1、先找WA账号, 2、找一个合适的第三方帐号
        String userPlatform = platform;
        String puserId = userId;

        List<WAAccount> others = new ArrayList();
        SortedSet<String> waIds = new TreeSet<>();
        for (WAAccount user : extra.getAccounts()) {
            if ("WINGA".equals(user.getPlatform())) {
                waIds.add(user.getPlatformUserId());
            } else {
                others.add(user);
            }
        }
        if (waIds.contains(WASdkProperties.getInstance().getClientId())) {
            userPlatform = "WINGA";
            puserId = userId;
        } else if (others.size() > 0) {
            WAAccount user = others.get(0);
            userPlatform = user.getPlatform();
            puserId = user.getPlatformUserId();
        }
        // Checked after the query returns, since cancelBinding may have run while the query was in
        // flight. A cancel here reports onCancel and no login starts.
        if (owner.bindingCancelled) {
            if (null != bindCallback) {
                bindCallback.onCancel();
            }
            return;
        }
        // The target platform is logged into; userId goes in as waId, and the chosen account as
        // preUserId and prePlatform.
        owner.loginAndBind(activity, loginPlatform, userId, puserId, userPlatform, extInfo, bindCallback);
    }

    /**
     * The account result is not forwarded; the bind callback gets null as its extra.
     */
    public void notifyError(int code, String error, WAAccountResult result, Throwable throwable) {
        if (null != bindCallback) {
            bindCallback.onError(code, error, null, throwable);
        }
    }
}
