/*
 * Sets up process-wide state when Android creates the Application. onCreate reads the channel from
 * manifest metadata and starts analytics, crash handling, a network thread, the database, an image
 * folder and the image loader. It then picks per-package settings (book count, preferences file,
 * SDK tag, Mi app data) from the package name and channel checks. Other code reaches this state
 * through getInstance and the static fields. The preferences chosen in that package switch back
 * the stored PID, the one-time cleanup, the saved login and error handling, so onCreate must
 * finish before they are used. exitApp tears these pieces down and ends the process.
 */
package com.app;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bean.AdvertisementBean;
import com.bean.CloseMsgBean;
import com.bean.LoginMsgBean;
import com.bean.User;
import com.common.BookInfoConstant;
import com.common.Constant;
import com.common.Interaction;
import com.common.MiConstant;
import com.common.SaveData;
import com.eguan.monitor.EguanMonitorAgent;
import com.google.gson.Gson;
import com.zenranex.ssswynr.google.R;
import com.dorritec.DorritecConfig;
import com.net.BackService;
import com.net.Tip;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.solvefen.UpdateService;
import com.utils.DbUtil;
import com.utils.LogUtil;
import com.utils.OnScreenHint;
import com.utils.Util;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.RSAHelper;
import net.ShortConnection;

