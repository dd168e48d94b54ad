// Stand-in for com.bramelio.wechatpay.plugin.manager.route.dto.ResponseParams, the answer DTO of a WeChat-pay plugin not in the tree (not rebuilt).
package com.bramelio.wechatpay.plugin.manager.route.dto;

/**
 * What a route hands to RouteCallback.onResponse. No caller reads a member of it, so it has none.
 */
public class ResponseParams {
}
