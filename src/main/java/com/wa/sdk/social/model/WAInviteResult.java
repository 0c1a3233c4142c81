package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WAInviteResult}
 * </p>
 * 描述：游戏邀请的结果
 */
public class WAInviteResult extends WAResult {
}
