package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WAGroupResult}
 * </p>
 * 描述：查询群组的结果
 */
public class WAGroupResult extends WAResult {
}
