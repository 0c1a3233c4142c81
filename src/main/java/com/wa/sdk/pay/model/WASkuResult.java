/*
 * Carries the products found by a queryInventory call, plus the exception behind a failed query.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 类：{@code WASkuResult}
 * </p>
 * 描述：查询商品列表的结果
 */
public class WASkuResult extends WAResult {

    /**
     * Final and created eagerly, so getSkuList never returns null; it returns the live list, so
     * changes by callers alter this result.
     */
    private final List<WASkuDetails> skuList = new ArrayList<WASkuDetails>();
    /** 查询失败的异常 */
    private Exception exception;

    public WASkuResult() {
    }

    public void add(WASkuDetails skuDetails) {
        skuList.add(skuDetails);
    }

    public List<WASkuDetails> getSkuList() {
        return skuList;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
