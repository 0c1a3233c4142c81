/*
 * Sits between AccountManager.bindPlatform and the user's WABindCallback, passing progress,
 * success and cancellation straight through. For code 4014 it refreshes the token through a
 * RebindCallback, which repeats the bind with the platform login kept here.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;

class BindRetryCallback implements WABindCallback{

  final BindCallback outer;
  /**
   * Kept so a retried bind can reuse the platform login without logging in again.
   */
  final String platformToken;
  final String platformUserId;
  
  BindRetryCallback(BindCallback outer, String platformToken, String platformUserId) {
    this.outer = outer;
    this.platformToken = platformToken;
    this.platformUserId = platformUserId;
  }

  @Override
  public void onError(int code, String msg, Object data, Throwable error) {
    onBindError(code, msg, (WABindResult)data, error);
  }

  @Override
  public void onSuccess(int code, String msg, Object data) {
    onBindSuccess(code, msg, (WABindResult) data);
  }

  @Override
  public void onLoginAccount(String platform) {
    if(outer.callback != null){
      outer.callback.onLoginAccount(platform);
    }
  }

  @Override
  public void onBindingAccount(String userId, String preUserId) {
    if(outer.callback != null){
      outer.callback.onBindingAccount(userId, preUserId);
    }
  }

  public void onBindSuccess(int code, String msg, WABindResult data){
    if(outer.callback != null){
      outer.callback.onSuccess(code, msg, data);
    }
  }
  
  @Override
  public void onCancel() {
    if(outer.callback != null){
      outer.callback.onCancel();
    }
  }

  /**
   * The retry is handed the user's callback instead of this object, so a second 4014 is not caught
   * and retried here.
   */
  public void onBindError(int code, String msg, WABindResult data, Throwable error) {
    if(4014 == code) {
        // relogin
        outer.accountManager.refreshToken(new RebindCallback(this));
    }else{
      if(outer.callback != null){
        outer.callback.onError(code, msg, data, error);
      }
    }
  }
}
