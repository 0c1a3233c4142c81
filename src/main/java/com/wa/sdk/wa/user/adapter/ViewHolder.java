/*
 * Caches one login row's icon, name and progress views so getView can rebind without looking them
 * up again.
 */
package com.wa.sdk.wa.user.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
    final LoginFormAdapter adapter;
    ImageView icon;
    TextView name;
    ProgressBar progress;

    ViewHolder(LoginFormAdapter adapter) {
        this.adapter = adapter;
    }
}
