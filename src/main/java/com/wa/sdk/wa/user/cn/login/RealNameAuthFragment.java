/*
 * Collects an ID number and a name for real-name verification and submits them together with a
 * login platform and token. The screen's mode comes from extra_real_name_type in the arguments:
 * type 1 offers a skip button that returns RESULT_NEXT_TIME, and other types hide it. The platform
 * and token come from the arguments, or from LoginConfigStore when the argument platform is empty.
 * Submission runs RealNameAuthTask with this fragment. Leaving through back or skip ends the host
 * activity with exitActivity.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.ConfigManager;
import com.wa.sdk.wa.user.LoginConfigStore;
import com.wa.sdk.wa.user.china.CNUserDialogActivity;

public class RealNameAuthFragment extends BaseFragment {
    private EditText idNumberInput;
    private EditText nameInput;

    public static RealNameAuthFragment newInstance(Bundle bundle) {
        RealNameAuthFragment fragment = new RealNameAuthFragment();
        // Unlike the other screens, the bundle is set even when it is null.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.wa_sdk_fragment_real_name_auth, container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back action. Type 2, or a missing key, gives RESULT_CANCELED. Any other type returns
        // RESULT_NEXT_TIME with the arguments. Without arguments no result is set here. The activity
        // exits in every case.
        Bundle args = getArguments();
        if (null != args) {
            // The default here is 2, while bindViews reads the same key with a default of 1. With
            // non-empty arguments that lack the key, the skip button is shown but back still gives
            // RESULT_CANCELED.
            int type = args.getInt("extra_real_name_type", 2);
            if (2 == type) {
                setActivityResult(Activity.RESULT_CANCELED);
            } else {
                Intent intent = new Intent();
                intent.putExtras(args);
                setActivityResultWithData(CNUserDialogActivity.RESULT_NEXT_TIME, intent);
            }
        }

        exitActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        } else if (R.id.iv_real_name_agreement_and_privacy_policy == id) {
            openAgreement();
        } else if (R.id.btn_real_name_auth_next_time == id) {
            Intent intent = new Intent();
            Bundle args = getArguments();
            if (null != args) {
                intent.putExtras(args);
            }
            // Skipping returns RESULT_NEXT_TIME, which differs from RESULT_OK (-1) and
            // RESULT_CANCELED (0), along with the arguments.
            setActivityResultWithData(CNUserDialogActivity.RESULT_NEXT_TIME, intent);
            exitActivity();
        } else if (R.id.btn_real_name_auth_submit_auth == id) {
            submitAuth();
        }
    }

    /**
     * Unlike the other screens, this title is set without changing its visibility or hiding the
     * logo.
     */
    private void bindViews(View view) {
        ImageButton backButton = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);
        TextView titleText = view.findViewById(R.id.tv_cn_user_titlebar_title);
        titleText.setText(R.string.wa_sdk_real_name_auth);

        idNumberInput = view.findViewById(R.id.et_real_name_auth_id_no);
        nameInput = view.findViewById(R.id.et_real_name_auth_id_name);

        TextView agreementTV = view.findViewById(R.id.iv_real_name_agreement_and_privacy_policy);
        agreementTV.setOnClickListener(this);
        // The agreement link is hidden when ConfigManager has no agreement URL, so openAgreement
        // can only be reached when a URL is configured.
        if (StringUtil.isEmpty(ConfigManager.getInstance().getUserAgreementUrl())) {
            agreementTV.setVisibility(View.GONE);
        }

        view.findViewById(R.id.btn_real_name_auth_submit_auth).setOnClickListener(this);

        Bundle args = getArguments();
        // The skip button and its spacer change only when the arguments are non-empty. Otherwise
        // they keep their state from the layout and get no click listener.
        if (null != args && !args.isEmpty()) {
            int type = args.getInt("extra_real_name_type", 1);

            Button nextTimeButton = view.findViewById(R.id.btn_real_name_auth_next_time);
            View btnSpace = view.findViewById(R.id.view_real_name_auth_btn_space);

            // Type 1, or a missing key, shows the skip button with its spacer and gives it a
            // listener. Every other type hides both.
            if (1 == type) {
                nextTimeButton.setOnClickListener(this);

                nextTimeButton.setVisibility(View.VISIBLE);
                btnSpace.setVisibility(View.VISIBLE);
            } else {
                nextTimeButton.setVisibility(View.GONE);
                btnSpace.setVisibility(View.GONE);
            }
        }
    }

    // region open agreement
    private void openAgreement() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ConfigManager.getInstance().getUserAgreementUrl()));
        // An exception from startActivity, such as ActivityNotFoundException when no app can view
        // the URL, is logged and dropped, so the screen stays open.
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(SdkConstants.sdkName, LogUtil.getStackTrace(e));
        }
    }
    // endregion

    // region submit auth
    private void submitAuth() {
        // Checks run in the order ID number empty, ID number too short, name empty. Each failure
        // shows its own toast and stops.
        String idNumber = idNumberInput.getText().toString().trim();
        if (StringUtil.isEmpty(idNumber)) {
            showToast(R.string.wa_sdk_id_card_number_hint);
            return;
        }

        // Only a minimum length is enforced here. A 17-character number is rejected, while one of
        // 18 or more characters passes.
        if (idNumber.length() < 18) {
            showToast(R.string.wa_sdk_id_card_number_invalid);
            return;
        }

        String idName = nameInput.getText().toString().trim();
        if (StringUtil.isEmpty(idName)) {
            showToast(R.string.wa_sdk_id_card_name_hint);
            return;
        }

        Bundle args = getArguments();
        // The platform and token are read from the arguments with empty defaults, and both stay
        // empty when there are no arguments.
        String platform = null != args ? args.getString("extra_login_platform", "") : "";
        String ghwToken = null != args ? args.getString("extra_ghw_token", "") : "";
        // The stored pair replaces both values only when the argument platform is empty. A token
        // from the arguments is replaced in that case even if it was set.
        if (StringUtil.isEmpty(platform)) {
            LoginConfigStore store = new LoginConfigStore(getActivity());
            platform = store.getPlatform();
            ghwToken = store.getToken();
        }

        // Without both a token and a platform, the user is asked to log in and no task is started.
        if (StringUtil.isEmpty(ghwToken) || StringUtil.isEmpty(platform)) {
            showToast(R.string.wa_sdk_need_login);
        } else {
            // The task takes four strings in this order: ID number, name, platform, token.
            new RealNameAuthTask(this).execute(new String[]{idNumber, idName, platform, ghwToken});
        }
    }

    // endregion
}
