/*
 * Receives the outcome of an account bind started from AccountManagerFragment for a single row. It
 * updates that row's id label and button and the owner's accountsByPlatform map, and reports the
 * outcome through AccountManager.notifyBoundAccountChanged. Success records the new account and
 * turns the button into an unbind button unless the owner's fetchCancelled flag is set. Failure
 * and cancel re-enable the button and report a result that carries a code.
 */
package com.wa.sdk.wa.user.ui.account;

import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.AccountManager;

class BindCallback implements WABindCallback {

    final AccountManagerFragment owner;
    final TextView accountLabel;
    final Button button;
    final String platform;

    BindCallback(AccountManagerFragment owner, TextView accountLabel, Button button, String platform) {
        this.owner = owner;
        this.accountLabel = accountLabel;
        this.button = button;
        this.platform = platform;
    }

    @Override
    public void onLoginAccount(String platform) {

    }

    @Override
    public void onBindingAccount(String userId, String preUserId) {

    }

    @Override
    public void onSuccess(int code, String msg, Object data) {
        bindSuccess(code, msg, (WABindResult) data);
    }

    @Override
    public void onError(int code, String msg, Object data, Throwable throwable) {
        bindFailure(code, msg, (WABindResult) data, throwable);
    }

    @Override
    public void onCancel() {
        this.button.setEnabled(true);
        this.owner.dismissLoadingDialog();
        // A cancel is reported with code -100 and the message "Bind canceled", with no platform
        // set on the result.
        WABindResult bindResult=new WABindResult();
        bindResult.setCode(-100);
        bindResult.setMessage("Bind canceled");
        AccountManager.getInstance().notifyBoundAccountChanged(true, bindResult);
    }

    public void bindSuccess(int code, String msg, WABindResult bindResult) {
        this.owner.dismissLoadingDialog();
        // Once BindCancelListener has set fetchCancelled, a late success only dismisses the
        // loading dialog. No map entry, label change, toast or notification follows.
        if (!this.owner.fetchCancelled) {
            WAAccount account = new WAAccount();
            String platform = bindResult.getPlatform();
            account.setPlatform(platform);
            account.setPlatformUserId(bindResult.getPlatformUserId());
            // The map is keyed by the platform in the result, not by this callback's field.
            // getView and AccountBindClickListener then treat the row as bound on their next
            // lookup.
            this.owner.accountsByPlatform.put(platform, account);
            this.accountLabel.setText(this.owner.maskAccountName(bindResult.getPlatformUserId()));

            this.button.setText(R.string.wa_sdk_unbind);
            this.button.setEnabled(true);
            this.owner.showToast(R.string.wa_sdk_bind_account_success);
            AccountManager.getInstance().notifyBoundAccountChanged(true, bindResult);
        }
    }

    public void bindFailure(int code, String msg, WABindResult bindResult, Throwable throwable) {
        this.button.setEnabled(true);
        this.owner.dismissLoadingDialog();

        // Codes -202 and 4014 both lead to the need-login toast, and 4018 leads to the
        // bound-to-another-user toast. Any other code shows the generic bind error.
        if ((-202 == code) || (4014 == code)) {
            this.owner.showToast(R.string.wa_sdk_need_login);
        } else if (4018 ==code)
        {
            this.owner.showToast(R.string.wa_sdk_account_bound_other_user);
        }
        else{
            this.owner.showToast(R.string.wa_sdk_bind_account_error);

        }
        // The new result takes this callback's own platform rather than the one passed in, so the
        // notification names the requested platform even when bindResult is null.
        WABindResult failResult=new WABindResult();
        failResult.setCode(code);
        failResult.setMessage(msg);
        failResult.setPlatform(platform);
        AccountManager.getInstance().notifyBoundAccountChanged(true, failResult);
    }
}
