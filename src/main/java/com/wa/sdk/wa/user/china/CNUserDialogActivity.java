/*
 * Hosts the China login and real-name flows as a dialog-styled activity that reports back through
 * setResult. onCreate picks a flow from the dialog-type extra. The login flow either signs in
 * silently with a cached token through CNUserManager.fastSignIn, whose LoginCallback then pushes
 * the next fragment, or shows the login-way fragment; the real-name flow shows the auth fragment.
 * The running sign-in task is kept in loginTask so that both the loading dialog's CancelListener
 * and onDestroy can cancel it.
 */
package com.wa.sdk.wa.user.china;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.user.cn.login.LoginWayFragment;
import com.wa.sdk.wa.user.cn.login.RealNameAuthFragment;

public class CNUserDialogActivity extends BaseActivity {

    public static final String EXTRA_DIALOG_TYPE = "extra_dialog_type";

    public static final int DIALOG_TYPE_LOGIN = 1;
    public static final int DIALOG_TYPE_REAL_NAME = 2;

    public static final String EXTRA_ENABLE_CACHE = "extra_enable_cache";
    public static final String EXTRA_EXT_INFO = "extra_ext_info";

    public static final String EXTRA_LOGIN_RESULT_DATA = "extra_login_result_data";

    public static final String EXTRA_REAL_NAME_TYPE = "extra_real_name_type";

    public static final String EXTRA_LOGIN_PLATFORM = "extra_login_platform";

    public static final String EXTRA_GHW_TOKEN = "extra_ghw_token";

    public static final String EXTRA_MOBILE = "extra_mobile";
    public static final String EXTRA_VERIFICATION_CODE = "extra_verification_code";
    public static final String EXTRA_VERIFICATION_CODE_TYPE = "extra_verification_type";

    /**
     * Equals 1, since RESULT_CANCELED is 0.
     */
    public static final int RESULT_ERROR = RESULT_CANCELED + 1;
    /**
     * Equals 2, since RESULT_FIRST_USER is 1; ActivityResultHandler treats it as a success like
     * RESULT_OK.
     */
    public static final int RESULT_NEXT_TIME = RESULT_FIRST_USER + 1;

    /**
     * Assigned only by startLogin, so it stays null when the login-way fragment path was taken.
     */
    AsyncTask loginTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_cn_user_dialog);
        // Set before any fragment is pushed below, since the fragments are placed in this
        // container.
        fragmentContainerId = R.id.wa_sdk_fl_cn_user_dialog_container;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Portrait fills the screen width; landscape takes 60% of it, e.g. 1920 px gives 1152 px.
        // The height always wraps the content.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // The manager is initialised with this activity before its store is read for the cached
        // platform and token.
        CNUserManager.getInstance().init(this);

        Intent intent = getIntent();
        int type = intent.getIntExtra(EXTRA_DIALOG_TYPE, 0);
        switch (type) {
            case DIALOG_TYPE_LOGIN:
                boolean enableCache = intent.getBooleanExtra(EXTRA_ENABLE_CACHE, false);
                String platform = CNUserManager.getInstance().getStore().getPlatform();
                String ghwToken = CNUserManager.getInstance().getStore().getToken();
                // Silent sign-in needs all three: the cached platform is exactly "WINGA", the
                // caller enabled the cache, and a non-empty token is stored; otherwise the user
                // picks a login way.
                if ("WINGA".equals(platform) && enableCache && !StringUtil.isEmpty(ghwToken)) {
                    // 自动登录
                    startLogin(ghwToken);
                } else {
                    addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));
                }
                break;
            case DIALOG_TYPE_REAL_NAME:
                Bundle bundle = intent.getExtras();
                // The real-name fragment needs EXTRA_REAL_NAME_TYPE; without it the activity ends
                // as cancelled.
                if (bundle == null || !bundle.containsKey(EXTRA_REAL_NAME_TYPE)) {
                    LogUtil.e(SdkConstants.sdkName, "CNUserDialogActivity--Real name error: unknown real name type");
                    setResult(RESULT_CANCELED);
                    exit();
                }
                addFragmentToStack(RealNameAuthFragment.newInstance(bundle));
                break;
            // A missing or unknown dialog type, including the default 0, ends the activity as
            // cancelled.
            default:
                setResult(RESULT_CANCELED);
                exit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 防止退出activity后还在等待回调
        cancelTask(loginTask);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the onCreate sizing so the window keeps the same rule after rotation.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        // Back presses are left to the top fragment to handle.
        handleBackPressedByTopFragment();
    }

    @Override
    public void exit() {
        // Closes without a transition animation.
        overridePendingTransition(R.anim.wa_sdk_anim_none, R.anim.wa_sdk_anim_none);
        finish();
    }

    private void startLogin(String ghwToken) {
        // Cancelling the loading dialog goes to CancelListener, which cancels the task stored
        // here.
        showLoadingDialog(getString(R.string.wa_sdk_logining), new CancelListener(this));
        loginTask = CNUserManager.getInstance().fastSignIn(ghwToken, new LoginCallback(this));
    }

}
