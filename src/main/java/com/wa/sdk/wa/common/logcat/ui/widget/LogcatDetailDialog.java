/*
 * Dialog that shows one block of detail text over the whole screen. Both constructors end in
 * initWindow, which sets the layout, stretches and centres the window, and binds the text view and
 * close button. Because that binding happens during construction, setDetailText can be called on
 * any built instance. Closing cancels the dialog through DetailCloseListener.
 */
package com.wa.sdk.wa.common.logcat.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.wa.sdk.wa.R;

/**
 * 详情界面
 */

public class LogcatDetailDialog extends Dialog {

    private TextView detailText;

    public LogcatDetailDialog(Context context) {
        // The one-argument form uses WADetailDialogTheme as the default style.
        this(context, R.style.WADetailDialogTheme);
    }

    public LogcatDetailDialog(Context context, int theme) {
        super(context, theme);
        initWindow(context);
    }

    /**
     * 设置详情文字
     */
    public void setDetailText(CharSequence content) {
        // detailText is bound during construction, so this works immediately after new.
        detailText.setText(content);
    }

    /**
     * 初始化界面
     */
    private void initWindow(Context context) {
        setContentView(R.layout.wa_sdk_layout_detail_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        initDetailViews(context);
    }

    /**
     * 初始化详情content
     */
    private void initDetailViews(Context context) {
        detailText = (TextView) findViewById(R.id.wa_sdk_tv_detail_text);
        // Cancel, rather than dismiss, is used, so a cancel listener set on this dialog also runs
        // before it closes.
        findViewById(R.id.wa_sdk_detail_close).setOnClickListener(new DetailCloseListener(this));
    }
}
