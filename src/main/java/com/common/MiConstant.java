/*
 * Gathers the package names that startup compares with the running package. It also holds mutable
 * per-package payment settings and login results, which screens write and read at runtime.
 */
package com.common;

/**
 * 小米游戏中心SDK与单本包相关的常量。PACKAGE_* 是MyApplication.onCreate比较的包名。
 */
public class MiConstant {
	// 单本包包名（与各包wxapi目录一致）
	public static final String PACKAGE_JINDI = "com.zenranex.jdts.mi";
	public static final String PACKAGE_SIWANG = "com.zenranex.swpd.mi";
	/**
	 * Several names here refer to the same book under another package name, so a check against
	 * only one of them will not match the others.
	 */
	public static final String PACKAGE_SIWANG_ALT = "com.zenranex.swpd.sll";
	public static final String PACKAGE_XIAOYUAN = "com.zenranex.xymw.mi";
	public static final String PACKAGE_GONGSHA = "com.zenranex.gs.home";
	public static final String PACKAGE_GONGSHA_MI = "com.zenranex.gs.mi";
	public static final String PACKAGE_GONGSHA_ALT = "com.zenranex.gs.sll";
	public static final String PACKAGE_YHGC = "com.zenranex.yhgc.mi";
	public static final String PACKAGE_SWPD = "com.zenranex.swpd";
	public static final String PACKAGE_SSSWYNR = "com.zenranex.ssswynr.google";
	// 书籍详情打开SingleBookActivity2的单本包
	public static final String singleBookPackage = PACKAGE_SSSWYNR;

	// 小米AppID / AppKey，onCreate按包名设定；为空表示该包没有小米支付
	public static String payOrderId = "";
	public static String payExtra = "";
	// 未被读取，onCreate按包设定
	public static int retryLimit = 0;

	// 小米账号登录结果（登录页、注册页、购买页）：session与uid
	public static String payToken = "";
	public static long startTime = 0;
	// 阅读页里小米登录的session与uid
	public static String sessionId = "";
	/**
	 * This pair is separate from payToken and startTime, so a login stored in one pair does not
	 * fill the other.
	 */
	public static long uid = 0;

	// 支付宝订单在客户端签名用的密钥（占位）
	public static String privateKey = "YOUR_ALIPAY_PRIVATE_KEY";
	public static String rsaPublicKey = "YOUR_ALIPAY_RSA_KEY";
}
