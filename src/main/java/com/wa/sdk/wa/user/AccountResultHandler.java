/*
 * Handles the account screen's activity result for AccountManager's request code and passes a
 * login-account change to the stored account callback.
 */
package com.wa.sdk.wa.user;

import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.user.model.WALoginResult;

class AccountResultHandler implements WACallbackManagerImpl.Callback {

    final AccountManager owner;

    AccountResultHandler(AccountManager owner) {
        this.owner = owner;
    }

    /**
     *
     * @param resultCode
     * @param extras
     * @return true : 消息已经处理.
     */
    @Override
    public boolean onActivityResult(int resultCode, Intent extras) {
        boolean handle = false;
        // Only result code 2 with non-null extras is handled, with the result read from the
        // wa_sdk_extra_data extra. True is returned then even if no account callback is set.
        if (resultCode == 2 && null != extras) {
            handle = true;
            WALoginResult result = extras.getParcelableExtra("wa_sdk_extra_data");
            if (null != owner.accountCallback) {
                owner.accountCallback.onLoginAccountChanged(result);
            }
        }
        return handle;
    }

}
