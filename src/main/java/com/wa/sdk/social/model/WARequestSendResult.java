package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WARequestSendResult}
 * </p>
 * 描述：发送请求的结果
 */
public class WARequestSendResult extends WAResult {
}
