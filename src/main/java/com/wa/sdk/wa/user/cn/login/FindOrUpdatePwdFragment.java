/*
 * Collects a phone number and a verification code to start a password update. Requesting a code
 * starts a 60-second countdown on the send button through handler message 1 and launches a send
 * task that reports to SendCodeCallback. Submitting launches a verify task whose
 * VerifyCodeCallback pushes CnSetPwdFragment. Both requests read the verification type from the
 * arguments, defaulting to 1. The handler, the button and verifyTask are package-visible so the
 * callbacks and CancelVerifyListener can reset them.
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

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.china.CNUserManager;

import java.util.Locale;

/**
 * 找回密码/更新密码
 */
public class FindOrUpdatePwdFragment extends InputValidatorFragment implements Handler.Callback {

    private EditText phoneInput;
    /**
     * SendCodeCallback also reads this button and re-enables it, which is why every use checks it
     * for null.
     */
    Button sendCodeButton;
    private EditText codeInput;

    /**
     * Message 1 drives the button countdown, and each tick posts the next one.
     */
    Handler handler = new Handler(this);
    private AsyncTask sendCodeTask = null;
    /**
     * Kept so CancelVerifyListener and onDestroyView can cancel the verification request.
     */
    AsyncTask verifyTask = null;
    private String countdownFormat;

    public static FindOrUpdatePwdFragment newInstance(Bundle args) {
        FindOrUpdatePwdFragment fragment = new FindOrUpdatePwdFragment();
        if (null != args) {
            fragment.setArguments(args);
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
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_find_or_update_pwd, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the views are gone, the countdown chain is stopped and both requests are passed to
        // cancelTask.
        handler.removeMessages(1);
        cancelTask(sendCodeTask);
        cancelTask(verifyTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancelled result is set before the pop.
        setActivityResult(Activity.RESULT_CANCELED);
        popBackFromStack();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Countdown ticks report handled. Only unknown message codes pop the screen and return
        // false.
        boolean handled = true;
        int what = msg.what;
        switch (what) {
            case 1:
                // Tapping shows 60, and the first tick carries 60, so the label runs 59 down to 0.
                // The tick with arg1 0 gives -1 and restores the button about 61 seconds after the
                // tap.
                int time = msg.arg1 - 1;
                if (time < 0) { // 倒计时完成
                    // The view may be gone when a tick arrives, so the button is touched only when
                    // present.
                    if (null != sendCodeButton) {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                    }
                } else {
                    if (null != sendCodeButton) {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(time)));
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(1, time, 0), 1000);
                }
                break;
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
        } else if (R.id.btn_find_or_update_pwd_get_verification_code == id) {
            sendValidateCode();
        } else if (R.id.btn_find_or_update_pwd_next == id) {
            submitVerifyCode();
        }
    }

    private void bindViews(View view) {
        ImageButton backImage = (ImageButton) view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backImage.setImageResource(R.drawable.wa_sdk_back);
        backImage.setOnClickListener(this);
        TextView title = ((TextView) view.findViewById(R.id.tv_cn_user_titlebar_title));
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.wa_sdk_update_psw);
        view.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);
        phoneInput = (EditText) view.findViewById(R.id.et_find_or_update_pwd_mobile);
        sendCodeButton = ((Button) view.findViewById(R.id.btn_find_or_update_pwd_get_verification_code));
        sendCodeButton.setOnClickListener(this);
        codeInput = ((EditText) view.findViewById(R.id.et_find_or_update_pwd_verification_code));
        view.findViewById(R.id.btn_find_or_update_pwd_next).setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    private void sendValidateCode() {
        String phone = phoneInput.getText().toString().trim();
        // When the phone check fails, no countdown starts and nothing is sent.
        if (isValidPhone(phone)) {
            Bundle args = getArguments();
            // Missing arguments or a missing key both give verification type 1.
            int verCodeType = null == args ? 1 : args.getInt("extra_verification_type", 1);
            // The button is disabled and the countdown starts before the request goes out.
            // Repeated taps therefore cannot send again during the countdown unless
            // SendCodeCallback resets the button on failure or cancel.
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(60)));
            handler.sendMessageDelayed(handler.obtainMessage(1, 60, 0), 1000);

            // The task is kept so onDestroyView can cancel it.
            sendCodeTask = CNUserManager.getInstance().sendValidateCode(
                    phone, verCodeType, new SendCodeCallback(this)
            );
        }
    }

    /**
     * 校验验证码
     */
    private void submitVerifyCode() {
        final String phone = phoneInput.getText().toString().trim();
        if (isValidPhone(phone)) {
            final String code = codeInput.getText().toString().trim();
            // An empty code stops here with a toast, before any dialog or request.
            if (StringUtil.isEmpty(code)) {
                showToast(R.string.wa_sdk_validate_code_is_empty);
                return;
            }
            Bundle args = getArguments();
            int verCodeType = null == args ? 1 : args.getInt("extra_verification_type", 1);
            // Cancelling this dialog cancels verifyTask through CancelVerifyListener.
            showLoadingDialog(getString(R.string.wa_sdk_verify_verification_code), new CancelVerifyListener(this));
            // The phone and code are captured now and handed to the next screen on success.
            verifyTask = CNUserManager.getInstance().validateCode(phone, code, verCodeType, new VerifyCodeCallback
                    (this, phone, code));
        }
    }

}
