/*
 * Adds to a WAResult the order status carried by a report result; it stays 0 until setOrderStatus
 * is called.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WAPayReportResult}
 * </p>
 * 描述：订单上报的结果，带服务器返回的订单状态
 */
public class WAPayReportResult extends WAResult {

    private int orderStatus;

    public WAPayReportResult() {
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
