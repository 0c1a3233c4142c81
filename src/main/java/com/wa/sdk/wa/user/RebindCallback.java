/*
 * Receives the result of a token refresh started after a bind failed with code 4014. On success it
 * repeats bindPlatform using the ids, platform and extInfo of the original BindCallback and the
 * platform token and user id kept by the BindRetryCallback. On failure it passes the refresh's
 * code and message to the user's callback.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

class RebindCallback implements WACallback {

  final BindRetryCallback outer;
  
  RebindCallback(BindRetryCallback outer){
    this.outer = outer;
  }

  @Override
  public void onError(int code, String msg, Object data, Throwable error) {
    notifyError(code, msg, (WALoginResult) data, error);
  }

  @Override
  public void onSuccess(int code, String msg, Object data) {
    retryBind(code, msg, (WALoginResult) data);
  }

  public void retryBind(int code, String msg, WALoginResult data){
    outer.outer.accountManager.bindPlatform(outer.outer.userId, outer.outer.preUserId, outer.outer.prePlatform, 
        outer.outer.platform,  outer.platformToken, outer.platformUserId, outer.outer.extInfo, outer.outer.callback);
  }

  @Override
  public void onCancel() {
    if(outer.outer.callback != null){
      outer.outer.callback.onCancel();
    }
  }

  public void notifyError(int code, String msg, WALoginResult data, Throwable error) {
    if(outer.outer.callback != null){
      outer.outer.callback.onError(code, msg, null, null);
    }
  }


}
