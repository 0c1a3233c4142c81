/*
 * Tab indicator view for the log viewer: the constructor inflates a layout into this view and
 * keeps its title TextView, which the two setTitle overloads fill from plain text or from a string
 * resource id.
 */
package com.wa.sdk.wa.common.logcat.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.widget.BaseWidgetView;

/**
 * 日志界面的tab
 */

public class LogcatTabView extends BaseWidgetView {

    private TextView titleView;

    public LogcatTabView(Context context) {
        super(context);
        initTabViews(context);
    }

    /**
     * 设置日志tab的title
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 设置日志tab的title
     */
    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    /**
     * 初始化tab
     */
    private void initTabViews(Context context) {
        // Must run in the constructor before any setTitle call, because titleView stays null until
        // this layout is inflated and looked up.
        inflate(context, R.layout.wa_sdk_layout_logcat_tab, this);
        titleView = (TextView) findViewById(R.id.wa_sdk_tv_logcat_tab_title);
    }
}
