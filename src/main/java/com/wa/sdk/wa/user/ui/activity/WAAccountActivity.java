/*
 * Hosts the account screens as a stack of fragments in a full-screen window with a title bar.
 * onCreate inflates the layout and wires the views, including fragmentContainerId. It then
 * stretches the window to match its parent and pushes the account manager fragment as the first
 * entry. The system back key and the title bar's back button both call popBack. exit closes the
 * activity with a slide-out-to-right animation. Activity results go to WACommonProxy first.
 */
package com.wa.sdk.wa.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.user.ui.account.AccountManagerFragment;
import com.wa.sdk.wa.widget.TitleBar;

public class WAAccountActivity extends BaseActivity {
    private TitleBar titleBar;
    private FrameLayout container;
    private boolean firstLaunch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_account);
        // initViews runs first so that fragmentContainerId is already set when addFragmentToStack
        // is called below.
        initViews();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        addFragmentToStack(AccountManagerFragment.newInstance(null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true return means WACommonProxy consumed the result, so the superclass never sees it.
        if (!WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        popBack();
    }

    @Override
    public void exit() {
        finish();
        // An enter animation of 0 means the screen being revealed gets no animation; only this one
        // slides out.
        overridePendingTransition(0, R.anim.wa_sdk_anim_out_to_right);
    }

    public void setResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        // With a null bundle the result still carries an Intent, just one without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(resultCode, intent);
    }

    public void addFragmentToStackWithAnimation(Fragment fragment) {
        // Fixes the four slide animations so callers pass only the fragment.
        super.addFragmentToStackWithAnimation(fragment, R.anim.wa_sdk_anim_in_from_right, R.anim.wa_sdk_anim_out_to_left
                , R.anim.wa_sdk_anim_in_from_left, R.anim.wa_sdk_anim_out_to_right);
    }

    public void setTitleText(@StringRes int id) {
        // The null check covers calls made before initViews has found the title bar.
        if (titleBar != null)
            titleBar.setTitleText(id);
    }

    private void initViews() {
        fragmentContainerId = R.id.wa_sdk_fl_account_container;
        titleBar = (TitleBar) findViewById(R.id.wa_sdk_tb_account);
        container = (FrameLayout) findViewById(R.id.wa_sdk_fl_account_container);

        titleBar.setLeftButton(R.drawable.wa_sdk_ic_title_back, new BackClickListener(this));
        titleBar.setTitleTextColor(R.color.wa_sdk_color_white);
    }

}
