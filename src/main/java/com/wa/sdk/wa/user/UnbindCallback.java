/*
 * Receives the bound-account list and decides whether the requested platform may be unbound before
 * asking AccountManager to do it. Refusals use codes -209 and -210, and a pending login turns into
 * onCancel. The unbind reply goes to an UnbindRetryCallback, which can refresh the token and
 * retry.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;

import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

class UnbindCallback implements WACallback {
    
    final AccountManager accountManager;
    final WACallback callback;
    final String platform;
    final String platformUserId;
    
    UnbindCallback(AccountManager manager, WACallback cb, String platform, String platformUserId) {
        this.accountManager = manager;
        this.callback = cb;
        this.platform = platform;
        this.platformUserId =platformUserId;
    }
    
    @Override
    public void onError(int code, String msg, Object data,
            Throwable error) {
      notifyError(code, msg, (WAAccountResult) data, error);
    }

    @Override
    public void onSuccess(int code, String msg, Object data) {
      checkUnbindable(code, msg, (WAAccountResult) data);
    }

    /**
     * The incoming code is not checked; only the accounts list decides.
     */
    public void checkUnbindable(int code, String msg, WAAccountResult data){
        List<WAAccount> accounts = data.getAccounts();
        if(accounts == null || accounts.isEmpty()){
          if(callback != null){
            callback.onError(-209, "No account bound!", null, null);
          }
          return;
        }
        // Keying by platform means two accounts on one platform count only once toward the check
        // below.
        SortedMap<String, WAAccount> bindAccounts = new TreeMap<String, WAAccount>();
        SortedSet<String> bindGuests = new TreeSet<String>();
        // WINGA accounts are collected by user id, all others by platform
        for(WAAccount account : accounts){
          String accountPlatform = account.getPlatform();
          if("WINGA".equals(accountPlatform)){
            bindGuests.add(account.getPlatformUserId());
          }else{
            bindAccounts.put(account.getPlatform(), account);
          }
        }
        // unbinding needs two platforms, or one platform beside a WINGA account of this client
        if(bindAccounts.size() <= 1
            && (bindAccounts.size() != 1 
              || !bindGuests.contains(WASdkProperties.getInstance().getClientId()))){
          // Example: platforms A and B pass, and so does A plus a WINGA account whose user id
          // equals the clientId. A alone, or only WINGA accounts, ends here with -210.
          if(callback != null){
            callback.onError(-210, "Account not allow to unbind", null, null);
          }
          return;
        }
        // The pending-login check comes after the list checks, so a refusal is still reported
        // while a login is pending.
        if(accountManager.loginPending){
          if(callback != null){
            callback.onCancel();
          }
          return;
        }
        // The retry callback keeps this object, so a retry reaches the same platform, user id and
        // callback.
        accountManager.unbindPlatform(platform, platformUserId, new UnbindRetryCallback(this));
    }
    
    @Override
    public void onCancel() {
      if(callback != null){
        callback.onCancel();
      }
    }

    public void notifyError(int code, String msg, WAAccountResult data,
            Throwable error) {
      if(callback != null){
        callback.onError(code, msg, data, error);
      }
    }
}
