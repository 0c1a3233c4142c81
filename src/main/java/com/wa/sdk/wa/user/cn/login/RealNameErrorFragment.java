/*
 * Screen shown after a failed real-name authentication. Its title-bar back button and its confirm
 * button both pop it off the stack, which returns to the previous screen. Only the back button and
 * the confirm button are set up in initViews.
 */
package com.wa.sdk.wa.user.cn.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;

public class RealNameErrorFragment extends BaseFragment {

    /**
     * Arguments are set only for non-null extras; RealNameAuthTask passes null.
     */
    public static RealNameErrorFragment newInstance(Bundle extras) {
        RealNameErrorFragment fragment = new RealNameErrorFragment();
        if(extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    public RealNameErrorFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wa_sdk_fragment_real_name_error, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back also runs the base class's back handling before popping, while confirm only
        // pops.
        popBackFromStack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        } else if(R.id.btn_real_name_auth_error_confirm == id) {
            popBackFromStack();
        }
    }

    private void initViews(View rootView) {
        ImageButton backButton = (ImageButton)rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);

        rootView.findViewById(R.id.btn_real_name_auth_error_confirm).setOnClickListener(this);
    }
}
