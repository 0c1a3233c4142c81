/*
 * Builds a centred, wrap-content dialog from a fixed layout, with a title, divider, message and
 * two buttons filled in by chained setters. Every constructor ends in init, which sets the content
 * view, sizes the window and finds the views. Setters can therefore be called right after
 * construction. The title, divider and message are made visible only when a setter gets a non-zero
 * id or non-null text. A button is made visible once it is given a label. A button click is passed
 * to the stored listener with this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and the dialog
 * itself calls no dismiss.
 */
package com.wa.sdk.wa.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.wa.R;

public class CustomDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private View divider;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;

    /**
     * These stay null until the button setters run, and they are read at click time, so a later
     * setter call replaces the listener an earlier one set.
     */
    DialogInterface.OnClickListener positiveListener = null;
    DialogInterface.OnClickListener negativeListener = null;

    public CustomDialog(Context context) {
        this(context, R.style.WASdkCustomDialogTheme);
    }

    public CustomDialog(Context context, @StyleRes int themeId) {
        super(context, themeId);
        init(context);
    }

    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // The theme is looked up by name at run time; getIdentifier returns 0 when no style of
        // that name exists in the package.
        super(context, CustomDialog.getResourceId(context, "WASdkCustomDialogTheme", "style"));
        // Cancel settings are applied before init, which does not change them.
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setContentView(R.layout.wa_sdk_layout_custom_dialog);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);     //设置生效
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.wa_sdk_tv_custom_dialog_title);
        divider = findViewById(R.id.wa_sdk_view_custom_dialog_divider);
        messageView = (TextView) findViewById(R.id.wa_sdk_tv_custom_dialog_message);
        negativeButton = (Button) findViewById(R.id.wa_sdk_btn_custom_dialog_negative);
        positiveButton = (Button) findViewById(R.id.wa_sdk_btn_custom_dialog_positive);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null check lets a button be shown with no listener, and a click then does
                // nothing.
                if (positiveListener != null) {
                    positiveListener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(CustomDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Both Dialog setTitle overloads are sent to the custom title view instead of the window's
        // own title.
        setTitleId(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }

    public CustomDialog setTitleId(@StringRes int titleId) {
        // Zero counts as no string, so the call leaves the title and divider as they were and
        // cannot hide a title that is already shown.
        if (titleId != 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleId);
            divider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomDialog setTitleText(CharSequence titleStr) {
        // Only null is skipped; an empty string still makes the title and divider visible with
        // blank text.
        if (titleStr != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleStr);
            divider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomDialog setMessageId(@StringRes int messageId) {
        // Like setTitleId, a zero id is ignored and cannot hide a message that is already shown.
        if (messageId != 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageId);
        }
        return this;
    }

    public CustomDialog setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        // Unlike the title and message setters, textId is not checked for zero before setText.
        positiveButton.setText(textId);
        positiveListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(textId);
        negativeListener = listener;
        return this;
    }

    /**
     * Resolves a resource by name and type in the application's own package.
     */
    private static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
