/*
 * Row cache that LoginWayAdapter stores as each row's tag, so recycled rows reuse the name
 * TextView they already found.
 */
package com.wa.sdk.wa.user.cn.loginway;

import android.widget.TextView;

class LoginWayViewHolder {

    final LoginWayAdapter adapter;

    TextView nameView;

    LoginWayViewHolder(LoginWayAdapter adapter) {
        this.adapter = adapter;
    }
}
