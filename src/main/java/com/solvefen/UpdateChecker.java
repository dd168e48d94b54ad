/*
 * Asks the configured server whether a newer APK or a newer resource set exists, by posting device
 * and app details as form parameters and handing each reply to a callback. Both checks first read
 * the server host and port from the app's shared preferences and return after a debug log when
 * either is unset, so those settings must be stored before calling. The getters gather the OS
 * release, version name, device id, model, app label and stored resource version that fill the
 * requests. The response callback calls back into versionToInt, getAppVersionName and
 * saveAppVersion on this same instance.
 */
package com.solvefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.activity.MainActivity;
import com.app.MyApplication;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;
import com.utils.Util;

import java.io.File;

public class UpdateChecker {

	private static UpdateChecker instance = null;

	private UpdateChecker() {

	}

	/**
	 * Creates the shared instance on the first call; every later call returns that same object.
	 */
	public static UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}

	/**
	 * When flag is true, context must be a MainActivity, because its progressHud is shown here and
	 * the callback dismisses it after the request.
	 */
	public void checkUpdate(final Context context, final boolean flag) {
		SharedPreferences preferences = MyApplication.getInstance().preferences;
		String ipAsddress = preferences.getString("WebSrv", "");
		int webSrvPort = preferences.getInt("WebSrv_Port", 0);
		// A port of 0 is the preference default, so it means no port has been saved.
		if (ipAsddress == null || ipAsddress.equals("") || webSrvPort == 0) {
			LogUtil.logDebug(context.getString(R.string.url_erorr));
			return;
		}
		if (flag) {
			((MainActivity) context)
					.progressHud
					.showWithStatus(context.getString(R.string.In_the_load));
		}
		String path = Util.getServerUrl() + "/AppUpgrade";

		// ostype is always "2" and each timeout is 5000 ms; the callback keeps this checker, the
		// flag and the context for use when the reply arrives.
		com.zhy.http.okhttp.OkHttpUtils
				.post()
				.url(path)
				.addParams("ostype", "2")
				.addParams("osversion", getOsVersion())
				.addParams("appversion", getAppVersionName())
				.addParams("devcode", getImei())
				.addParams("phonetype", getDeviceModel())
				.addParams("pid", Constant.testChannelName)
				.addParams("appname", getAppName())
				.build()
				.readTimeOut(5000)
				.writeTimeOut(5000)
				.connTimeOut(5000)
				.execute(new UpdateResponseCallback(this, flag, context));
	}

	/**
	 * 检测资源更新
	 */
	public void checkResourceUpdate() {
		SharedPreferences preferences = MyApplication.getInstance().preferences;
		String ipAsddress = preferences.getString("WebSrv", "");
		int webSrvPort = preferences.getInt("WebSrv_Port", 0);

		if (ipAsddress == null || ipAsddress.equals("") || webSrvPort == 0) {
			LogUtil.logDebug(MyApplication.getAppContext().getString(R.string.url_erorr));
			return;
		}

		String resUrl = Util.getServerUrl() + "/updateresource";

		// Sends the same device fields as checkUpdate, but sends resversion in place of pid and
		// appname, and needs no Context or progress display.
		com.zhy.http.okhttp.OkHttpUtils
				.post()
				.url(resUrl)
				.addParams("ostype", "2")
				.addParams("osversion", getOsVersion())
				.addParams("appversion", getAppVersionName())
				.addParams("devcode", getImei())
				.addParams("phonetype", getDeviceModel())
				.addParams("resversion", getResVersion())
				.build()
				.readTimeOut(5000)
				.writeTimeOut(5000)
				.connTimeOut(5000)
				.execute(new ResInfoCallback(this));
	}

	public String getOsVersion() {
		String os = android.os.Build.VERSION.RELEASE;
		return os;
	}

	/**
	 * Returns the empty string if the package lookup throws, which versionToInt turns into 0.
	 */
	public String getAppVersionName() {
		String version = "";
		try {
			PackageManager pm = MyApplication.getInstance()
					.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(MyApplication.getInstance()
					.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return version;
	}

	/**
	 * Drops every dot and parses the rest as a short: "1.2.3" becomes "123", which gives 123, and
	 * the empty string gives 0.
	 */
	public int versionToInt(String version) {
		return version.length() > 0 ? Short.parseShort(version
				.replaceAll("\\.", "")) : 0;
	}

	/**
	 * Uses MyApplication.imei when it is set; otherwise asks TelephonyManager for the device id
	 * and prefixes "IMEI-", so a null id gives just "IMEI-". The looked-up value is not stored
	 * back into MyApplication.imei.
	 */
	public String getImei() {
		String imei = "";
		if (MyApplication.imei != null) {
			imei = MyApplication.imei;
			return imei;
		}

		if (imei == null || imei.length() <= 0) {
			TelephonyManager telephonyManager = (TelephonyManager) MyApplication
					.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
			if (imei == null) {
				imei = "";
			}
			imei = "IMEI-" + imei;
		}
		return imei;
	}

	public String getDeviceModel() {
		String model = android.os.Build.MANUFACTURER + " "
				+ android.os.Build.MODEL;
		return model;
	}

	/**
	 * Reports the saved RES_VERSION_KEY only when the resource directory exists and lists at least
	 * one entry; otherwise the server is told "0".
	 */
	public static String getResVersion() {
		File file = new File(Constant.RES_TARGET_PATH);
		if (file.isDirectory() && file.list().length > 0) {
			SharedPreferences preferences = MyApplication.getInstance().preferences;
			String version = preferences.getString("RES_VERSION_KEY",
					"0");
			return version;
		}
		return "0";
	}

	/**
	 * Returns this package's label from PackageManager, with an empty label returned as "".
	 */
	public static String getAppName() {
		String appName = "";

		PackageManager pm = null;
		ApplicationInfo appInfo = null;

		try {
			pm = MyApplication.getInstance().getPackageManager();
			appInfo = pm.getApplicationInfo(MyApplication.getInstance()
					.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		appName = (String) pm.getApplicationLabel(appInfo);
		if (TextUtils.isEmpty(appName)) {
			appName = "";
		}
		return appName;
	}

	/**
	 * 保存版本号
	 */
	public void saveAppVersion(Context context) {
		// Writes the installed version name under APP_VERSION, replacing the server version the
		// callback may have stored; if the package lookup fails, an empty string is written.
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		MyApplication.getInstance().preferencesEditor.putString(
				"APP_VERSION", version);
		MyApplication.getInstance().preferencesEditor.commit();

	}
}
