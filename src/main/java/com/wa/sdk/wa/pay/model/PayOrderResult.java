/*
 * Holds payment report beans on top of the common result fields. Entries are appended one at a
 * time, and toString prints the list followed by the base result's text.
 */
package com.wa.sdk.wa.pay.model;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.ArrayList;
import java.util.List;

public class PayOrderResult extends WAResult {
    private final List<WAPayReportBean> orderData = new ArrayList<WAPayReportBean>();

    public PayOrderResult() {
    }

    /**
     * Returns the live list, so changes made by the caller alter this result.
     */
    public List<WAPayReportBean> getOrderData() {
        return orderData;
    }

    public void addOrderData(WAPayReportBean orderInfo) {
        orderData.add(orderInfo);
    }

    @Override
    public String toString() {
        return "WAPayOrderResult{" +
                "mOrderData=" + orderData +
                "} " + super.toString();
    }
}
