package com.wa.sdk.wa.base;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * <p>
 * 类：{@code BaseActivity}
 * </p>
 * 描述：SDK界面的基类，管理fragment栈、加载框和提示
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Container of the fragment stack. Subclasses set it after setContentView and before the first
     * addFragmentToStack.
     */
    protected int fragmentContainerId;

    protected LoadingDialog loadingDialog = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed rather than cancelled, so no cancel listener runs on a destroyed activity.
        dismissLoadingDialog();
    }

    /**
     * 退出界面
     */
    public void exit() {
        finish();
    }

    /**
     * Pops the top fragment. With one fragment or none left, the activity exits instead.
     */
    public void popBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            exit();
        }
    }

    /**
     * Replaces the fragment in fragmentContainerId and keeps the step on the back stack.
     */
    public void addFragmentToStack(Fragment fragment) {
        addFragmentToStackWithAnimation(fragment, 0, 0, 0, 0);
    }

    public void addFragmentToStackWithAnimation(Fragment fragment, int enter, int exit, int popEnter, int popExit) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        transaction.replace(fragmentContainerId, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Back goes to the top fragment's onBackPressed. Without a BaseFragment on top, back pops the
     * stack.
     */
    public void handleBackPressedByTopFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            popBack();
        }
    }

    /**
     * Null or already-cancelled tasks are ignored.
     */
    public void cancelTask(AsyncTask asyncTask) {
        if (null != asyncTask && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    /**
     * While a dialog is showing, it is returned as is. Back can cancel the dialog, a touch outside
     * cannot.
     */
    public LoadingDialog showLoadingDialog(String message, DialogInterface.OnCancelListener listener) {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            return loadingDialog;
        }
        loadingDialog = LoadingDialog.showLoadingDialog(this, message, true, false, listener);
        return loadingDialog;
    }

    public void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void showToast(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
