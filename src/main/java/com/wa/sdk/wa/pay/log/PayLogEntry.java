/*
 * Holds one pay log as a file name and the text to write into it. Both are set once in the
 * constructor and only read afterwards.
 */
package com.wa.sdk.wa.pay.log;

/**
 * <p>
 * 类：{@code PayLogEntry}
 * </p>
 * 描述：一条待写入或上传的支付日志。订单号已写在内容的头部，这里不再单独保存
 */
public class PayLogEntry {

    private final String fileName;
    private final String content;

    public PayLogEntry(String orderId, String fileName, String content) {
        this.fileName = fileName;
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContent() {
        return content;
    }
}
