/*
 * Handles a tap on a pay channel in the dialog's grid. While the dialog's tap guard is set the tap
 * is ignored. Otherwise the tap starts the guard, shows the loading dialog and routes by pay
 * method: native channels go to the PAY component registered under the channel name, and web
 * channels go to the WEBPAY component. Results return through the dialog's defaultCallback, which
 * forwards them to the caller and ends the payment state. Each unsupported case reports an error
 * through that callback and calls cancelPayment.
 */
package com.wa.sdk.wa.pay.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wa.sdk.WAConstants;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.pay.PayReportManager;

class ChannelClickListener implements AdapterView.OnItemClickListener {
    final PayDialog dialog;

    ChannelClickListener(PayDialog paydialog) {
        this.dialog = paydialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // loading is set by startPendingTimer and cleared by the delayed handler message or by
        // cancelPayment, so a second tap inside that window does nothing.
        if (!this.dialog.loading) {
            this.dialog.startPendingTimer();
            this.dialog.showLoading();
            this.dialog.cancelled = false;
            WASdkPayChannel channel = this.dialog.adapter.getChannel(i);
            if (channel != null) {
                switch (channel.getPayMethod()) {
                    case WAConstants.PAY_METHOD_NATIVE:
                        String channelName = channel.getChannelName();
                        this.dialog.chooseChannelName = channelName;
                        // The payment needs both a registered component and a non-null created
                        // instance; if either fails, the caller gets error -102.
                        if (WASdkProperties.getInstance().isComponentSupported(channelName, "PAY")) {
                            WAIPay payComponent = (WAIPay) WAComponentFactory.createComponent(channelName, "PAY");
                            if (payComponent == null) {
                                if (this.dialog.defaultCallback != null) {
                                    this.dialog.defaultCallback.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
                                }

                                // With defaultCallback set, onError has already called
                                // cancelPayment; repeating it only clears the guard and sets
                                // cancelled again.
                                this.dialog.cancelPayment();
                            } else {
                                if ("WECHAT".equals(channelName)) {
                                    PayReportManager.getInstance().scheduleReport();
                                }

                                // Passes the product ID and extra info that showPayDialog stored
                                // in static fields.
                                payComponent.pay(this.dialog.getActivity(), PayDialog.ProductId, PayDialog.ExtInfo, this.dialog.defaultCallback);
                            }
                        } else {
                            if (this.dialog.defaultCallback != null) {
                                this.dialog.defaultCallback.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
                            }

                            this.dialog.cancelPayment();
                        }
                        break;
                    case WAConstants.PAY_METHOD_WEBVIEW:
                        if (WASdkProperties.getInstance().isComponentSupported("WEBPAY", "PAY")) {
                            WAIPay webPayComponent = (WAIPay) WAComponentFactory.createComponent("WEBPAY", "PAY");
                            if (webPayComponent == null) {
                                if (this.dialog.defaultCallback != null) {
                                    this.dialog.defaultCallback.onError(-102, "WebPay is not supported", null, null);
                                }

                                this.dialog.cancelPayment();
                            } else {
                                // The web flow carries the extra info on the channel object, since
                                // payUI takes no separate argument for it.
                                channel.setExtInfo(PayDialog.ExtInfo);
                                webPayComponent.payUI(this.dialog.getActivity(), channel, this.dialog.defaultCallback);
                                // Unlike the native branch, the report is scheduled after the pay
                                // call and for every web channel, not only WECHAT.
                                PayReportManager.getInstance().scheduleReport();
                            }
                        } else {
                            if (this.dialog.defaultCallback != null) {
                                this.dialog.defaultCallback.onError(-102, "WebPay is not supported", null, null);
                            }

                            this.dialog.cancelPayment();
                        }
                        break;
                    default:
                        if (this.dialog.defaultCallback != null) {
                            // Any pay method other than native or webview ends here with code 400.
                            this.dialog.defaultCallback.onError(400, "Unknown pay method", null, null);
                        }

                        this.dialog.cancelPayment();
                }
            }

        }
    }
}
