/*
 * Lists the available login methods and starts the chosen one. onCreate gathers the components
 * configured for module "USR" and builds the adapter. It then shows WASdkLoginManager's login
 * types, or loads them through LoadLoginWaysCallback when none are held yet.
 * LoginWayItemClickListener routes a tap to account, guest or WeChat login. adapter, progressBar
 * and loading are package-visible so the callbacks can update them.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.user.WASdkLoginManager;
import com.wa.sdk.wa.user.china.CNUserManager;
import com.wa.sdk.wa.user.cn.loginway.LoginWayAdapter;
import com.wa.sdk.wa.user.model.LoginType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 中国用户登录方式界面
 */
public class LoginWayFragment extends BaseFragment {

    LoginWayAdapter adapter;
    ProgressBar progressBar;
    /**
     * Consulted only by key, to decide whether a login platform is listed.
     */
    private final Map components = new HashMap<>();
    boolean loading = false;

    public static LoginWayFragment newInstance(Bundle args) {
        LoginWayFragment fragment = new LoginWayFragment();
        if (null != args) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        components.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));
        adapter = new LoginWayAdapter(getActivity());
        // 读取登录方式
        Collection loginTypes = WASdkLoginManager.getInstance().getLoginTypes();
        // onCreate runs before onCreateView, so progressBar is usually still null here. The
        // loading flag carries the state to bindViews.
        if (loginTypes.isEmpty()) {
            loading = true;
            if (null != progressBar) {
                progressBar.setVisibility(View.VISIBLE);
            }
            WASdkLoginManager.getInstance().loadLoginTypes(new LoadLoginWaysCallback(this));
        } else { // 登录方式已经存在
            showLoginWays(loginTypes);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_login_way, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancelled result is set before this screen is popped.
        setActivityResult(Activity.RESULT_CANCELED);
        popBackFromStack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        }
    }

    private void bindViews(View view) {
        ImageButton backImage = (ImageButton) view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backImage.setImageResource(R.drawable.wa_sdk_back);
        backImage.setOnClickListener(this);
        view.findViewById(R.id.tv_cn_user_titlebar_title).setVisibility(View.GONE);
        ImageView logoImage = (ImageView) view.findViewById(R.id.iv_cn_user_titlebar_logo);
        logoImage.setVisibility(View.VISIBLE);
        logoImage.setImageResource(R.drawable.wa_sdk_ic_cn_logo);
        // 列表
        ListView listView = (ListView) view.findViewById(R.id.lv_login_way);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LoginWayItemClickListener(this));
        // 进度条
        progressBar = (ProgressBar) view.findViewById(R.id.pb_login_loading);
        // Shows the bar when a load that started in onCreate has not finished yet.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * 游客登录
     */
    final void loginAsGuest() {
        showLoadingDialog(getString(R.string.wa_sdk_logining), false, false, null);
        Bundle args = getArguments();
        // Missing arguments or a missing key give an empty ext string.
        String ext = null != args ? args.getString("extra_ext_info", "") : "";
        // Guest login sends empty second and third arguments and reports to LoginCallback.
        CNUserManager.getInstance().login("GUEST", "", "", new LoginCallback(this), ext);
    }

    /**
     * 使用微信登录
     */
    final void loginWithWechat() {
        // Cancelling this dialog only sets RESULT_CANCELED through LoginCancelListener; the WeChat
        // request is not cancelled here.
        showLoadingDialog(getString(R.string.wa_sdk_logining), new LoginCancelListener(this));
        Bundle args = getArguments();
        String ext = null != args ? args.getString("extra_ext_info", "") : "";
        WAUserProxy.login(getActivity(), "WECHAT", new WechatLoginCallback(this), ext);
    }

    void showLoginWays(Collection loginWays) {
        // Entries are read from WASdkLoginManager's current list.
        for (LoginType loginWay : (Collection<LoginType>) WASdkLoginManager.getInstance().getLoginTypes()) {
            String loginType = loginWay.getPlatform();
            // ACCOUNT is looked up under the component key WINGA. For example, an ACCOUNT entry is
            // listed only when the components contain WINGA, while GUEST is listed regardless of
            // the components.
            if ("ACCOUNT".equals(loginType)) { loginType = "WINGA"; }
            if ("GUEST".equals(loginWay.getPlatform()) || components.containsKey(loginType)) {
                adapter.addLoginWay(loginWay, false);
            }
        }
        // The adapter is notified once, after all entries have been added.
        adapter.notifyDataSetChanged();
    }

}
