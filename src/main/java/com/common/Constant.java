/*
 * Holds process-wide settings as static fields. The package type and channel fields select
 * behaviour per build and stay mutable, so a change at runtime is seen by every later read. The
 * server endpoints are read from system properties when the class loads, with built-in defaults.
 * The storage paths are final and are computed once from the external storage folder.
 */
package com.common;

import android.os.Environment;

/**
 * 全局常量与运行时设置。大部分字段不是final：MyApplication.onCreate按包名、渠道改写它们，
 * 云配置（8516 / book/single/config）也会改写其中几个。
 */
public class Constant {

	/**
	 * 包类型，MyApplication.onCreate按包名设定，各界面据此比较。
	 */
	public static class PackageType {
		// 平台包 com.zenranex.shucheng（也是未匹配包名时的默认值）
		public static final int PLATFORM = 0;
		/**
		 * Every build compares packageType with these values, so an existing number must never
		 * change; a new package needs a new number.
		 */
		public static final int STAY = 1;
		public static final int DREAM = 2;
		public static final int SHOUMU = 3;
		public static final int JINDI = 4;
		public static final int SIWANG = 5;
		public static final int XIAOYUAN = 6;
		public static final int GONGSHA = 7;
		public static final int SSSWYNR = 8;
	}

	// 当前包类型；onCreate之前读到的是PLATFORM（见MyApplication.onCreate里取channel_key失败的分支）
	public static int packageType = PackageType.PLATFORM;

	// 渠道号（请求里的pid）：manifest的channel_key，偏好PID可覆盖
	public static String testChannelName = "h_home";
	// 单本包的子渠道，onCreate按包名设定，统计日志的single字段
	public static String extraChannelName = "";

	// 货币名称（平台包为馒头币，单本包为元）
	public static String currencyName = "馒头币";
	// 下载页，"更多作品"等链接找不到广告地址时打开
	public static String siteUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenranex.shucheng";
	// 加QQ群的key与提示，来自云配置android_qqkey / qqtips
	public static String apiKey = "";
	public static String announcement = "";
	// 穿越票是否开启（云配置isOpenChuanyueTickets，"0"为关闭，与CloudConfig的默认值一致）
	public static boolean debugMode = false;
	// 微信登录发起方：1 注册页，2 登录页
	public static int invalidId = 0;
	// 使用备用微信AppID的渠道置1
	public static int counter = 0;

	/*
	 * 固定的服务器地址。值保留代码里写死的地址，运行时可用系统属性改到本机：
	 *   shucheng.srvlist.host / shucheng.srvlist.port / shucheng.srvlist.port2  服务器列表（ServerListFetcher）
	 *   shucheng.special.host   专题网页 host:port（HomePageWebActivity）
	 *   shucheng.moregame.host  更多游戏配置 host:port（MyFragment.openMoreGame）
 *   shucheng.weixin.api     微信开放接口地址（WeiXin.requestUserInfo 的 /sns/userinfo）
	 * 字段不是final，测试也可以直接赋值。
	 */
	public static String srvListHost = System.getProperty("shucheng.srvlist.host", "srv.game.example");
	/**
	 * Like srvListHost, each endpoint is read only once, when Constant loads. Setting the property
	 * later has no effect; only assigning the field changes the value. The ports stay strings.
	 */
	public static String srvListPort = System.getProperty("shucheng.srvlist.port", "8888");
	public static String srvListPort2 = System.getProperty("shucheng.srvlist.port2", "19000");
	public static String specialPageHost = System.getProperty("shucheng.special.host", "192.168.8.99:9600");
	public static String moreGameHost = System.getProperty("shucheng.moregame.host", "203.0.113.10:50000");
	/**
	 * Unlike the other endpoints, this default includes the scheme, so it is a base URL rather
	 * than host:port.
	 */
	public static String weixinApiHost = System.getProperty("shucheng.weixin.api", "https://api.weixin.qq.com");

	// 外部存储上的应用目录
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/zenranex/shucheng";
	// 书籍封面等图片
	public static final String imageDir = ROOT + "/images";
	// ImageLoader的磁盘缓存
	public static final String downloadImageDir = ROOT + "/cache/images";
	// 书籍内容：booksDir/账号/书ID/版本.xml
	public static final String booksDir = ROOT + "/books";
	// 阅读样式包（zip及解压后的目录）
	public static final String stylesDir = ROOT + "/styles";
	// 升级包、资源包的下载目录
	public static final String DOWNLOAD_DIR = ROOT + "/download";
	/**
	 * The app package and the resource zip both have fixed names inside DOWNLOAD_DIR, so a new
	 * download of either one uses the same path as the last.
	 */
	public static final String APK_FILE_PATH = DOWNLOAD_DIR + "/shucheng.apk";
	public static final String RES_FILE_PATH = DOWNLOAD_DIR + "/res.zip";
	// 资源包解压目录（ResourceManagement从这里优先取文件）
	public static final String RES_TARGET_PATH = ROOT + "/res";
	// 崩溃日志文件名里的标记：crash-shucheng-时间
	public static final String crashTag = "shucheng-";
}
