package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WAFriendsResult}
 * </p>
 * 描述：查询好友的结果
 */
public class WAFriendsResult extends WAResult {
}
