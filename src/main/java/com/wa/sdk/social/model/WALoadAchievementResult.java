package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WALoadAchievementResult}
 * </p>
 * 描述：加载成就的结果
 */
public class WALoadAchievementResult extends WAResult {
}
