package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WARankResult}
 * </p>
 * 描述：查询排行榜的结果
 */
public class WARankResult extends WAResult {
}
