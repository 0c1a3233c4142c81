/*
 * Sits between AccountManager.unbindPlatform and the caller's callback, passing success and
 * cancellation straight through. On code 4014 it refreshes the token and lets a ReloginCallback
 * retry the unbind. It hands over this failure so the caller still receives it if the refresh
 * fails.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

class UnbindRetryCallback implements WACallback{
  
  final UnbindCallback outer;
  
  UnbindRetryCallback(UnbindCallback outer){
    this.outer = outer;
  }
  
  @Override
  public void onError(int code, String msg, Object data, Throwable error) {
    handleError(code, msg, (WAResult) data, error);
  }

  @Override
  public void onSuccess(int code, String msg, Object data) {
    notifySuccess(code, msg, (WAResult) data);
  }

  public void notifySuccess(int code, String msg, WAResult data){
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

  public void handleError(int code, String msg, WAResult data,
      Throwable error) {
    if(4014 == code) {
        // relogin
        outer.accountManager.refreshToken(new ReloginCallback(this, code, msg, data, error));
    }else {
        if(outer.callback != null){
          outer.callback.onError(code, msg, data, error);
        }
    }
  }

}
