/*
 * Receives the outcome of a mobile-binding request made by BindMobileFragment. Errors and
 * successes are cast to WAResult and routed to onFailure and onResult. On success, the login
 * result comes from the login arguments, or else from LoginConfigStore. The same user-status and
 * rna check used by the tips screen then chooses between RealNameAuthFragment and closing the
 * activity. Cancellation does nothing.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.LoginConfigStore;
import com.wa.sdk.wa.user.china.CNUserDialogActivity;

class BindResultCallback implements WACallback{

    final BindMobileFragment fragment;
    final Bundle loginArgs;

    BindResultCallback(BindMobileFragment fragment, Bundle loginArgs) {
        this.fragment = fragment;
        this.loginArgs = loginArgs;
    }

    @Override
    public void onError(int resultCode, String resultMsg, Object resultObj, Throwable resultError) {
        // A resultObj that is not a WAResult throws ClassCastException here, before onFailure
        // runs.
        onFailure(resultCode, resultMsg, (WAResult) resultObj, resultError);
    }

    @Override
    public void onSuccess(int resultCode, String resultMsg, Object resultObj) {
        onResult(resultCode, resultMsg, (WAResult) resultObj);
    }

    @Override
    public void onCancel() {

    }

    /**
     * A null result counts as a failed bind and the screen stays open. On success, RESULT_OK with
     * the fragment's arguments is set first, so the exits below carry it unless RESULT_ERROR
     * replaces it.
     */
    void onResult(int resultCode, String resultMsg, WAResult resultObj) {
        if (null == resultObj) {
            fragment.showToast(R.string.wa_sdk_bind_faild);
        } else {
            Intent intent = new Intent();
            // The extras are copied into the intent now, so the real-name type added further down
            // reaches the pushed fragment but not this result intent.
            intent.putExtras(loginArgs);
            fragment.setActivityResultWithData(Activity.RESULT_OK, intent);
            WALoginResult result = loginArgs.getParcelable("extra_login_result_data");
            if (null == result) {
                // The stored login result is read only when the arguments carry none.
                result = new LoginConfigStore(fragment.getActivity()).getLoginResult();
            }
            if (null == result) {
                // With no login result from either source, the activity ends with RESULT_ERROR
                // instead of RESULT_OK.
                fragment.setActivityResult(CNUserDialogActivity.RESULT_ERROR);
                fragment.exitActivity();
            } else {
                // Example: user status 1 with rna 2 pushes the real-name screen, while status 1
                // with rna 0 ends the activity.
                boolean isNameUser = true;
                // 需要实名认证则跳转到实名界面，否则直接结束
                if (1 == result.getUserStatus()
                        && (1 == result.getLoginRna() || 2 ==
                        result.getLoginRna())) {
                    isNameUser = false;
                }
                if (!isNameUser) {
                    loginArgs.putInt("extra_real_name_type", result.getLoginRna());
                    // Returning here keeps exitActivity from closing the activity under the newly
                    // pushed screen.
                    fragment.pushFragment(RealNameAuthFragment.newInstance(loginArgs));
                    return;
                }
                fragment.exitActivity();
            }
        }
    }

    void onFailure(int resultCode, String resultMsg, WAResult resultObj, Throwable resultError) {
        // The code, message and error are ignored; the user sees a fixed toast and stays on the
        // bind screen.
        fragment.showToast(R.string.wa_sdk_bind_faild);
    }
}
