package com.bramelio.wechatpay.plugin.manager.route.callback;

import com.bramelio.wechatpay.plugin.manager.route.dto.ResponseParams;

/**
 * 接口
 */
public interface RouteCallback {
    /**
     * 回调处理
     *
     * @param responseParams 响应参数
     */
    void onResponse(ResponseParams responseParams);
}
