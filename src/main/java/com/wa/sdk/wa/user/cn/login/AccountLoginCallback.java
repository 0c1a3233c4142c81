/*
 * Receives the outcome of the account sign-in that AccountLoginFragment starts, and decides which
 * screen comes next. The success and error callbacks cast the extra to a WAResult of String and
 * pass it to handleLoginResult or handleLoginError. Every path, cancel included, first dismisses
 * the fragment's loading dialog. A login result that parses is stored in the fragment's argument
 * bundle under "extra_login_result_data" and set as the activity result. The flow then moves on to
 * mobile binding or real-name authentication, or it exits.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.user.china.CNUserManager;

class AccountLoginCallback implements WACallback {

    /**
     * Fragment whose loading dialog, toasts, activity result and navigation this callback drives.
     */
    final AccountLoginFragment fragment;

    /**
     * Name the user typed; it is saved to CNUserManager's store only after the login result
     * parses.
     */
    final String userName;

    AccountLoginCallback(AccountLoginFragment fragment, String userName) {
        this.fragment = fragment;
        this.userName = userName;
    }

    @Override
    public void onError(int code, String msg, Object extra, Throwable e) {
        // The cast is unchecked, so an extra that is not a WAResult throws ClassCastException
        // here.
        handleLoginError(code, msg, (WAResult<String> )extra, e);
    }

    @Override
    public void onSuccess(int code, String msg, Object extra) {
        handleLoginResult(code, msg, (WAResult<String> )extra);
    }

    @Override
    public void onCancel() {
        fragment.dismissLoadingDialog();
        fragment.setActivityResult(Activity.RESULT_CANCELED);
    }

    public void handleLoginResult(int code, String msg, WAResult<String> result) {
        fragment.dismissLoadingDialog();
        if(result == null) {
            LogUtil.e(SdkConstants.sdkName, "CNAccountLoginFragment--Login failed: " + msg);
            fragment.showToast(R.string.wa_sdk_login_faild);
        } else {
            // Parsed as platform "WINGA"; a null parse is treated exactly like a null result, with
            // the generic login-failed toast.
            WALoginResult loginResult = CNUserManager.getInstance().parseLoginResult("WINGA", result.getData());
            if(loginResult == null) {
                LogUtil.e(SdkConstants.sdkName, "CNAccountLoginFragment--Login failed: " + msg);
                fragment.showToast(R.string.wa_sdk_login_faild);
            } else {
                CNUserManager.getInstance().getStore().saveUserName(userName);
                Intent intent = new Intent();
                // Reuses the caller's argument bundle when there is one, so extras such as
                // "extra_enable_cache" travel on to the next fragment together with the login
                // result.
                Bundle bundle = fragment.getArguments();
                if(bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putParcelable("extra_login_result_data", loginResult);
                intent.putExtras(bundle);
                // RESULT_OK with the login data is recorded before branching, so each of the three
                // paths below starts with a successful result already set.
                fragment.setActivityResultWithData(Activity.RESULT_OK, intent);
                if(loginResult.isBindMobile()) {
                    // Example: userStatus 1 with loginRna 2 pushes real-name auth with type 2,
                    // while userStatus 0 or loginRna 0 exits straight away.
                    if (1 == loginResult.getUserStatus() && (1 == loginResult.getLoginRna()
                            || 2 == loginResult.getLoginRna())) {
                        bundle.putInt("extra_real_name_type", loginResult.getLoginRna());
                        fragment.pushFragment(RealNameAuthFragment.newInstance(bundle));
                    } else {
                        fragment.exitActivity();
                    }
                } else {
                    // Mobile not bound yet: show the bind tips screen, with the bundle carrying
                    // the login result.
                    fragment.pushFragment(BindMobileTipsFragment.newInstance(bundle));
                }
            }
        }
    }

    public void handleLoginError(int code, String msg, WAResult<String> result, Throwable e) {
        fragment.dismissLoadingDialog();
        // Unlike the success path, this shows the server message as it is, and result and e are
        // not used.
        LogUtil.e(SdkConstants.sdkName, "CNAccountLoginFragment--Login failed: " + msg);
        fragment.showToast(msg);
    }
}
