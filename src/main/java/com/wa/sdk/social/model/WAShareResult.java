package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WAShareResult}
 * </p>
 * 描述：分享的结果
 */
public class WAShareResult extends WAResult {
}