import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MyApplication extends LitePalApplication {
	/**
	 * Assigned partway through onCreate, so getInstance returns null before that point, including
	 * inside the calls that run earlier in onCreate.
	 */
	private static MyApplication instance;
	public ShortConnection shortConnection = null;

	//判断应用是否在后台
	private ActivityManager activityManager;
	private NotificationManager notificationManager;
	public PageCache stateHolder = null;
	public BackService backService;
	public ArrayList<Tip> tips = new ArrayList<Tip>();
	public OnScreenHint screenHint = null;
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	public boolean isBackground = false;
	public static String pendingTag = "";
	public static String imei = "";
	public static String model = "";
	public static String osVersion = "";
	public IWXAPI wxApi = null;
	public static int lastStatus = -1;
	public Gson gson = new Gson();
	public User user = new User();
	public Interaction interaction = null;
	public SaveData saveData = null;
	private static Context appContext;
	public static boolean loginChecked = false;
	public static long lastTime = 0;
	public static long startTime = 0;
	public static AdvertisementBean advertisement = null;
	public static MiAppInfo miAppInfo;
	/**
	 * Built at construction, so it exists before onCreate runs; bindings made with it are undone
	 * by unbindBackService.
	 */
	public ServiceConnection serviceConnection = new BackServiceConnection(this);
	/**
	 * unbindBackService acts only while this is true, so whoever binds the service must set it.
	 */
	public boolean isServiceBound = false;
	// 阅读界面切到后台的标记和切到后台、回到前台的时间（ReadStoryActivity计算后台时长）
	public boolean isBackRun = false;
	public long backRunTime = 0;
	public long foregRunTime = 0;
	public Intent backServiceIntent;

	public static synchronized MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getAppContext works for everything onCreate starts afterwards; before
		// onCreate it returns null.
		appContext = getApplicationContext();
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// Only a missing package lands in the catch; the fallback then depends on the
			// packageType value held before the package switch further down runs.
			Constant.testChannelName = appInfo.metaData.getString("channel_key");
			System.out.println("获得pid :" + Constant.testChannelName);
		} catch (PackageManager.NameNotFoundException e) {
			if (Constant.packageType == Constant.PackageType.PLATFORM) {
				Constant.testChannelName = "h_home";
			} else {
				Constant.testChannelName = "";
			}
			e.printStackTrace();
		}

		// Verbose logging stays on only for the "h_test" channel.
		if (!TextUtils.equals(Constant.testChannelName, "h_test"))
			TalkingDataAppCpa.setVerboseLogDisable();
		TalkingDataAppCpa.init(getApplicationContext(), "YOUR_TALKINGDATA_APP_ID", Constant.testChannelName);

		RSAHelper.isprint = true;
		interaction = new Interaction();
		saveData = new SaveData();
		advertisement = new AdvertisementBean();


		// The handler is initialised early so failures later in onCreate can be caught; its saved
		// reports are sent only at the end of onCreate.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this.getApplicationContext());

		EguanMonitorAgent.getInstance().initEguan(this, "YOUR_EGUAN_APP_KEY", Constant.testChannelName);

		stateHolder = PageCache.getInstance();

		instance = this;
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may return null, so the stored value always starts with "IMEI-": null gives
		// "IMEI-", and an id of 123 gives "IMEI-123".
		imei = TelephonyMgr.getDeviceId();
		if (imei == null)imei = "";
		imei = "IMEI-"+imei;
		model = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		shortConnection = new ShortConnection();
		shortConnection.startThread();

		backServiceIntent = new Intent(this, BackService.class);

		if (screenHint != null) {
			screenHint.cancel();
			screenHint = null;
		}
		// The hint is created once with empty text and is reused by showHint, which only swaps its
		// text.
		screenHint = OnScreenHint.makeText(this, "", 8);

		//创建数据库
		Connector.getDatabase();
		//创建书籍图片文件夹
		try {
			File bookImageDir = new File(Constant.imageDir);
			if (!bookImageDir.exists())
				bookImageDir.mkdirs();
			// A .nomedia file tells the Android media scanner to skip the folder, so cached book
			// images stay out of the gallery.
			File nomedia = new File(Constant.imageDir + "/.nomedia");
			if (!nomedia.exists())
				new File(Constant.imageDir + "/", ".nomedia").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		initImageLoader(this);

		// Default tag; a package or channel branch below may replace it, and wxApi registers with
		// whatever value is left once the switch ends.
		DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_DEFAULT";
		// The do/while(false) runs once and lets a matching branch break out, skipping the later
		// else-if tests; the first branch needs no break because the else-if chain already ends
		// there.
		do {
			String pkgName = this.getPackageName();
			LogUtil.logDebug("package name:" + pkgName);
			if (TextUtils.equals(pkgName, "com.zenranex.shucheng")) {
				Constant.packageType = Constant.PackageType.PLATFORM;
				preferences = getSharedPreferences("zenranex_shucheng", Context.MODE_PRIVATE);
				preferencesEditor = preferences.edit();
			} else if (TextUtils.equals(pkgName, "com.zenranex.stay")) {
				Constant.packageType = Constant.PackageType.STAY;
				break;
			} else if (TextUtils.equals(pkgName, "com.zenranex.dream")) {
				Constant.packageType = Constant.PackageType.DREAM;
				break;
			} else if (TextUtils.equals(pkgName, "com.zenranex.shoumu")
					|| TextUtils.equals(pkgName, "com.zenranex.shoumu.zy")) {
				Constant.packageType = Constant.PackageType.SHOUMU;
				Constant.currencyName = "元";
				Constant.extraChannelName = "h_smr";
				BookInfoConstant.bookInfoCount = 646;
				preferences = getSharedPreferences("zenranex_shoumu", Context.MODE_PRIVATE);
				preferencesEditor = preferences.edit();
				if (Util.isAltWechatChannel()) {
					Constant.counter = 1;
					DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_CHANNEL";
				}
				// handler and delayedTask are field initialisers, which run at construction, so
				// both exist here; the update task runs 10000 ms (10 s) later on the handler's
				// thread.
				handler.postDelayed(delayedTask, 10000);
				break;
			} else if (TextUtils.equals(pkgName, MiConstant.PACKAGE_JINDI)
					|| TextUtils.equals(pkgName, MiConstant.PACKAGE_SIWANG)
					|| TextUtils.equals(pkgName, MiConstant.PACKAGE_SIWANG_ALT)
					|| TextUtils.equals(pkgName, MiConstant.PACKAGE_XIAOYUAN)
					|| TextUtils.equals(pkgName, MiConstant.PACKAGE_GONGSHA)
					|| TextUtils.equals(pkgName, MiConstant.PACKAGE_GONGSHA_MI)
					|| TextUtils.equals(pkgName, MiConstant.PACKAGE_GONGSHA_ALT)
					|| TextUtils.equals(pkgName, MiConstant.PACKAGE_YHGC)
					|| TextUtils.equals(pkgName, MiConstant.PACKAGE_SWPD)
					|| TextUtils.equals(pkgName, MiConstant.PACKAGE_SSSWYNR)) {
				// An inner one-pass loop: each branch sets its own values and breaks only out of
				// this loop, so the shared Mi-channel settings after it run for every package in
				// the outer test.
				do {
					if (TextUtils.equals(pkgName, MiConstant.PACKAGE_JINDI)) {
						Constant.packageType = Constant.PackageType.JINDI;
						Constant.extraChannelName = "h_jdts";
						BookInfoConstant.bookInfoCount = 449;
						preferences = getSharedPreferences("zenranex_jdts", Context.MODE_PRIVATE);
						preferencesEditor = preferences.edit();

						DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_JINDI";

						MiConstant.payOrderId = "YOUR_MI_APP_ID_JINDI";
						MiConstant.payExtra = "YOUR_MI_APP_KEY_JINDI";
						break;
					}

					if (TextUtils.equals(pkgName, MiConstant.PACKAGE_SIWANG) || TextUtils.equals(pkgName, MiConstant.PACKAGE_SIWANG_ALT)) {
						Constant.packageType = Constant.PackageType.SIWANG;
						Constant.extraChannelName = "h_swpd";
						BookInfoConstant.bookInfoCount = 598;
						preferences = getSharedPreferences("zenranex_swpd", Context.MODE_PRIVATE);
						preferencesEditor = preferences.edit();

						if (TextUtils.equals(pkgName, MiConstant.PACKAGE_SIWANG)) {
							DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_SIWANG";

							MiConstant.payOrderId = "YOUR_MI_APP_ID_SIWANG";
							MiConstant.payExtra = "YOUR_MI_APP_KEY_SIWANG";
						} else if (TextUtils.equals(pkgName, MiConstant.PACKAGE_SIWANG_ALT)) {
							DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_SIWANG_ALT";
						}
						break;
					}

					if (TextUtils.equals(pkgName, MiConstant.PACKAGE_XIAOYUAN)) {
						Constant.packageType = Constant.PackageType.XIAOYUAN;
						Constant.extraChannelName = "h_xymw";
						BookInfoConstant.bookInfoCount = 790;
						preferences = getSharedPreferences("zenranex_xymw", Context.MODE_PRIVATE);
						preferencesEditor = preferences.edit();

						if (TextUtils.equals(pkgName, MiConstant.PACKAGE_XIAOYUAN)) {
							DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_XIAOYUAN";
							MiConstant.payOrderId = "YOUR_MI_APP_ID_XIAOYUAN";
							MiConstant.payExtra = "YOUR_MI_APP_KEY_XIAOYUAN";
							MiConstant.retryLimit = 35;
						}
						break;
					}

					if (TextUtils.equals(pkgName, MiConstant.PACKAGE_GONGSHA)) {
						Constant.packageType = Constant.PackageType.GONGSHA;
						Constant.extraChannelName = "h_gs";
						BookInfoConstant.bookInfoCount = 700;
						preferences = getSharedPreferences("zenranex_gs", Context.MODE_PRIVATE);
						preferencesEditor = preferences.edit();

						DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_GONGSHA";
						break;
					}

					// Like the ALT, YHGC and SWPD branches, this one leaves Constant.packageType
					// as it was.
					if (TextUtils.equals(pkgName, MiConstant.PACKAGE_GONGSHA_MI)) {
						BookInfoConstant.bookInfoCount = 700;
						// This shares the "zenranex_gs" preferences file with GONGSHA, so both
						// packages read the same stored PID and login data.
						preferences = getSharedPreferences("zenranex_gs", Context.MODE_PRIVATE);
						preferencesEditor = preferences.edit();

						DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_GONGSHA";

						MiConstant.payOrderId = "YOUR_MI_APP_ID_GONGSHA";
						MiConstant.payExtra = "YOUR_MI_APP_KEY_GONGSHA";
						break;
					}

					if (TextUtils.equals(pkgName, MiConstant.PACKAGE_GONGSHA_ALT)) {
						BookInfoConstant.bookInfoCount = 700;
						preferences = getSharedPreferences("zenranex_gs", Context.MODE_PRIVATE);
						preferencesEditor = preferences.edit();

						DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_GONGSHA";
						break;
					}

					if (TextUtils.equals(pkgName, MiConstant.PACKAGE_YHGC)) {
						BookInfoConstant.bookInfoCount = 710;
						preferences = getSharedPreferences("zenranex_yhgc", Context.MODE_PRIVATE);
						preferencesEditor = preferences.edit();

						DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_GONGSHA";

						MiConstant.payOrderId = "YOUR_MI_APP_ID_YHGC";
						MiConstant.payExtra = "YOUR_MI_APP_KEY_YHGC";
						break;
					}

					if (TextUtils.equals(pkgName, MiConstant.PACKAGE_SWPD)) {
						BookInfoConstant.bookInfoCount = 689;
						// This shares "zenranex_swpd" with the SIWANG branch.
						preferences = getSharedPreferences("zenranex_swpd", Context.MODE_PRIVATE);
						preferencesEditor = preferences.edit();
						DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_SINGLE";
						// These values are written on every launch, so any stored value for these
						// keys in this file is reset each time.
						preferencesEditor.putInt("WEIXIN_LOGIN_TYPE_SINGLE", 120);
						preferencesEditor.putInt("ALIPAY_TYPE_SINGLE", 1);
						preferencesEditor.commit();
						break;
					}

					if (TextUtils.equals(pkgName, MiConstant.PACKAGE_SSSWYNR)) {
						Constant.packageType = Constant.PackageType.SSSWYNR;
						Constant.extraChannelName = "h_google_ssswynr";
						BookInfoConstant.bookInfoCount = Integer.parseInt(this.getResources().getString(R.string.single_book_id));
						preferences = getSharedPreferences("zenranex_ssswynr", Context.MODE_PRIVATE);
						preferencesEditor = preferences.edit();

						DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_SINGLE";
						preferencesEditor.putInt("WEIXIN_LOGIN_TYPE_SINGLE", 120);
						preferencesEditor.putInt("ALIPAY_TYPE_SINGLE", 1);
						preferencesEditor.commit();
						break;
					}

				} while (false);
				// Applied after any inner branch, so these defaults hold unless one of the channel
				// checks below replaces them.
				Constant.siteUrl = "http://app.mi.com/details?id=com.zenranex.shucheng";
				Constant.currencyName = "元";

				// The channel checks run after the package branch and can override it: for
				// SIWANG_ALT on the alternate channel, the tag becomes the channel tag rather than
				// the SIWANG_ALT one.
				if (Util.isAltWechatChannel()) {
					Constant.counter = 1;
					DorritecConfig.sdkTag = "YOUR_WECHAT_APP_ID_CHANNEL";
				} else if (Util.isMiChannel() || Util.isMiLoginChannel()) {
					// MiAppInfo takes whatever payOrderId and payExtra MiConstant holds; the
					// GONGSHA, GONGSHA_ALT, SWPD and SSSWYNR branches do not set them.
					miAppInfo = new MiAppInfo();
					miAppInfo.setAppId(MiConstant.payOrderId);
					miAppInfo.setAppKey(MiConstant.payExtra);
					if (Util.isMiLoginChannel()) {
						miAppInfo.setAppType(MiAppType.online);
						// Mi login builds switch to the platform type and its currency, replacing
						// whatever the package branch set.
						Constant.packageType = Constant.PackageType.PLATFORM;
						Constant.currencyName = "馒头币";
					}
					com.xiaomi.gamecenter.sdk.c.a(this, miAppInfo);
				} else if (Util.isQqChannel()) {
					Constant.siteUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenranex.shucheng";
				} else if (Util.isQqPlatformChannel()) {
					Constant.currencyName = "馒头币";
					Constant.siteUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zenranex.shucheng";
				}
				break;
			} else if (Util.isMiLoginChannel()) {
				// Packages not matched above still get a book id, preferences file and Mi app
				// data, read from string resources, when the Mi login channel applies.
				BookInfoConstant.bookInfoCount = Integer.parseInt(this.getResources().getString(R.string.single_book_id_inner));
				preferences = getSharedPreferences(this.getResources().getString(R.string.single_sharepreference_name), Context.MODE_PRIVATE);
				preferencesEditor = preferences.edit();
				Constant.siteUrl = "http://app.mi.com/details?id=com.zenranex.shucheng";

				miAppInfo = new MiAppInfo();
				miAppInfo.setAppId(this.getResources().getString(R.string.MI_APPID_SINGLE));
				miAppInfo.setAppKey(this.getResources().getString(R.string.MI_APPKEY_SINGLE));
				miAppInfo.setAppType(MiAppType.online);
				Constant.packageType = Constant.PackageType.PLATFORM;
				Constant.currencyName = "馒头币";
				com.xiaomi.gamecenter.sdk.c.a(this, miAppInfo);
			}
		} while (false);

		// Uses the last sdkTag set during the switch, so the order of the branches and channel
		// checks decides which id gets registered.
		wxApi = WXAPIFactory.createWXAPI(this, DorritecConfig.sdkTag, true);
		wxApi.registerApp(DorritecConfig.sdkTag);


		//首次运行时保存manifest里的pid
		if (TextUtils.isEmpty(preferences.getString("PID", null))) {
			// The analytics set up earlier in onCreate received the manifest channel; from here on
			// a stored PID wins. With manifest "a" and no stored PID, "a" is saved; if "b" is
			// stored, testChannelName becomes "b".
			preferencesEditor.putString("PID", Constant.testChannelName).commit();
		} else {// 读取提前设置的pid,如果该pid非空，以此为准
			Constant.testChannelName = preferences.getString("PID",
					Constant.testChannelName);
		}

		if (!preferences.getBoolean("isdelete", false)) {
			// The flag is committed before the deletions run, so the cleanup happens on one launch
			// only, even if a deletion then fails.
			preferencesEditor.putBoolean("isdelete", true);
			preferencesEditor.commit();
			//只执行一次，由isdelete标记控制
			DbUtil.deleteOldData();
			DbUtil.deleteOldTables();
		}

		// Reports left by an earlier crash go up once instance and preferences (ClientLogSrv) are set.
		crashHandler.sendPendingReports();

	}

	/**
	 * 获取Application的context
	 *
	 * @return the app context
	 */
	public static Context getAppContext() {
		return MyApplication.appContext;
	}

	/**
	 * Fetches PageCache again if the field was cleared, so callers never get null here.
	 */
	public PageCache getStateHolder() {
		if (stateHolder == null) {
			stateHolder = PageCache.getInstance();
		}
		return stateHolder;
	}

	/**
	 * 关闭界面、停止服务并退出进程
	 */
	public void exitApp() {
		/* 发送msg, 关闭界面 */
		EventBus.getDefault().post(new CloseMsgBean(1000));
		// Runs after the close event is posted, so screens told to close do not read cached page
		// state that has already been cleared.
		stateHolder.clear();
		if (shortConnection.getThread() != null && shortConnection.getThread().isAlive()) {
			// The run flag is turned off before interrupt so the thread's loop sees it as soon as
			// it wakes.
			shortConnection.setIsRun(false);
			shortConnection.getThread().interrupt();
			shortConnection.setThread();
		}
		unbindBackService();
		stopService(new Intent(getInstance(), UpdateService.class));
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		// Drops the pending update task and any hint message before the process is killed.
		handler.removeCallbacksAndMessages(null);
		EguanMonitorAgent.getInstance().onKillProcess(this);
		// Kills the process outright; nothing after this line runs.
		System.exit(0);
	}

	public void unbindBackService() {
		if (isServiceBound) {
			// The flag is cleared first, so a second call does nothing instead of unbinding twice.
			isServiceBound = false;
			unbindService(serviceConnection);
			stopService(backServiceIntent);
		}
	}

	/**
	 * 判断程序是否在前台
	 *
	 * @return
	 */
	public boolean isAppForeground() {
		activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is asked for; the app counts as foreground when that task's top
		// activity is in this package.
		List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
		if (taskInfos.size() > 0
				&& TextUtils.equals(getPackageName(),
				taskInfos.get(0).topActivity.getPackageName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 解析assets中的tips.xml
	 */
	public ArrayList<Tip> loadTips() {

		ArrayList<Tip> tips = new ArrayList<Tip>();
		try {
			InputStream inStream = this.getAssets().open("tips.xml");
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
			Document doc = builder.parse(inStream);
			Element root = doc.getDocumentElement();
			// 得到tip节点元素
			NodeList list = root.getElementsByTagName("tip");
			for (int i = 0; i < list.getLength(); i++) {
				Tip title = new Tip();
				Element element = (Element) list.item(i);
				NodeList childElements = element.getChildNodes();
				// Whitespace text between tags also shows up as child nodes; only element children
				// named id or name are read, from their first child's text.
				for (int j = 0; j < childElements.getLength(); j++) {
					Node child = childElements.item(j);
					if (child.getNodeType() == Node.ELEMENT_NODE) {
						Element child1 = (Element) child;
						if ("id".equals(child1.getNodeName())) {
							title.setId(Integer.parseInt(child1.getFirstChild()
									.getNodeValue()));
						} else if ("name".equals(child1.getNodeName())) {
							title.setName(child1.getFirstChild().getNodeValue());
						}
					}
				}
				// A tip lacking an id or name child is still added, with those fields left at
				// their defaults.
				tips.add(title);
			}

			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tips;
	}

	/**
	 * 错误代码提示语
	 *
	 * @param id
	 * @return
	 */
	public String getErrorMessage(int id) {
		// Tips load lazily on first use; if loading yields nothing, the next call tries again.
		if (tips == null || tips.size() <= 0) {
			tips = loadTips();
		}
		String tipString = null;
		for (Tip tip : tips) {
			if (tip.getId() == id) {
				// Error 100 also logs the user out: it unbinds the service, stops its connection,
				// clears auto-login, token and saved account, then posts a LoginMsgBean(2) event.
				if (id == 100) {
					unbindBackService();
					if (backService != null) {
						backService.stopConnection();
					}
					MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin", false);
					MyApplication.getInstance().preferencesEditor.putString("Token", "");
					MyApplication.getInstance().preferencesEditor.putString("Account", "");
					MyApplication.getInstance().preferencesEditor.commit();
					EventBus.getDefault().post(new LoginMsgBean(2));
				}
				tipString = tip.getName();
				return tipString;
			}
		}
		// Ids with no tip get a fixed prefix plus the number, so 42 yields the prefix followed by
		// 42.
		tipString = "未知的错误号:" + id;
		return tipString;
	}


	public String getAccount(String account) {
		return RSAHelper.getAccount(account);
	}

	/**
	 * 获取之前保存的用户名
	 *
	 * @return
	 */
	public String getSavedAccount() {
		// Returns "" when no account was saved or after error 100 cleared it.
		return MyApplication.getInstance().preferences.getString("Account", "");
	}

	public NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}


	public String getTopActivityName() {
		activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
		// Reads the class name of the top activity in the top running task.
		return taskInfos != null ? taskInfos.get(0).topActivity.getClassName()
				: "";
	}

	public void showHint(String text2Show) {
		if (screenHint != null) {
			// Any pending message 1 is removed before a new one is queued, so repeated calls
			// restart the one-second (1000 ms) delay instead of stacking messages.
			handler.removeMessages(1);
			screenHint.setText2(text2Show);
			screenHint.show();
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	/**
	 * Created at construction, before onCreate, which lets onCreate post the delayed task to it.
	 */
	Handler handler = new MessageHandler(this);


	private Runnable delayedTask = new UpdateCheckTask(this);


	public void initImageLoader(Context context) {
		// Images fetched by the loader are cached in this folder; UnlimitedDiskCache puts no size
		// limit on it.
		File cacheDir = new File(Constant.downloadImageDir);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(4)
				.threadPoolSize(5)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.build();
		// ImageLoader is a singleton, so this configures the loader for the whole process.
		ImageLoader.getInstance().init(config);
	}
}
