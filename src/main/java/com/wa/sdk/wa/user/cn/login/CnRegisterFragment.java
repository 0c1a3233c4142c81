/*
 * Registers a new account with a mobile number, a verification code and a password. The user first
 * asks for a code, then submits the three values. A Handler owned by this fragment runs a
 * one-second countdown on the code button through message 1, whose arg1 holds the seconds left.
 * RegisterSendCodeCallback uses the same handler and button to stop the countdown when sending
 * fails or is cancelled. Both requests go through CNUserManager and return AsyncTasks kept in
 * fields, so onDestroyView and RegisterCancelListener can cancel them, and RegisterSubmitCallback
 * handles the sign-up result.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.china.CNUserManager;

import java.util.Locale;

public class CnRegisterFragment extends InputValidatorFragment implements Handler.Callback {
    private EditText mobileInput;
    /**
     * Package-visible so RegisterSendCodeCallback can re-enable it and reset its label.
     * handleMessage and that callback both check it for null before use.
     */
    Button verificationCodeButton;
    private EditText verificationCodeInput;
    EditText passwordInput;

    /**
     * Built with this fragment as its Callback, so every message it delivers is handled by
     * handleMessage on the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler(this);
    /**
     * Format for the countdown label. It takes the remaining seconds as a string, and it is loaded
     * in onCreate so it is ready before any click.
     */
    private String countdownFormat;
    private AsyncTask sendCodeTask = null;
    /**
     * Package-visible so RegisterCancelListener can cancel the sign-up request when the loading
     * dialog is cancelled.
     */
    AsyncTask registerTask = null;

    /**
     * With a null bundle the fragment has no arguments, and later reads fall back to their
     * defaults: verification type 2 and cache off.
     */
    public static CnRegisterFragment newInstance(Bundle bundle) {
        CnRegisterFragment fragment = new CnRegisterFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countdownFormat = getString(R.string.wa_sdk_request_validate_code_need_time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.wa_sdk_fragment_cn_register, container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending countdown ticks so none updates the button after the view is gone, then
        // cancels any running code or sign-up request.
        handler.removeMessages(1);
        cancelTask(sendCodeTask);
        cancelTask(registerTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setActivityResult(Activity.RESULT_CANCELED);
        popBackFromStack();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each tick of message 1 takes arg1, subtracts one, shows the result and reposts itself
        // one second later with the new count. Example: the first tick gets 60, shows 59 and posts
        // 59. The tick that gets 0 computes -1, re-enables the button, restores its label and
        // posts nothing, which ends the chain.
        boolean handled = true;
        switch (msg.what) {
            case 1:
                int count = msg.arg1;
                count -= 1;
                if (count < 0) {
                    if (null != verificationCodeButton) {
                        verificationCodeButton.setEnabled(true);
                        verificationCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                    }
                } else {
                    if (null != verificationCodeButton) {
                        verificationCodeButton.setEnabled(false);
                        verificationCodeButton.setText(String.format(Locale.getDefault(),
                                countdownFormat, String.valueOf(count)));
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(1, count, 0), 1000L);
                }
                break;
            // Any other message pops this fragment and is reported as not handled.
            default:
                popBackFromStack();
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        } else if (R.id.btn_register_get_verification_code == id) {
            requestVerificationCode();
        } else if (R.id.btn_register_submit == id) {
            submitRegister();
        }
    }

    /**
     * Sets up the shared title bar for this screen (back icon, visible title, hidden logo) and
     * keeps the inputs that the click handlers read later.
     */
    private void bindViews(View view) {
        ImageButton backButton = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);

        TextView titleText = view.findViewById(R.id.tv_cn_user_titlebar_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.wa_sdk_register);
        view.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        mobileInput = view.findViewById(R.id.et_register_mobile);
        verificationCodeButton = view.findViewById(R.id.btn_register_get_verification_code);
        verificationCodeButton.setOnClickListener(this);
        verificationCodeInput = view.findViewById(R.id.et_register_verification_code);
        passwordInput = view.findViewById(R.id.et_register_pwd);
        // Only the password field gets applyAsciiFilter. The mobile and code fields are left as
        // they are.
        applyAsciiFilter(passwordInput);
        view.findViewById(R.id.btn_register_submit).setOnClickListener(this);

        ToggleButton passwordVisibleBox = view.findViewById(R.id.tbtn_register_pwd_visibility);
        passwordVisibleBox.setOnCheckedChangeListener(new RegisterPasswordVisibilityListener(this));
    }

    // region request verification code
    private void requestVerificationCode() {
        String mobile = mobileInput.getText().toString().trim();
        // isValidPhone decides whether to go on. A rejected number starts neither the countdown
        // nor a request.
        if (!isValidPhone(mobile)) return;

        // The verification type defaults to 2 when there are no arguments or the key is missing,
        // and it is passed straight to sendValidateCode.
        int verificationType = 2;
        Bundle args = getArguments();
        if (args != null) {
            verificationType = args.getInt("extra_verification_type", 2);
        }

        // The countdown starts before the request is sent, so the button cannot be pressed again
        // while the request runs. RegisterSendCodeCallback stops it and restores the button on error
        // or cancel.
        verificationCodeButton.setEnabled(false);
        verificationCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(60)));
        // The first tick carries 60, so one second later the label moves from 60 to 59.
        handler.sendMessageDelayed(handler.obtainMessage(1, 60, 0), 1000L);

        // The task is kept so onDestroyView can cancel it. Its outcome arrives in
        // RegisterSendCodeCallback.
        sendCodeTask = CNUserManager.getInstance().sendValidateCode(mobile, verificationType, new RegisterSendCodeCallback(this));
    }

    // endregion

    // region submit register
    private void submitRegister() {
        // Checks run in the order mobile, code, password. The first one that fails shows its own
        // toast and returns before any request is sent.
        String mobile = mobileInput.getText().toString().trim();
        if (!isValidPhone(mobile)) return;

        String code = verificationCodeInput.getText().toString().trim();
        if (StringUtil.isEmpty(code)) {
            showToast(R.string.wa_sdk_validate_code_is_empty);
            return;
        }
        String password = passwordInput.getText().toString().trim();
        // checkPasswordStrength must return 0 for the password to be accepted. Any other value
        // rejects it.
        if (0 != checkPasswordStrength(password)) {
            showToast(R.string.wa_sdk_please_enter_right_psw);
            return;
        }

        // extra_enable_cache defaults to false and is passed to signUp unchanged.
        boolean enableCache = false;
        Bundle args = getArguments();
        if (null != args) {
            enableCache = args.getBoolean("extra_enable_cache", false);
        }
        showLoadingDialog(getString(R.string.wa_sdk_registering),
                new RegisterCancelListener(this));
        // The mobile number goes to the callback so it can be saved as the user name once sign-up
        // succeeds.
        registerTask = CNUserManager.getInstance().signUp(mobile, password, code, enableCache,
                new RegisterSubmitCallback(this, mobile));
    }
    // endregion
}
