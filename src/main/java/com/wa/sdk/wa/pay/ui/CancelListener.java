/*
 * Runs when the pay dialog is cancelled. It clears the static current-dialog reference so a later
 * showPayDialog builds a new dialog, then reports the cancel to the caller's callback.
 */
package com.wa.sdk.wa.pay.ui;

import android.content.DialogInterface;

// 实现取消操作监听接口
class CancelListener implements DialogInterface.OnCancelListener {
    // 支付对话框的引用
    final PayDialog dialog;

    // 构造函数，接收支付对话框实例
    CancelListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    // 当对话框被取消时的回调方法
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // 清空当前支付对话框引用
        PayDialog.cur = null;
        // 如果设置了回调，则调用其onCancel方法
        if (this.dialog.callback != null) {
            this.dialog.callback.onCancel();
        }
    }
}
