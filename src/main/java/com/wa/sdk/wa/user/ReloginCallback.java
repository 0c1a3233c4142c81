/*
 * Receives the result of a token refresh started after an unbind failed with code 4014, and holds
 * that failure's code, message, data and error. On success it repeats unbindPlatform with the
 * original platform, platform user id and the user's callback.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WALoginResult;

class ReloginCallback implements WACallback {

  final int code;
  final String msg;
  final WAResult data;
  final Throwable error;
  final UnbindRetryCallback outer;
  
  ReloginCallback(UnbindRetryCallback outer,int code, String msg, WAResult data, Throwable error) {
    this.outer = outer;
    this.code = code;
    this.msg = msg;
    this.data = data;
    this.error = error;
  }

  @Override
  public void onError(int code, String msg, Object data, Throwable error) {
    notifyError(code, msg, (WALoginResult) data, error);
  }

  @Override
  public void onSuccess(int code, String msg, Object data) {
    retryUnbind(code, msg, (WALoginResult) data);
  }

  public void retryUnbind(int code, String msg, WALoginResult data){
    outer.outer.accountManager.unbindPlatform(outer.outer.platform, outer.outer.platformUserId, outer.outer.callback);
  }

  @Override
  public void onCancel() {
    if(outer.outer.callback != null){
      outer.outer.callback.onCancel();
    }
  }

  /**
   * If the refresh fails, the user gets the stored unbind failure, not the refresh's own code and
   * message.
   */
  public void notifyError(int code, String msg, WALoginResult data,
      Throwable throwable) {
    if(outer.outer.callback != null){
      outer.outer.callback.onError(this.code, this.msg, this.data, this.error);
    }
  }

}
