package com.dorritec.weixin;

/**
 * Called from HttpGetTask's background thread, not the UI thread.
 */
public interface ResultCallback {
	/**
	 * @param code
	 *            http请求状态码：0=成功，1=非200响应，2=异常
	 * @param data
	 *            服务响应的数据
	 */
	void onResult(int code, String data);
}
