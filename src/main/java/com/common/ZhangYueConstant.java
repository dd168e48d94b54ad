/*
 * Holds a channel's app id, its key and an enabled flag, which stays false until it is set at
 * runtime.
 */
package com.common;

/**
 * 掌阅渠道的应用ID与key（登录4113的openId/token、掌阅下单用），掌阅登录成功后zhangyueEnabled置为true。
 */
public class ZhangYueConstant {
	public static String zhangyueAppId = "YOUR_ZHANGYUE_APP_ID";
	public static String zhangyueAppKey = "YOUR_ZHANGYUE_APP_KEY";
	public static boolean zhangyueEnabled = false;
}
