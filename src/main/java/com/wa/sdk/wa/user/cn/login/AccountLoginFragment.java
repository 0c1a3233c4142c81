/*
 * Sign-in screen for a user name and password. initViews sets up the title bar and buttons and
 * prefills the last saved user name from LoginConfigStore. Clicks go to registration, to password
 * find/update, or to attemptLogin. attemptLogin checks both fields, shows a loading dialog and
 * starts CNUserManager.signIn with an AccountLoginCallback, which finishes the flow. The task it
 * returns is kept in loginTask so that onDestroyView can cancel it.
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
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.user.LoginConfigStore;
import com.wa.sdk.wa.user.china.CNUserManager;

public class AccountLoginFragment extends BaseFragment {

    /**
     * 用户名
     */
    private EditText userNameInput;

    /**
     * 密码
     */
    private EditText pwdInput;

    /**
     * 账号登录中执行的异步任务
     */
    private AsyncTask loginTask;

    /**
     * Arguments are set only for non-null extras, so getArguments may return null; every reader in
     * this fragment checks for that.
     */
    public static AccountLoginFragment newInstance(Bundle extras) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    public AccountLoginFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_login, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ties the sign-in to the view's lifetime: the login started from this view is cancelled
        // once the view is torn down.
        cancelTask(loginTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Records a cancelled result before popping, so leaving from this screen reports
        // RESULT_CANCELED.
        setActivityResult(Activity.RESULT_CANCELED);
        popBackFromStack();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(R.id.ibtn_cn_user_titlebar_back == viewId) {
            onBackPressed();
        } else if(R.id.btn_login_register == viewId) {
            // The same argument bundle is changed and handed to the next fragment. Verification
            // type 2 goes to registration here, and type 1 goes to password find/update below.
            Bundle bundle = getArguments();
            if(bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("extra_verification_type", 2);
            pushFragment(CnRegisterFragment.newInstance(bundle));
        } else if(R.id.btn_login_update_pwd == viewId) {
            Bundle bundle = getArguments();
            if(bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("extra_verification_type", 1);
            pushFragment(FindOrUpdatePwdFragment.newInstance(bundle));
        } else if(R.id.btn_login_submit == viewId) {
            attemptLogin();
        }
    }

    private void initViews(View rootView) {
        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_cn_user_titlebar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.wa_sdk_login);
        rootView.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        userNameInput = (EditText) rootView.findViewById(R.id.et_login_user_name);
        pwdInput = (EditText) rootView.findViewById(R.id.et_login_pwd);
        // Restricts the password field with the base class's ASCII filter.
        applyAsciiFilter(pwdInput);
        rootView.findViewById(R.id.btn_login_register).setOnClickListener(this);
        rootView.findViewById(R.id.btn_login_update_pwd).setOnClickListener(this);
        rootView.findViewById(R.id.btn_login_submit).setOnClickListener(this);

        // Prefills the user name most recently saved to the login config store.
        LoginConfigStore store = new LoginConfigStore(getActivity());
        userNameInput.setText(store.getUserName());
    }

    private void attemptLogin() {
        // Both fields are trimmed, so input made only of spaces counts as empty, and spaces at
        // either end of the password are dropped before sending.
        String userName = userNameInput.getText().toString().trim();
        if (StringUtil.isEmpty(userName)) {
            showToast(R.string.wa_sdk_user_name_is_empty);
            return;
        }

        String pwd = pwdInput.getText().toString().trim();
        if (StringUtil.isEmpty(pwd)) {
            showToast(R.string.wa_sdk_password_is_empty);
            return;
        }

        Bundle bundle = getArguments();
        // Caching is off when there are no arguments or the key is absent.
        boolean enableCache = bundle != null && bundle.getBoolean("extra_enable_cache", false);

        showLoadingDialog(getString(R.string.wa_sdk_logining), false, false, null);

        // The callback gets the trimmed user name so it can save it after a successful login.
        loginTask = CNUserManager.getInstance().signIn(userName, pwd, enableCache, new AccountLoginCallback(this, userName));
    }
}
