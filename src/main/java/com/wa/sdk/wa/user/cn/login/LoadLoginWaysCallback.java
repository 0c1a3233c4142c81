/*
 * Reports the loading of login methods back to LoginWayFragment. Each outcome clears the loading
 * flag and hides the progress bar. Success fills the list, failure shows a toast and keeps the
 * screen, and cancellation closes the activity with RESULT_CANCELED.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.model.LoginTypeResult;

class LoadLoginWaysCallback implements WACallback{

    final LoginWayFragment owner;

    LoadLoginWaysCallback(LoginWayFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int resultCode, String resultMsg, Object resultObj, Throwable
            resultError) { onLoadFailure(resultCode, resultMsg, (LoginTypeResult) resultObj, resultError); }

    @Override
    public void onSuccess(int resultCode, String resultMsg, Object resultObj) { onLoadSuccess
            (resultCode, resultMsg, (LoginTypeResult) resultObj); }

    @Override
    public void onCancel() {
        // Clearing the flag keeps bindViews from showing the progress bar if the view is built
        // after this callback.
        owner.loading = false;
        // progressBar is null when the load finishes before onCreateView.
        if (null != owner.progressBar) { owner.progressBar.setVisibility(View.GONE); }
        owner.cancelLoadingDialog();
        owner.setActivityResult(Activity.RESULT_CANCELED);
        owner.exitActivity();
    }

    void onLoadSuccess(int resultCode, String resultMsg, LoginTypeResult resultObj) {
        owner.loading = false;
        if (null != owner.progressBar) { owner.progressBar.setVisibility(View.GONE); }
        // Hands the loaded items to the fragment, which rebuilds its list and refreshes the
        // adapter.
        owner.showLoginWays(resultObj.getItems());
    }

    void onLoadFailure(int resultCode, String resultMsg, LoginTypeResult resultObj, Throwable
            resultError) {
        owner.loading = false;
        if (null != owner.progressBar) { owner.progressBar.setVisibility(View.GONE); }
        owner.cancelLoadingDialog();
        owner.showToast(R.string.wa_sdk_load_login_method_error);
    }

}
