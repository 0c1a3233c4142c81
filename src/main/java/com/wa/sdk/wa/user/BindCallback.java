/*
 * Receives the result of logging in to the platform that is to be bound. On success it passes that
 * login's platform token and platform user id to AccountManager.bindPlatform. The bind reply goes
 * to a BindRetryCallback holding this object, so a retry can reach the same ids, platform and user
 * callback. Failure, cancellation and the manager's bindingCancelled flag all end at the user's
 * WABindCallback.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkConstants;

class BindCallback implements WACallback {

    final WABindCallback callback;
    final String platform;
    final String userId;
    final String preUserId;
    final String prePlatform;
    final String extInfo;
    final AccountManager accountManager;

    /**
     * The arguments are stored under new names: thisUserId becomes userId, bindingUserId becomes
     * preUserId and bindingPlatform becomes prePlatform, matching the bindPlatform argument order
     * used below.
     */
    BindCallback(AccountManager manager, WABindCallback cb, String platform, String thisUserId, String bindingUserId, String bindingPlatform, String extInfo){
      this.accountManager = manager;
      this.callback = cb;
      this.platform = platform;
      this.userId = thisUserId;
      this.preUserId = bindingUserId;
      this.prePlatform = bindingPlatform;
      this.extInfo = extInfo;
    }

    @Override
    public void onError(int code, String msg, Object data, Throwable error) {
      onLoginError(code, msg, (WALoginResult) data, error);
    }

    @Override
    public void onSuccess(int code, String msg, Object data) {
      onLoginSuccess(code,msg,(WALoginResult)data);
    }

    public void onLoginSuccess(int code, String msg, WALoginResult data){
        // checking bindingCancelled
        if (accountManager.bindingCancelled) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        if (data == null) {// abnormal case
            if (callback != null) {
                callback
                        .onError(400, "Binding account failed, loginAccount to account error", null, null);
            }
            return;
        }
        LogUtil.i(SdkConstants.sdkName, new StringBuilder("WAAccountManager")
            .append("--Binding account/loginAccount platform ") .append(platform)
            .append(" success.").toString());
        // credential of platform
        String accessToken = data.getPlatformToken();
        String puserId = data.getPlatformUserId();

        //bind account
        BindRetryCallback bindCallback = new BindRetryCallback(this,  accessToken, puserId);
        accountManager.bindPlatform(
            userId, preUserId, prePlatform, platform,
             accessToken, puserId,extInfo, bindCallback);
    }

    @Override
    public void onCancel() {
      if (callback != null) {
        callback.onCancel();
      }
    }

    /**
     * Always reports code 400 and drops the incoming code and msg. With a null error the message
     * ends right after the colon.
     */
    public void onLoginError(int code, String msg, WALoginResult data, Throwable error){
      // user onError callback directly.
      if (callback != null) {
          callback.onError(400, new StringBuilder(
                  "Binding account failed, loginAccount to account error:").append(
                  error == null ? "" : error.getMessage()).toString(), null, null);
      }
    }

}
