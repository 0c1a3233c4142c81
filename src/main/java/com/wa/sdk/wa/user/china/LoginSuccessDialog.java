/*
 * Shows a short welcome-back banner after a successful login and closes it by itself. onCreate
 * fills the text from the stored login config, sizes the window, starts an OrientationWatcher that
 * re-sizes it on rotation, and posts a cancel message for 4 seconds later. cancel and dismiss
 * remove that pending message, and dismiss also stops the watcher.
 */
package com.wa.sdk.wa.user.china;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.LoginConfigStore;

class LoginSuccessDialog extends Dialog implements Handler.Callback {

    private static final int MSG_CANCEL_DIALOG = 1;

    private LoginConfigStore userInfo;

    private Handler handler = new Handler(this);

    private OrientationWatcher watcher;

    LoginSuccessDialog(Context context) {
        super(context, R.style.WASdkCNLoginSuccessDialogTheme);
        userInfo = new LoginConfigStore(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wa_sdk_layout_cn_login_success);
        // Falls back to the stored user id when no user name is stored.
        String username = StringUtil.isEmpty(userInfo.getUserName()) ? userInfo.getUserId() : userInfo.getUserName();
        TextView welcomeBack = findViewById(R.id.tv_login_success_message);
        welcomeBack.setText(String.format(getContext().getString(R.string.wa_sdk_welecome_back), username));
        updateLayoutForOrientation(getContext().getResources().getConfiguration().orientation);
        watcher = new OrientationWatcher(this, getContext());
        watcher.enable();
        // The delayed message reaches handleMessage, which cancels the dialog after 4000 ms unless
        // the message was removed first.
        handler.sendEmptyMessageDelayed(MSG_CANCEL_DIALOG, 4000);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Removing the pending message keeps a later delivery from cancelling a dialog that was
        // already closed by hand.
        if (handler.hasMessages(MSG_CANCEL_DIALOG)) {
            handler.removeMessages(MSG_CANCEL_DIALOG);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // watcher is still null if the dialog is dismissed before onCreate ran.
        if (watcher != null) {
            watcher.disable();
        }
        if (handler.hasMessages(MSG_CANCEL_DIALOG)) {
            handler.removeMessages(MSG_CANCEL_DIALOG);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_CANCEL_DIALOG is handled; any other message returns false.
        boolean result = false;
        switch (msg.what) {
            case MSG_CANCEL_DIALOG:
                cancel();
                result = true;
                break;
        }
        return result;
    }

    /**
     * Called from onCreate and OrientationWatcher, and does nothing when there is no window.
     * Portrait width is 4/5 of the screen width and landscape 2/3, e.g. 1080 px gives 864 px and
     * 1920 px gives 1280 px; the banner is pinned to the top.
     */
    final void updateLayoutForOrientation(int newOrientation) {
        Window window = getWindow();
        if (window == null) return;
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = window.getAttributes();
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = 4 * width / 5;
        } else {
            lp.width = 2 * width / 3;
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
    }
}
