package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WAFBGraphObjectResult}
 * </p>
 * 描述：查询Facebook Graph对象的结果
 */
public class WAFBGraphObjectResult extends WAResult {
}
