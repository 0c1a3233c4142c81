/*
 * Sets a new password using the mobile number and verification code passed in this fragment's
 * arguments. The user types the password twice. submitNewPassword validates both entries and, if
 * they pass, shows a loading dialog and starts CNUserManager.updatePassword. The returned
 * AsyncTask is kept so onDestroyView can cancel it. SetPwdCallback receives the outcome, closes
 * the dialog and sets the activity result.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.china.CNUserManager;

public class CnSetPwdFragment extends InputValidatorFragment {
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    private AsyncTask updateTask = null;
    private AsyncTask resetTask = null;

    /**
     * Without a bundle, submitNewPassword later sends an empty mobile number and an empty code.
     */
    public static CnSetPwdFragment newInstance(Bundle bundle) {
        CnSetPwdFragment fragment = new CnSetPwdFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.wa_sdk_fragment_cn_set_pwd, container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any running update request when the view is destroyed.
        cancelTask(updateTask);
        cancelTask(resetTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports RESULT_CANCELED to the host activity before this fragment is popped.
        setActivityResult(Activity.RESULT_CANCELED);
        popBackFromStack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        } else if (R.id.btn_set_pwd_submit == id) {
            submitNewPassword();
        }
    }

    private void bindViews(View view) {
        ImageButton backButton = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);

        TextView titleText = view.findViewById(R.id.tv_cn_user_titlebar_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.wa_sdk_rest_password);
        view.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        newPasswordInput = view.findViewById(R.id.et_set_pwd_new);
        confirmPasswordInput = view.findViewById(R.id.et_set_pwd_confirm);
        // Both password fields get the same filter, so their texts can be compared directly in
        // submitNewPassword.
        applyAsciiFilter(newPasswordInput);
        applyAsciiFilter(confirmPasswordInput);
        view.findViewById(R.id.btn_set_pwd_submit).setOnClickListener(this);
    }

    // region submit
    private void submitNewPassword() {
        // Checks run in this order: new password empty, strength, confirmation empty, mismatch.
        // Each failure shows its own toast and stops before any request.
        String newPassword = newPasswordInput.getText().toString().trim();
        if (StringUtil.isEmpty(newPassword)) {
            showToast(R.string.wa_sdk_new_password_is_empty);
            return;
        }

        // A non-zero result from checkPasswordStrength rejects the new password.
        if (0 != checkPasswordStrength(newPassword)) {
            showToast(R.string.wa_sdk_please_enter_right_psw);
            return;
        }

        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (StringUtil.isEmpty(confirmPassword)) {
            showToast(R.string.wa_sdk_please_enter_confirm_password);
        } else if (!confirmPassword.equals(newPassword)) {
            showToast(R.string.wa_sdk_password_is_diff);
        } else {
            // This dialog gets two false flags and no cancel listener, unlike the register screen,
            // which passes RegisterCancelListener.
            showLoadingDialog(getString(R.string.wa_sdk_update_password_loading),
                    false, false, null);

            // Defaults used when there are no arguments: cache off, and an empty mobile number and
            // code.
            boolean enableCache = false;
            String mobile = "";
            String code = "";

            Bundle args = getArguments();
            if (null != args) {
                enableCache = args.getBoolean("extra_enable_cache", false);
                mobile = args.getString("extra_mobile", "");
                code = args.getString("extra_verification_code", "");
            }

            // Update type 1 is sent with a null user name, together with the mobile number and
            // verification code.
            String userName = null;
            int updateType = 1;

            // The task is kept in updateTask so onDestroyView can cancel it. SetPwdCallback
            // handles the outcome.
            updateTask = CNUserManager.getInstance().updatePassword(
                    userName, mobile, newPassword, code,
                    updateType, enableCache, new SetPwdCallback(this));
        }
    }
    // endregion
}
