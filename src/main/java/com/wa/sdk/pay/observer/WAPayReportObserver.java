package com.wa.sdk.pay.observer;

import com.wa.sdk.pay.model.WAPayReportBean;

/**
 * <p>
 * 类：{@code WAPayReportObserver}
 * </p>
 * 描述：订单上报结果的观察者
 */
public interface WAPayReportObserver {

    /**
     * 上报成功，bean的订单状态已更新为服务器返回的状态
     * @param bean
     */
    void onReportSuccess(WAPayReportBean bean);

    /**
     * 上报失败
     * @param bean
     * @param retryable 是否可以重试
     */
    void onReportError(WAPayReportBean bean, boolean retryable);
}
