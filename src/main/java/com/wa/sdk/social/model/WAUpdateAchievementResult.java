package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WAUpdateAchievementResult}
 * </p>
 * 描述：更新成就的结果
 */
public class WAUpdateAchievementResult extends WAResult {
}
