/*
 * Caches one grid cell's logo, name and progress views. ChannelAdapter stores it as the cell's
 * tag, and LogoLoadCallback updates it.
 */
package com.wa.sdk.wa.pay.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ChannelViewHolder {
    ImageView logoView;

    TextView nameView;

    ProgressBar progressBar;

    final PayDialog dialog;

    ChannelViewHolder(PayDialog paydialog) {
        this.dialog = paydialog;
    }
}
