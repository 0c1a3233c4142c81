package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WAGiftingResult}
 * </p>
 * 描述：赠送/索要礼物的结果
 */
public class WAGiftingResult extends WAResult {
}
