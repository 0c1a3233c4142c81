package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WAFBGameRequestResult}
 * </p>
 * 描述：查询Facebook游戏请求的结果
 */
public class WAFBGameRequestResult extends WAResult {
}
