/*
 * Click listener that cancels the LogcatDetailDialog it was built with; the dialog attaches it to
 * its close view.
 */
package com.wa.sdk.wa.common.logcat.ui.widget;

import android.view.View;

/**
 * 关闭详情界面Listener
 */

class DetailCloseListener implements View.OnClickListener {

    final LogcatDetailDialog dialog;

    DetailCloseListener(LogcatDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
