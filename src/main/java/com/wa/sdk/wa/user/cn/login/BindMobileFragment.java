/*
 * Mobile binding screen that collects a phone number, an SMS verification code and a password,
 * then submits them through CNUserManager.bindMobile. The get-code button runs a countdown. It is
 * driven by Handler messages with what 1, which this fragment handles itself, while
 * ValidateCodeCallback restores the button if sending fails or is cancelled. Back navigation reads
 * the login result in the arguments to decide whether real-name authentication must still run.
 * onDestroyView drops pending countdown messages and cancels both tasks.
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
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.china.CNUserManager;

import java.util.Locale;

public class BindMobileFragment extends InputValidatorFragment implements Handler.Callback {

    /**
     * 手机号
     */
    private EditText mobileInput;

    /**
     * 获取验证码按钮
     */
    Button getCodeButton;

    /**
     * 验证码
     */
    private EditText codeInput;

    /**
     * 密码
     */
    EditText pwdInput;

    /**
     * Countdown label format that receives the remaining seconds as a string; loaded in onCreate,
     * before any view work uses it.
     */
    private String countdownFormat;

    /**
     * This fragment is the Handler's callback, so countdown ticks arrive in handleMessage;
     * ValidateCodeCallback also removes its what-1 messages.
     */
    Handler handler = new Handler(this);

    /**
     * Kept so that onDestroyView can cancel an unfinished code request.
     */
    private AsyncTask sendCodeTask = null;

    /**
     * Kept so that onDestroyView can cancel an unfinished bind request.
     */
    private AsyncTask bindTask = null;

    public static BindMobileFragment newInstance(Bundle extras) {
        BindMobileFragment fragment = new BindMobileFragment();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    public BindMobileFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countdownFormat = getString(R.string.wa_sdk_request_validate_code_need_time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wa_sdk_fragment_cn_bind_mobile, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Bundle bundle = getArguments();
        // With no stored login result, the flow is reported as cancelled and then falls through to
        // exit.
        if(bundle == null || !bundle.containsKey("extra_login_result_data")) {
            setActivityResult(Activity.RESULT_CANCELED);
        } else {
            WALoginResult loginResult = bundle.getParcelable("extra_login_result_data");
            if(loginResult == null) {
                setActivityResult(Activity.RESULT_CANCELED);
            } else if(1 == loginResult.getUserStatus() && (1 == loginResult.getLoginRna()
                    || 2 == loginResult.getLoginRna())) {
                bundle.putInt("extra_real_name_type", loginResult.getLoginRna());
                pushFragment(RealNameAuthFragment.newInstance(bundle));
                return;
            }
        }
        // Reached on every other branch. When a login result is present but needs no real-name
        // step, the activity result set earlier is left unchanged.
        exitActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending countdown ticks so handleMessage does not update the button after the view
        // is gone.
        handler.removeMessages(1);
        cancelTask(sendCodeTask);
        cancelTask(bindTask);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean consume = true;
        switch (msg.what) {
            case 1:
                // arg1 holds the seconds shown by the previous tick. Trace: sendValidateCode shows
                // 60 and posts arg1 60; this tick shows 59 and posts 59; and so on until arg1 1
                // shows 0 and posts 0. The tick with arg1 0 gets -1 and restores the button.
                int time = msg.arg1 - 1;
                if (time >= 0) {
                    // The button may be null if the view was never built.
                    if(getCodeButton != null) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(time)));
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(1, time, 0), 1000);
                } else {
                    if(getCodeButton != null) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                    }
                }
                break;
            default:
                // Any other message pops this screen and reports it as not consumed.
                popBackFromStack();
                consume = false;
                break;
        }
        return consume;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(R.id.ibtn_cn_user_titlebar_back == viewId) {
            onBackPressed();
        } else if(R.id.btn_bind_mobile_get_verification_code == viewId) {
            sendValidateCode();
        } else if(R.id.btn_bind_mobile_confirm == viewId) {
            submitBind();
        }
    }

    /**
     * 初始化视图。
     * @param rootView  根视图
     */
    private void initViews(View rootView) {
        ImageButton backButton = (ImageButton)rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);
        TextView titleView = (TextView)rootView.findViewById(R.id.tv_cn_user_titlebar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.wa_sdk_mobile_bind);
        rootView.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        mobileInput = (EditText)rootView.findViewById(R.id.et_bind_mobile_user_name);
        getCodeButton = (Button)rootView.findViewById(R.id.btn_bind_mobile_get_verification_code);
        getCodeButton.setOnClickListener(this);
        codeInput = (EditText)rootView.findViewById(R.id.et_bind_mobile_verification_code);
        pwdInput = (EditText)rootView.findViewById(R.id.et_bind_mobile_pwd);
        applyAsciiFilter(pwdInput);
        rootView.findViewById(R.id.btn_bind_mobile_confirm).setOnClickListener(this);

        ToggleButton pwdVisibilityToggle = (ToggleButton)rootView.findViewById(R.id.tbtn_bind_mobile_pwd_visibility);
        pwdVisibilityToggle.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
    }

    private void sendValidateCode() {
        String phone = mobileInput.getText().toString().trim();
        // isValidPhone shows its own toast on failure.
        if(!isValidPhone(phone)) {
            return;
        }

        Bundle bundle = getArguments();
        // Verification type 3 is used when there are no arguments or the key is absent.
        int type = bundle != null ? bundle.getInt("extra_verification_type", 3) : 3;

        // The countdown starts before the request is sent, so the button is disabled at once;
        // ValidateCodeCallback re-enables it on error or cancel.
        getCodeButton.setEnabled(false);
        int second = 60;
        getCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(second)));
        handler.sendMessageDelayed(handler.obtainMessage(1, second, 0), 1000);

        sendCodeTask = CNUserManager.getInstance().sendValidateCode(phone, type, new ValidateCodeCallback(this));
    }

    private void submitBind() {
        String mobile = mobileInput.getText().toString().trim();
        if(!isValidPhone(mobile)) {
            return ;
        }

        String code = codeInput.getText().toString().trim();
        if(StringUtil.isEmpty(code)) {
            showToast(R.string.wa_sdk_validate_code_is_empty);
            return ;
        }

        String pwd = pwdInput.getText().toString().trim();
        // Every non-zero strength code maps to the same toast.
        int errorCode = checkPasswordStrength(pwd);
        if(errorCode != 0) {
            showToast(R.string.wa_sdk_please_enter_right_psw);
            return;
        }

        Bundle bundle = getArguments();
        if (null == bundle) {
            bundle = new Bundle();
        }

        // The user name comes from CNUserManager's store, where AccountLoginCallback saves it
        // after login, not from an input on this screen.
        String userName =  CNUserManager.getInstance().getStore().getUserName();
        int type = bundle.getInt("extra_verification_type", 3);
        boolean enableCache = bundle.getBoolean("extra_enable_cache", false);

        // The bundle, possibly a fresh one, goes to BindResultCallback together with the fragment.
        bindTask = CNUserManager.getInstance().bindMobile(userName, mobile, pwd, code, type, enableCache, new BindResultCallback(this, bundle));
    }
}
