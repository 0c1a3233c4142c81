/*
 * Coordinates a purchase from the request to a payment channel. pay() checks the login, a tap
 * cooldown and the product id, and for the CN SDK type it may show a real-name dialog whose result
 * calls pay() again. Next it loads the product list through ProductQueryTask when none is cached,
 * continuing in PayProductCallback, or goes straight to processPayChannel. processPayChannel picks
 * a user-channel PAY component, a native channel's PAY component or the PayDialog page.
 * ProductQueryTask fills the product and channel maps through clearProducts, addProduct and
 * addChannel, and PayManagerHandler clears the cooldown flag after a delay.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.pay.model.ProductInfo;
import com.wa.sdk.wa.pay.ui.PayDialog;
import com.wa.sdk.wa.user.LoginConfigStore;
import com.wa.sdk.wa.user.china.CNUserDialogActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayManager {
    /**
     * Products keyed by product id, filled by ProductQueryTask. While it is empty, pay() queries
     * the list before routing.
     */
    private final Map<String, ProductInfo> productsById = new HashMap<String, ProductInfo>();
    /**
     * Open channels grouped by channel name across all products. Each group becomes one
     * ProductInfoTask in submitChannelTasks.
     */
    private final ConcurrentHashMap<String, List<WASdkPayChannel>> channelsByName = new ConcurrentHashMap<String, List<WASdkPayChannel>>();
    private ProductInfo selectedProduct;
    /**
     * Set at the start of every pay() call that gets past the login check, and cleared only when
     * PayManagerHandler delivers the cooldown message; while it is set, pay() fails with -509.
     */
    private boolean payInProgress = false;

    private static PayManager instance = null;

    private final PayManagerHandler handler = new PayManagerHandler(this);

    private PayManager() {
    }

    public static PayManager getInstance() {
        // Lazy singleton. Creation is synchronized on the class, so concurrent first calls share
        // one instance.
        synchronized (PayManager.class) {
            if (null == instance) {
                instance = new PayManager();
            }
        }
        return instance;
    }

    public void queryProducts(WACallback callback) {
        new ProductQueryTask(this, callback).execute();
    }

    public void pay(Activity activity, String productId, String extInfo, WACallback callback) {
        // A user id of "-1" counts as not logged in and fails with -202 before the cooldown
        // starts.
        if ("-1".equals(WASdkProperties.getInstance().getUserId())) {
            if (null != callback) {
                callback.onError(-202, "Not loginAccount!", null, null);
            }
            return;
        }
        if (payInProgress) {
            if (null != callback) {
                callback.onError(-509, "Pay too frequency, please try again later", null, null);
            }
            return;
        }
        // The cooldown starts before the product id is validated, so even a call rejected for an
        // empty id blocks further calls until the timer fires.
        startPayCooldown();

        if (StringUtil.isEmpty(productId)) {
            if (null != callback) {
                callback.onError(400, "Pay error: Product id is null!", null, null);
            }
            return;
        }
        //实名检查开始
        if (WAConstants.WA_SDK_TYPE_CN == WASdkProperties.getInstance().getSDKType()) {
            final LoginConfigStore realNameStatus = new LoginConfigStore(activity);
            // The dialog appears only when the stored real-name status is 1 and payment needs tips
            // or force; any other combination goes on to payment.
            if (1 == realNameStatus.getRealNameStatus()) {
                if (WAConstants.REAL_NAME_TYPE_TIPS == realNameStatus.getPaymentNeedRealName()
                        || WAConstants.REAL_NAME_TYPE_FORCE == realNameStatus.getPaymentNeedRealName()) {
                    Intent realNameIntent = new Intent(activity, CNUserDialogActivity.class);
                    realNameIntent.putExtra("extra_dialog_type", 2);
                    realNameIntent.putExtra("extra_real_name_type", realNameStatus.getPaymentNeedRealName());
                    realNameIntent.putExtra("extra_ext_info", extInfo);
                    realNameIntent.putExtra("extra_login_result_data", realNameStatus.getLoginResult());
                    // The callback is registered under the CNRealName request code before the
                    // activity starts, so the result for that code can reach
                    // RealNameResultCallback, which resumes this payment.
                    int realNameReqCode = WACallbackManagerImpl.RequestCodeOffset.CNRealName.toRequestCode();
                    WACallbackManager.getInstance().registerCallbackImpl(
                            realNameReqCode,
                            new RealNameResultCallback(
                                    this, activity,
                                    productId, extInfo,
                                    callback, realNameStatus
                            )
                    );
                    activity.startActivityForResult(realNameIntent, realNameReqCode);
                    // Returns without calling the callback; the outcome is reported later from
                    // RealNameResultCallback.
                    return;
                }
            }
        }
        //实名检查结束

        if (hasNoProducts()) {
            // With no cached products the list is fetched first, and PayProductCallback calls
            // processPayChannel once products exist.
            PayManager.getInstance().queryProducts(new PayProductCallback(
                    this, callback, activity, productId, extInfo
            ));
        } else {
            processPayChannel(activity, productId, extInfo, callback);
        }
    }

    protected void dismissPayDialog() {
        PayDialog.dismissCurrent();
    }

    public void setSelectedProduct(ProductInfo selectedProduct) {
        this.selectedProduct = selectedProduct;
    }

    public boolean hasNoProducts() {
        return productsById.isEmpty();
    }

    public ProductInfo getProduct(String productId) {
        return productsById.get(productId);
    }

    private void startPayCooldown() {
        payInProgress = true;
        // Only one cooldown message is ever queued, so a call while one is pending does not extend
        // the wait.
        if (!handler.hasMessages(PayManagerHandler.MSG_PAY_COOLDOWN)) {
            handler.sendEmptyMessageDelayed(PayManagerHandler.MSG_PAY_COOLDOWN, WAConfig.PREVENT_MULTIPLE_TAP_TIME);
        }
    }

    void endPayCooldown() {
        payInProgress = false;
    }

    /**
     * Needs the product loaded with at least one channel, otherwise it reports 400. The product is
     * stored as selected before any routing. When none of the listed user-channel components takes
     * over, a product with several channels opens the channel page, and a product with one channel
     * is routed by that channel's pay method.
     */
    void processPayChannel(Activity activity, String productId, String extInfo, WACallback callback) {
        ProductInfo p = getProduct(productId);
        if (null != p && !p.getPayChannels().isEmpty()) {
            PayManager.getInstance().setSelectedProduct(p);

            String userChannelName = WAUserProxy.getCurrChannel();
            // For the three listed user channels, the channel's own PAY component takes over when
            // it is supported and created. If either step fails, routing falls through to the
            // product's channels.
            if ("QIHU360".equals(userChannelName) || "BAIDU".equals(userChannelName)
                    || "UC".equals(userChannelName)) {
                if (WASdkProperties.getInstance().isComponentSupported(userChannelName, "PAY")) {
                    WAIPay impl = (WAIPay) WAComponentFactory.createComponent(userChannelName, "PAY");
                    if (null != impl) {
                        // A payment report is scheduled only on this path; PayReportManager
                        // ignores the request until it has been initialized.
                        PayReportManager.getInstance().scheduleReport();
                        impl.pay(activity, productId, extInfo, callback);
                        return;
                    }
                }
            }

            if (p.getPayChannels().size() > 1) {
                payWithChannelPage(activity, productId, extInfo, callback);
            } else {
                WASdkPayChannel payChannel = p.getPayChannels().get(0);
                switch (payChannel.getPayMethod()) {
                    case WAConstants.PAY_METHOD_NATIVE:
                        String channelName = payChannel.getChannelName();
                        // A native channel uses its own PAY component only for the one name
                        // checked here; any other native channel opens the page instead. For
                        // example, a product whose single channel is native with a different name
                        // goes to PayDialog.
                        if ("GOOGLE".equals(channelName)) {
                            if (WASdkProperties.getInstance().isComponentSupported(channelName, "PAY")) {
                                WAIPay payImpl = (WAIPay) WAComponentFactory.createComponent(channelName, "PAY");
                                // Both an unsupported component and a null result from
                                // createComponent report -102 to the caller.
                                if (null == payImpl) {
                                    if (null != callback) {
                                        callback.onError(-102,
                                                "Pay api not supported for " + channelName + " platform", null, null);
                                    }
                                } else {
                                    payImpl.pay(activity, productId, extInfo, callback);
                                }
                            } else {
                                if (null != callback) {
                                    callback.onError(-102,
                                            "Pay api not supported for " + channelName + " platform", null, null);
                                }
                            }
                        } else {
                            payWithChannelPage(activity, productId, extInfo, callback);
                        }
                        break;
                    case WAConstants.PAY_METHOD_WEBVIEW:
                        payWithChannelPage(activity, productId, extInfo, callback);
                        break;
                    default:
                        if (null != callback) {
                            callback.onError(400, "Unknown pay method", null, null);
                        }
                }
            }
        } else {
            if (null != callback) {
                callback.onError(400, "Unknown error happen when processPayChannel", null, null);
            }
        }
    }

    private void payWithChannelPage(Activity activity, String productId, String extInfo, WACallback callback) {
        PayDialog.showPayDialog(activity, productId, extInfo, callback);
    }

    void clearProducts() {
        // Empties both maps. ProductQueryTask calls this only after the server answers with code
        // 200, so a failed query keeps the previous list.
        productsById.clear();
        channelsByName.clear();
    }

    void addProduct(ProductInfo productInfo) {
        synchronized (productsById) {
            // A product with the same id replaces the earlier entry.
            productsById.put(productInfo.getProductId(), productInfo);
        }
    }

    void addChannel(WASdkPayChannel payChannel) {
        if (null != payChannel) {
            synchronized (channelsByName) {
                // Appends to the existing list for the name, and put stores the list so a newly
                // created one joins the map. For example, two products each with an open channel
                // named X give X -> [chanA, chanB].
                List<WASdkPayChannel> chans = channelsByName.get(payChannel.getChannelName());
                if (null == chans) {
                    chans = new ArrayList<WASdkPayChannel>();
                }
                chans.add(payChannel);
                channelsByName.put(payChannel.getChannelName(), chans);
            }
        }
    }

    void submitChannelTasks() {
        if (!channelsByName.isEmpty()) {
            Map<String, List<WASdkPayChannel>> tobeSubmit;
            // Iterates a shallow copy, so changes to channelsByName during the loop don't disturb
            // it; the lists themselves are shared.
            tobeSubmit = new HashMap<String, List<WASdkPayChannel>>(channelsByName);
            Set<String> channels = tobeSubmit.keySet();
            for (String channelName : channels) {
                List<WASdkPayChannel> chans = tobeSubmit.get(channelName);
                if (!chans.isEmpty()) {
                    // One task per channel name, carrying every entry for that channel.
                    WAExecutor.getInstance().addExecTask(new ProductInfoTask(this, channelName, chans));
                }
            }
        }
    }
}
