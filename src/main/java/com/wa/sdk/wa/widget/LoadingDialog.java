/*
 * Builds a dialog from the loading layout with the loading theme. The static showLoadingDialog
 * methods set its message, both cancel rules and the cancel listener, then show it. An empty
 * message hides the text, so only the progress shows.
 */
package com.wa.sdk.wa.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;

/**
 * <p>
 * 类：{@code LoadingDialog}
 * </p>
 * 描述：加载框，消息为空时只显示进度
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.WASdkLoadingDialogTheme);
        setContentView(R.layout.wa_sdk_layout_loading_dialog);
        // The message view is looked up once, after setContentView, because findViewById only
        // finds it once the layout is set.
        messageView = (TextView) findViewById(R.id.wa_sdk_tv_loading_dialog_message);
    }

    /**
     * 设置消息，为空时隐藏
     */
    private void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(StringUtil.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Back can cancel the dialog, but a touch outside it cannot.
     */
    public static LoadingDialog showLoadingDialog(Context context, String message) {
        return showLoadingDialog(context, message, true, false, null);
    }

    public static LoadingDialog showLoadingDialog(Context context, String message, boolean cancelable,
                                                  boolean canceledOnTouchOutside, DialogInterface.OnCancelListener listener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // A null listener leaves no cancel listener attached.
        dialog.setOnCancelListener(listener);
        // The dialog is already showing when it is returned, so callers only keep it to dismiss it
        // later.
        dialog.show();
        return dialog;
    }
}
