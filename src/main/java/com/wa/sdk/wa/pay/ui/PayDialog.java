/*
 * Shows a modal pay dialog listing the channels available for one product, and starts a payment
 * when a channel is tapped. showPayDialog records the product ID, extra info and theme mode in
 * static fields, then builds a dialog whose setup binds the grid, fills it from PayManager's
 * product data filtered by registered PAY components, and registers CancelListener.
 * ChannelClickListener starts the payment. PayDialogCallback and the cancel paths call
 * cancelPayment, which clears the tap guard and the loading dialog. The static cur field holds the
 * dialog last created by showPayDialog and is cleared on cancel or dismissal.
 */
package com.wa.sdk.wa.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.pay.PayManager;
import com.wa.sdk.wa.pay.model.ProductInfo;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayDialog extends Dialog {
    // 存储当前正在显示的支付对话框实例
    static PayDialog cur = null;
    // 商品ID
    static String ProductId;
    // 额外信息
    static String ExtInfo;
    // 用户管理模式标志
    private static boolean userManagerMode = false;
    // 加载对话框实例
    private static LoadingDialog loadingDialog;
    // 支付渠道适配器
    ChannelAdapter adapter;
    // 是否正在处理点击（防止重复点击）
    boolean loading = false;
    // 主线程处理器
    private final DialogHandler handler = new DialogHandler(this);
    // 支付回调
    WACallback callback;
    // 选中的支付渠道名称
    String chooseChannelName = null;
    // 是否已取消
    boolean cancelled = false;

    // 默认支付回调
    WACallback defaultCallback = new PayDialogCallback(this);

    /**
     * The theme depends on userManagerMode, which showPayDialog sets before calling this
     * constructor; a direct construction uses whatever the last call left there, false at first.
     */
    public PayDialog(Context ctx, String productId) {
        super(ctx, getResourceId(ctx, userManagerMode ? "WASdkUserManagerDialogTheme" : "WASdkPayDialogTheme", "style"));
        setupDialog(ctx, productId);
    }

    // 显示支付对话框的静态方法
    public static void showPayDialog(Activity act, String productId, String extInfo, WACallback callback) {
        // 如果当前没有显示支付对话框
        if (cur == null || !cur.isShowing()) {
            // 设置用户管理模式标志
            userManagerMode = WASdkProperties.getInstance().getSDKType() == WAConstants.WA_SDK_TYPE_CN;
            // 设置商品ID和额外信息
            ProductId = productId;
            // ProductId and ExtInfo are static; ChannelClickListener reads them when a channel is
            // tapped, so a later call replaces them for every dialog.
            ExtInfo = extInfo;
            // 创建支付对话框并显示
            cur = new PayDialog(act, productId);
            // Reached only when no dialog is showing; otherwise the call does nothing and the new
            // callback is never invoked.
            cur.setCallbackAndShow(callback);
        }
    }

    // 解析资源ID
    private static int getResourceId(Context ctx, String name, String type) {
        // getIdentifier looks the resource up by name at runtime and returns 0 when the package
        // has no such resource.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    // 取消当前支付对话框的方法
    public static void dismissCurrent() {
        // 如果当前有支付对话框
        if (cur != null) {
            cur.cancelPayment();
            // dismiss, unlike cancel, does not run CancelListener, so the caller's onCancel is not
            // called on this path.
            cur.dismissPayDialog();
        }
    }

    // 关闭支付对话框的方法
    final void dismissPayDialog() {
        // 如果当前支付对话框存在并且正在显示
        if (cur != null && cur.isShowing()) {
            // Acts on the static cur rather than on this, so it closes whichever dialog is
            // current.
            cur.dismiss();
        }
        // cur is cleared even when the dialog was not showing, so the next showPayDialog builds a
        // new one.
        cur = null;
    }

    // 设置回调并显示对话框的方法
    public void setCallbackAndShow(WACallback callback) {
        this.callback = callback;
        setCanceledOnTouchOutside(false);
        show();
    }

    // 设置对话框的方法
    private void setupDialog(Context ctx, String productId) {
        setContentView(R.layout.wa_sdk_layout_pay_form);
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            // The dialog is centred and sized to its content.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            win.setAttributes(params);
        }

        // bindViews must run before loadChannels: it creates the adapter, and loadChannels returns
        // early while the adapter is null.
        bindViews(ctx);
        loadChannels(productId);
        setOnCancelListener(new CancelListener(this));
    }

    // 开始待定计时器的方法
    final void startPendingTimer() {
        loading = true;
        // A message already queued is not replaced, so the window ends when that earlier message
        // fires, not a full interval after this call.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, WAConfig.PREVENT_MULTIPLE_TAP_TIME);
        }
    }

    // 清除待定状态的方法
    final void clearPending() {
        // Called by DialogHandler when the delay ends and by cancelPayment; any queued message
        // stays in place.
        loading = false;
    }

    // 绑定视图的方法
    private void bindViews(Context ctx) {
        findViewById(R.id.wa_sdk_web_pay_back).setOnClickListener(new BackClickListener(this));
        TextView mRechargeTV = findViewById(R.id.wa_sdk_recharge);
        GridView grid = findViewById(R.id.wa_sdk_gv_pay_form);
        adapter = new ChannelAdapter(this, getContext());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new ChannelClickListener(this));
        if (userManagerMode) {
            mRechargeTV.setTextSize(23.0F);
        }
    }

    // 加载支付渠道的方法
    private void loadChannels(String productId) {
        // 如果适配器为空或者产品ID为空或者产品列表为空
        if (adapter == null || StringUtil.isEmpty(productId) || PayManager.getInstance().hasNoProducts()) {
            // Missing product data leaves the grid empty, but the dialog is still shown.
            return;
        }
        ProductInfo product = PayManager.getInstance().getProduct(productId);
        // 如果产品为空或者支付渠道列表为空
        if (product == null || product.getPayChannels().isEmpty()) {
            return;
        }
        adapter.clearChannels(true);
        List<WASdkPayChannel> channels = product.getPayChannels();
        // Components are keyed by name. For example, a native channel named WECHAT is listed only
        // if this map has a WECHAT key, and any web channel needs the WEBPAY key.
        Map<String, WAComponent> payComponents = WASdkProperties.getInstance().getComponentsByModule("PAY");
        Iterator<WASdkPayChannel> channelIterator = channels.iterator();

        while (channelIterator.hasNext()) {
            WASdkPayChannel channel = channelIterator.next();
            // Channels with any other pay method are skipped and never shown.
            switch (channel.getPayMethod()) {
                case WAConstants.PAY_METHOD_NATIVE:
                    // 如果支付组件包含该支付渠道
                    if (payComponents.containsKey(channel.getChannelName())) {
                        adapter.addChannel(channel, true);
                    }

                    break;
                case WAConstants.PAY_METHOD_WEBVIEW:
                    // 如果支付组件包含Web支付
                    if (payComponents.containsKey("WEBPAY")) {
                        adapter.addChannel(channel, true);
                    }
            }
        }

    }

    /**
     * Dialog.getContext() can be a themed wrapper around the activity, so one level of base
     * context is unwrapped. Deeper nesting or a non-activity context throws RuntimeException.
     */
    final Activity getActivity() {
        Context ctx = this.getContext();
        if (!(ctx instanceof Activity)) {
            if (ctx instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) ctx).getBaseContext();
                if (baseContext instanceof Activity) {
                    return (Activity) baseContext;
                }
            }

            throw new RuntimeException("Unable to get Activity.");
        } else {
            return (Activity) ctx;
        }
    }

    final void showLoading() {
        // 如果加载对话框未显示
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            // loadingDialog is static and shared across dialogs. A new one is created only when
            // none is showing, and cancelling it closes the pay dialog through
            // LoadingCancelListener.
            loadingDialog = LoadingDialog.showLoadingDialog(this.getContext(), null, true, false, new LoadingCancelListener(this));
        }
    }

    // 取消支付的方法
    final void cancelPayment() {
        clearPending();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            // Nulling the reference lets showLoading create a fresh loading dialog on the next
            // tap.
            loadingDialog = null;
        }
        // cancelled stays true until the next accepted tap resets it in ChannelClickListener.
        cancelled = true;
    }
}
