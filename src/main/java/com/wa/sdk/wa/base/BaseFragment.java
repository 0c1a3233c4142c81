/*
 * Base for the SDK's fragments, wrapping navigation through the host BaseActivity, activity
 * results, toasts, the ASCII input filter and one tracked loading dialog. Navigation helpers do
 * nothing when the host is not a BaseActivity. The loadingDialog field is the shared state:
 * showLoadingDialog reuses a visible dialog, cancelLoadingDialog and dismissLoadingDialog close it
 * and clear the field, and onDestroyView cancels it so the dialog does not outlive the view.
 */
package com.wa.sdk.wa.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.wa.sdk.wa.widget.LoadingDialog;

public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * At most one dialog is tracked; null means none is open.
     */
    protected LoadingDialog loadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancel rather than dismiss, so a cancel listener given to showLoadingDialog still runs
        // when the view goes away.
        cancelLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty by default; subclasses override it to handle back presses.
     */
    public void onBackPressed() {

    }

    public void setActivityResult(int result) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise.
        getActivity().setResult(result);
    }

    public void setActivityResultWithData(int result, Intent data) {
        getActivity().setResult(result, data);
    }

    public void exitActivity() {
        FragmentActivity activity = getActivity();
        // Same pattern in all three navigation helpers: a non-BaseActivity host means the call is
        // silently ignored.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).exit();
        }
    }

    protected void popBackFromStack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).popBack();
        }
    }

    public void pushFragment(Fragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addFragmentToStack(fragment);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void cancelTask(AsyncTask asyncTask) {
        // Skips null and already cancelled tasks; cancel(true) lets a running task's thread be
        // interrupted.
        if (null != asyncTask && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    public LoadingDialog showLoadingDialog(String message, boolean cancelable, boolean canceledOnTouchOutside, final DialogInterface.OnCancelListener listener) {
        // A visible dialog is returned as is, so the new message, flags and listener are ignored
        // in that case.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            return loadingDialog;
        }

        loadingDialog = LoadingDialog.showLoadingDialog(getActivity(), message, cancelable, canceledOnTouchOutside, listener);
        return loadingDialog;
    }

    public LoadingDialog showLoadingDialog(String message, final DialogInterface.OnCancelListener listener) {
        // Defaults to a dialog closable with back but not by touching outside.
        return showLoadingDialog(message, true, false, listener);
    }

    /**
     * Cancel fires the OnCancelListener; the field is cleared even when the dialog was already
     * hidden.
     */
    public void cancelLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        loadingDialog = null;
    }

    /**
     * Unlike cancelLoadingDialog, dismiss closes without firing the cancel listener.
     */
    public void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void showToast(CharSequence msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void applyAsciiFilter(EditText editText) {
        // setFilters replaces every filter already on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{new AsciiLengthFilter(this)});
    }
}
