/*
 * Loads the pay component registered for a platform and asks it to fetch product details for the
 * given channels. If no component is returned for the platform the task logs and stops. Otherwise
 * it maps each channel product id to its WA product id and passes the map to
 * fetchProductInformationForIds.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.SdkConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ProductInfoTask implements Runnable {
    final PayManager owner;
    final String platform;
    final List<WASdkPayChannel> channels;

    ProductInfoTask(PayManager owner, String platform, List<WASdkPayChannel> channels) {
        this.owner = owner;
        this.platform = platform;
        this.channels = channels;
    }

    @Override
    public void run() {
        WAIPay iabApi = (WAIPay) WAComponentFactory.createComponent(platform, "PAY");
        if (iabApi == null) {
            LogUtil.d(SdkConstants.sdkName, "WASdkIab--Pay api not supported for " + platform + " platform : load api failed");
            return;
        }
        Map<String, String> productIdsMap = new HashMap<>();
        // A repeated channel product id keeps the WA id of the last such channel.
        for (WASdkPayChannel channel : channels) {
            productIdsMap.put(channel.getChannelProductId(), channel.getWaProductId());
        }
        iabApi.fetchProductInformationForIds(productIdsMap);
    }
}
