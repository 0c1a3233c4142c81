/*
 * Turns a tap on the login-method list into the matching action on LoginWayFragment. ACCOUNT and
 * WINGA open AccountLoginFragment with the fragment's arguments, while GUEST and WECHAT start
 * those logins.
 */
package com.wa.sdk.wa.user.cn.login;

import android.view.View;
import android.widget.AdapterView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.user.model.LoginType;

class LoginWayItemClickListener implements AdapterView.OnItemClickListener{

    final LoginWayFragment owner;

    LoginWayItemClickListener(LoginWayFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LoginType loginWay = owner.adapter.getLoginWay(i);
        // A null entry, an empty platform or an unlisted platform makes the tap do nothing.
        if (null != loginWay) {
            String loginType = loginWay.getPlatform();
            if (!StringUtil.isEmpty(loginType)) {
                switch (loginType) {
                    case "ACCOUNT":
                    case "WINGA": // 帐号登录
                        owner.pushFragment(AccountLoginFragment.newInstance(owner.getArguments()));
                        break;
                    case "GUEST": // 游客模式
                        owner.loginAsGuest();
                        break;
                    case "WECHAT": // 微信登录
                        owner.loginWithWechat();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
