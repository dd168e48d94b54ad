/*
 * Runs the launch screen. It picks a layout from the package type and channel, asks for the server
 * list, and then reacts to the resulting SrvBean event by loading remote ads and config, reporting
 * the channel, and either auto-logging in or waiting for a tap on the read button. Timed steps go
 * through commandHandler, whose integer commands (display, to-main, auto-login, SDK results) run
 * in order on its looper after network callbacks. Binary replies arrive in onDataReceived, which
 * routes them by packet type to the login, user-info, cloud-config and buy handlers. The static
 * openTimes counter, persisted as openTime_splash, and the stored IS_SINGLE_OR_PLATFORM flag
 * decide whether a launch goes to the pre-read story screen or to MainActivity.
 */
package com.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.MainActivity;
import com.activity.bookInfo.PreReadStoryActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.bean.SrvBean;
import com.book.BookPreRead;
import com.common.BookInfoConstant;
import com.common.Constant;
import com.common.MiConstant;
import com.db.BookShelf;
import com.db.BookShelfManager;
import com.db.MiInfoManager;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.net.SrvUtil;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.solvefen.UpdateChecker;
import com.utils.DateUtils;
import com.utils.LogUtil;
import com.utils.SharedManager;
import com.utils.Util;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Message;
import java.lang.ref.WeakReference;

/**
 * progressHud, showToast, openActivity, sendRequest and app are inherited from BaseActivity, since
 * this class declares none of them.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener, com.xiaomi.gamecenter.sdk.e {
	public RelativeLayout bgLayout = null;
	public ImageView iconView = null;
	public TextView websiteText = null;
	public ImageView shoufaView = null;
	public ImageView bgImage = null;
	public TextView firstLineText = null;
	public TextView secondLineText = null;
	public TextView readText = null;
	public RelativeLayout navigationRoot = null;
	public ImageView navigationCover = null;
	/**
	 * Command codes for commandHandler; each DELAY_ constant beside a command is the delay in
	 * milliseconds used when that command is scheduled, e.g. COMMAND_TO_LOGIN fires 4000 ms after
	 * onCreate.
	 */
	static final int COMMAND_AUTO_LOGIN = 5;
	private static final int DELAY_AUTO_LOGIN = 2000;
	static final int COMMAND_TO_LOGIN = 6;
	private static final int DELAY_TO_LOGIN = 4000;
	static final int COMMAND_DISPLAY = 7;
	private static final int DELAY_DISPLAY = 2000;
	static final int COMMAND_TO_MAIN = 8;
	private static final int DELAY_TO_MAIN = 1000;
	/**
	 * Error and SDK-result commands are sent without delay; the 8000x codes are posted from a(int,
	 * MiAccountInfo) so their UI work runs on the handler's looper.
	 */
	static final int COMMAND_ERROR_MESSAGE = 100;
	static final int COMMAND_XIAOMI_SUCCESS = 80000;
	static final int COMMAND_XIAOMI_LOGIN_FAILED = 80001;
	static final int COMMAND_XIAOMI_CANCEL = 80002;
	static final int COMMAND_XIAOMI_LOGIN_PROCESS = 80003;
	/**
	 * Holds the activity only weakly; onDestroy clears its queue so delayed commands never reach a
	 * destroyed screen.
	 */
	final MyHandler commandHandler = new MyHandler(this);
	/**
	 * Set while a login started by the read button is running, so a second tap shows a warning
	 * instead of starting another; cleared on SDK failure and on the direct-channel shortcut
	 * paths.
	 */
	public boolean loginInProgress = false;
	/**
	 * Launch counter loaded from the openTime_splash preference in onCreate and incremented after
	 * the Mi-channel login reply or the direct-channel first read; 0 means first launch, 1 second,
	 * anything higher later launches.
	 */
	public static int openTimes = 0;
	/**
	 * Set in handleLoginResult to 0 on the first counted launch and to 1 on later ones.
	 */
	public static int launchState = 0;
	/**
	 * Becomes true after any non-zero SDK result and enables the background-tap retry in onClick;
	 * miLoginStarted then blocks a second retry until the next result resets it.
	 */
	private boolean miLoginFailed = false;
	private boolean miLoginStarted = false;
	Handler uiHandler = new SplashHandler(this);
	/**
	 * Book description filled by loadSingleBookInfo and consumed by addSingleBookToShelf, so the
	 * loader must run first or the shelf entry gets an empty name and zero ids.
	 */
	String bookName = "";
	String bookCover = "";
	String bookAccount = "";
	long bookCryptoId = 0l;
	int bookCompress = 0;
	private int chapter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Launched again from the launcher while the task is already running
		if (!this.isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					// Finishing here keeps a second splash from stacking on top of the running
					// task, and returning skips all view and network work.
					finish();
					return;
				}
			}
		}
		// The launch counter is restored before initViews and the flows below read it.
		SplashActivity.openTimes = Integer.valueOf(MyApplication.getInstance().preferences.getInt("openTime_splash", 0)).intValue();
		initViews();
		// Platform packages fetch the server list; only the Mi and direct-login channels switch to
		// the white intro with icon and text lines, while the rest keep the layout set in
		// initViews.
		if (Constant.packageType == Constant.PackageType.PLATFORM) {
			SrvUtil.getInstance().fetchServerList();
			if (Util.isMiLoginChannel()
					|| Util.isDirectLoginChannel()) {
				bgLayout.setBackgroundColor(getResources().getColor(R.color.white));
				shoufaView.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);
				websiteText.setVisibility(View.VISIBLE);
				firstLineText.setVisibility(View.VISIBLE);
				secondLineText.setVisibility(View.VISIBLE);
			}
		} else {
			// Non-user channels of single-book packages clear the stored account on each launch;
			// the first install also sets a ticket count of 30 for the built-in book, guarded by
			// the single_book_install flag so it happens once.
			if (!Util.isUserChannel()) {
				MyApplication.getInstance().preferencesEditor.putString("Account", "");
				MyApplication.getInstance().preferencesEditor.commit();
				if (this.app.preferences.getBoolean("single_book_install", true)) {
					LogUtil.logDebug("单本首次安装,奖励10穿越票");
					this.app.preferencesEditor.putBoolean("single_book_install", false).commit();
					MiInfoManager.getInstance().setTicketCount(BookInfoConstant.bookInfoCount, 30l);
				}
			}
			SrvUtil.getInstance().fetchServerList();
			// Every single-book package except GONGSHA and SSSWYNR leaves for SingleBookActivity
			// after 4000 ms; those two wait for the read button instead.
			if (Constant.packageType != Constant.PackageType.GONGSHA
					&& Constant.packageType != Constant.PackageType.SSSWYNR) {
				commandHandler.sendEmptyMessageDelayed(COMMAND_TO_LOGIN, DELAY_TO_LOGIN);
			}
		}
		// Launch time is saved as APP_OPEN; onBackPressed stores the matching APP_CLOSE.
		MyApplication.getInstance().preferencesEditor.putLong("APP_OPEN", System.currentTimeMillis());
		MyApplication.getInstance().preferencesEditor.commit();
	}
	
	/**
	 * Binds views and applies the per-package look; for SHOUMU and the white-background group it
	 * schedules COMMAND_DISPLAY, which 2000 ms later swaps to the book background and reveals the
	 * read button.
	 */
	public void initViews() {
		bgLayout = (RelativeLayout) findViewById(R.id.bg);
		iconView = (ImageView) findViewById(R.id.icon_iv);
		websiteText = (TextView) findViewById(R.id.website_tv);
		shoufaView = (ImageView) findViewById(R.id.shoufa_iv);
		bgImage = (ImageView) findViewById(R.id.bg_iv);
		firstLineText = (TextView) findViewById(R.id.first_line_tv);
		secondLineText = (TextView) findViewById(R.id.second_line_tv);
		readText = (TextView) findViewById(R.id.read_tv);
		readText.setOnClickListener(this);
		bgLayout.setOnClickListener(this);
		navigationRoot = (RelativeLayout) findViewById(R.id.navigation_root);
		navigationCover = (ImageView) findViewById(R.id.navigation_scale_cover);
		if (Constant.packageType == Constant.PackageType.PLATFORM) {
			bgLayout.setBackgroundColor(getResources().getColor(R.color.white));
			// The h_mi test channel hides the website text too; every other platform channel keeps
			// it.
			if (TextUtils.equals(Constant.testChannelName, "h_mi")) {
				shoufaView.setVisibility(View.GONE);
				websiteText.setVisibility(View.GONE);
			} else {
				shoufaView.setVisibility(View.GONE);
			}
		} else if (Constant.packageType == Constant.PackageType.STAY) {
			bgLayout.setBackgroundResource(R.drawable.single_book_bg);
			iconView.setVisibility(View.GONE);
			websiteText.setVisibility(View.GONE);
		} else if (Constant.packageType == Constant.PackageType.DREAM) {
			bgLayout.setBackgroundResource(R.drawable.single_book_bg);
			iconView.setVisibility(View.GONE);
			websiteText.setVisibility(View.GONE);
		} else if (Constant.packageType == Constant.PackageType.SHOUMU) {
			if (Util.isUserChannel()) {
				bgImage.setVisibility(View.VISIBLE);
				iconView.setVisibility(View.GONE);
				websiteText.setVisibility(View.GONE);
			}
			commandHandler.sendEmptyMessageDelayed(COMMAND_DISPLAY, DELAY_DISPLAY);
		} else if (Constant.packageType == Constant.PackageType.JINDI || Constant.packageType == Constant.PackageType.SIWANG
				|| Constant.packageType == Constant.PackageType.XIAOYUAN
				|| Constant.packageType == Constant.PackageType.SSSWYNR
				|| Constant.packageType == Constant.PackageType.GONGSHA) {
			bgLayout.setBackgroundColor(getResources().getColor(R.color.white));
			shoufaView.setVisibility(View.GONE);
			commandHandler.sendEmptyMessageDelayed(COMMAND_DISPLAY, DELAY_DISPLAY);
		}
		// Any running background service connection is stopped and unbound here, so a login from
		// this screen starts with a fresh binding; handleLoginResult binds it again on success.
		if (MyApplication.getInstance().backService != null) {
			MyApplication.getInstance().backService.stopConnection();
			MyApplication.getInstance().unbindBackService();
		}
	}

	@Override
	public void onDataReceived(byte[] buf, int packetType) {
		try {
			BytesReader reader = new BytesReader(buf);
			int result;
			// 4097: login, 8193: user info, 8517: cloud config, 8531: buy book
			if (packetType == 4097) {
				// Only the login reply has its status read here; the other handlers read their own
				// status word.
				result = reader.readShort();
				handleLoginResult(reader, result);
			} else if (packetType == 8193) {
				handleUserInfo(reader);
			} else if (packetType == 8517) {
				handleConfigResponse(buf, packetType);
			} else if (packetType == 8531) {
				handleBuyResult(buf, packetType);
			}
			reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}

	@Override
	public void onMessageReceived(int packetType) {
		if (packetType == 4096
				|| packetType == 4113) {
			if (packetType == 4113) {
				MyApplication.getInstance().preferencesEditor.putString("OpenID", "");
				MyApplication.getInstance().preferencesEditor.commit();
				loginInProgress = false;
				byte loginType = (byte) SharedManager.getInstance().getLoginType();
				if (loginType == 5
						|| loginType == 6) {
					MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_ID", "");
					MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
					MyApplication.getInstance().preferencesEditor.commit();
				}
			}
			// On the Mi channel the flow stays on this screen with an error toast in pre-read mode
			// ("0") or on a first launch; otherwise, and on every other channel, it moves on to
			// MainActivity.
			if (Util.isMiLoginChannel()) {
				if (TextUtils.equals(MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance().cloudConfig.isSingle), "0")) {
					showToast(getResources().getString(R.string.network_err_login_unsuccess));
				} else {
					if (SplashActivity.openTimes == 0) {
						showToast(getResources().getString(R.string.network_err_login_unsuccess));
					} else {
						this.openActivity(MainActivity.class);
						this.finish();
					}
				}
			} else {
				this.openActivity(MainActivity.class);
				this.finish();
			}
		} else if (packetType == 8516 && (Util.isMiLoginChannel() || Util.isDirectLoginChannel())) {
			commandHandler.sendEmptyMessageDelayed(COMMAND_TO_MAIN, DELAY_TO_MAIN);
		}
		progressHud.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Removing every callback and message (null token) cancels pending delayed commands such
		// as COMMAND_TO_LOGIN, so they can't open screens after this one is gone.
		commandHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBackPressed() {
		MyApplication.getInstance().preferencesEditor.putLong("APP_CLOSE", System.currentTimeMillis());
		MyApplication.getInstance().preferencesEditor.commit();
		LogReport.getInstance().reportClientLog("duration", null, "single_online_duration", -1l);
		showExitDialog();
	}

	/**
	 * Handles SrvBean events on the main thread. Type 0 unregisters from the bus so later SrvBean
	 * posts are ignored, logs a first-install event once via the firstStart flag, logs the open,
	 * and fires the ad, config and channel requests for single-book packages and the Mi and direct
	 * channels. Types -1, -2 and any other value schedule COMMAND_TO_MAIN on Mi and direct
	 * channels so the screen still moves on.
	 */
	public void onEventMainThread(SrvBean bean) {
		switch (bean.getType()) {
		case 0:
			EventBus.getDefault().unregister(this);
			if (this.app.preferences.getBoolean("firstStart", true)) {
				LogUtil.logDebug("首次安装");
				this.app.preferencesEditor.putBoolean("firstStart", false).commit();
				LogReport.getInstance().reportPlatformLog("install", "2", null, -1l);
				LogReport.getInstance().reportClientLog("install", "2", null, -1l);
			}
			LogReport.getInstance().reportClientLog("action", null, "single_open_app", -1l);
			LogReport.getInstance().reportPlatformLog("action", null, "btn_open_app", -1l);
			if (Constant.packageType != Constant.PackageType.PLATFORM
					|| Util.isMiLoginChannel()
					|| Util.isDirectLoginChannel()) {
				loadAdvertisement();
				loadAppConfig();
				sendChannelInfo();
			}
			break;
		case -1:
			if (Constant.packageType == Constant.PackageType.PLATFORM) {
				showToast(getResources().getString(R.string.request_server_list_err));
			}
			if (Util.isMiLoginChannel()
					|| Util.isDirectLoginChannel()) {
				commandHandler.sendEmptyMessageDelayed(COMMAND_TO_MAIN, DELAY_TO_MAIN);
			}
			break;
		case -2:
			if (Constant.packageType == Constant.PackageType.PLATFORM) {
				showToast(getResources().getString(R.string.request_server_list_err));
			}
			if (Util.isMiLoginChannel()
					|| Util.isDirectLoginChannel()) {
				commandHandler.sendEmptyMessageDelayed(COMMAND_TO_MAIN, DELAY_TO_MAIN);
			}
			break;
		default:
			if (Util.isMiLoginChannel()
					|| Util.isDirectLoginChannel()) {
				commandHandler.sendEmptyMessageDelayed(COMMAND_TO_MAIN, DELAY_TO_MAIN);
			}
			break;
		}
		// Plain platform channels (neither Mi nor direct) check resources and start autoLogin 2000
		// ms later, for every event type including failures.
		if (Constant.packageType == Constant.PackageType.PLATFORM
				&& !Util.isMiLoginChannel()
				&& !Util.isDirectLoginChannel()) {
			UpdateChecker.getInstance().checkResourceUpdate();
			commandHandler.sendEmptyMessageDelayed(COMMAND_AUTO_LOGIN, DELAY_AUTO_LOGIN);
		}
	}
	
	/**
	 * Tries stored credentials in order: first the phone-and-token set sent as request 4096, then
	 * a third-party open id and token sent through sendLogin, then the saved SDK id and token for
	 * login type 5; with none of them it goes straight to MainActivity. The first two paths record
	 * themselves in logint_type_from so handleLoginResult can store the matching ACCOUNT_TYPE.
	 */
	public void autoLogin() {
		String phone = MyApplication.getInstance().preferences.getString("", "");
		String token = MyApplication.getInstance().preferences.getString("Token", "");
		String account = MyApplication.getInstance().preferences.getString("Account", "");
		String openId;
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(account)) {
			MyApplication.getInstance().preferencesEditor.putInt("logint_type_from", 1);
			MyApplication.getInstance().preferencesEditor.commit();
			PackageInfo packageInfo;
			String packageVersion = "";
			try {
				// If the lookup fails, packageVersion stays empty and versionCode becomes 0.
				packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
				packageVersion = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The version name loses its dots and is read as a short, e.g. "1.2.3" gives 123; a
			// name with letters, or one above 32767 once joined, throws NumberFormatException,
			// which nothing here catches.
			short versionCode = packageVersion.length() > 0 ? Short.parseShort(packageVersion.replaceAll("\\.", "")) : 0;
			// Fixed-width layout read by position: version, a constant 1, OS version (8), model
			// (64), IMEI (64), +86 phone (48), a 256-byte blank field, a flag byte of 1, token
			// (32), device id (32) and channel (32); widths and order must stay as they are.
			BytesWriter writer = new BytesWriter();
			writer.writeInt(versionCode);
			writer.writeInt(1);
			writer.writeFixedString(MyApplication.osVersion, 8);
			writer.writeFixedString(MyApplication.model, 64);

			String imei = MyApplication.imei;
			writer.writeFixedString(imei, 64);

			writer.writeFixedString("+86" + phone, 48);
			writer.writeFixedString("", 256);
			writer.writeByte((byte) 0x01);
			writer.writeFixedString(token, 32);
			writer.writeFixedString(Util.getDeviceId(), 32);
			writer.writeFixedString(Constant.testChannelName, 32);
			sendRequest(writer.toByteArray(), 4096);
		} else {
			openId = MyApplication.getInstance().preferences.getString("OpenID", "");
			String openToken = MyApplication.getInstance().preferences.getString("OpenToken", "");
			String unionId = MyApplication.getInstance().preferences.getString("UnionID", "");
			byte loginType = (byte) SharedManager.getInstance().getLoginType();
			String openId2 = MyApplication.getInstance().preferences.getString("XIAOMI_OPEN_ID", "");
			String openToken2 = MyApplication.getInstance().preferences.getString("XIAOMI_OPEN_TOKEN", "");

			// && binds tighter than ||, so this accepts login type 1 or the 120 to 150 range, and
			// only when both an open id and an open token are stored.
			if ((
					(loginType == 1 || loginType >= 120 && loginType <= 150)
					&& !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(openToken)
			)) {
				MyApplication.getInstance().preferencesEditor.putInt("logint_type_from", 2);
				MyApplication.getInstance().preferencesEditor.commit();
				sendLogin(loginType, openId, openToken, unionId);
			} else if (loginType == 5 && !TextUtils.isEmpty(openId2) && !TextUtils.isEmpty(openToken2)) {
				sendLogin((byte) 5, openId2, openToken2, "");
			} else {
				openActivity(MainActivity.class);
				this.finish();
			}
		}
	}
	
	/**
	 * Processes the login reply, whose status is already read. 10000 stores the account, token and
	 * phone value from the fixed-width fields, rebinds the background service, maps
	 * logint_type_from to ACCOUNT_TYPE and requests user info. 10008 stores kick details keyed by
	 * the previous account and clears the session, and any other code clears the session and shows
	 * the server error text. Navigation afterwards does not depend on the result code.
	 */
	public void handleLoginResult(BytesReader reader, int result) {
		LogUtil.logDebug("login result:" + result);
		String account;
		String accountList;
		String token;
		String tmpAccountList;
		if (result == 10000) {
			account = reader.readPaddedString(48);
			token = reader.readPaddedString(32);
			// Widths 48, 32 and 16 must match the reply layout; a leading +86 is stripped before
			// storing, e.g. "+86123" becomes "123".
			accountList = reader.readPaddedString(16);
			tmpAccountList = accountList;
			if (accountList.contains("+86")) {
				tmpAccountList = accountList.replace("+86", "");
			}
			MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin", true);
			MyApplication.getInstance().preferencesEditor.putString("Account", account);
			MyApplication.getInstance().preferencesEditor.putString("Token", token);
			MyApplication.getInstance().preferencesEditor.putString("", tmpAccountList);
			MyApplication.getInstance().preferencesEditor.commit();
			app.isServiceBound = app.bindService(app.backServiceIntent, app.serviceConnection, Context.BIND_AUTO_CREATE);
			// Path 1 (phone and token) gives ACCOUNT_TYPE 1, path 2 (open id) gives 3, and path 3
			// (SDK login) gives 6; any other value leaves ACCOUNT_TYPE unchanged.
			int loginTypeFrom = MyApplication.getInstance().preferences.getInt("logint_type_from", -1);
			if (loginTypeFrom == 2) {
				MyApplication.getInstance().preferencesEditor.putInt("ACCOUNT_TYPE", 3);
			} else if (loginTypeFrom == 3) {
				MyApplication.getInstance().preferencesEditor.putInt("ACCOUNT_TYPE", 6);
			} else if (loginTypeFrom == 1) {
				MyApplication.getInstance().preferencesEditor.putInt("ACCOUNT_TYPE", 1);
			}
			MyApplication.getInstance().preferencesEditor.commit();
			requestUserInfo();
			TalkingDataAppCpa.onLogin(account);
		} else if (result == 10008) {
			// Only the login time is kept; the following fields are read just to move past them in
			// the fixed layout.
			long loginTime = reader.readLong();
			reader.readPaddedString(64);
			reader.readShort();
			reader.readPaddedString(8);
			reader.readPaddedString(64);
			String savedAccount = "";
			savedAccount = MyApplication.getInstance().preferences.getString("Account", "");
			// Kick markers are keyed by the account read just above, before the account is cleared
			// below, so these reads and writes must stay in this order.
			MyApplication.getInstance().preferencesEditor.putBoolean("isFromKick" + savedAccount, true);
			MyApplication.getInstance().preferencesEditor.putLong("kickLoginTime" + savedAccount, loginTime);
			MyApplication.getInstance().preferencesEditor.putInt("kickType" + savedAccount, 10267);
			MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin", false);
			MyApplication.getInstance().preferencesEditor.putString("Account", "");
			MyApplication.getInstance().preferencesEditor.putString("Token", "");
			MyApplication.getInstance().preferencesEditor.commit();
			showToast(MyApplication.getInstance().getErrorMessage(result));
			byte loginType = (byte) SharedManager.getInstance().getLoginType();
			if (loginType == 5
					|| loginType == 6) {
				MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_ID", "");
				MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
				MyApplication.getInstance().preferencesEditor.commit();
			}
		} else {
			MyApplication.getInstance().preferencesEditor.putString("Account", "");
			MyApplication.getInstance().preferencesEditor.putString("Token", "");
			MyApplication.getInstance().preferencesEditor.commit();
			showToast(MyApplication.getInstance().getErrorMessage(result));
			byte loginType = (byte) SharedManager.getInstance().getLoginType();
			if (loginType == 5
					|| loginType == 6) {
				MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_ID", "");
				MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
				MyApplication.getInstance().preferencesEditor.commit();
			}
		}
		// Mi channel routing: pre-read mode opens the story screen and keeps this one alive.
		// Otherwise openTimes picks the target: 0 loads the built-in book, adds it to the remote
		// collection when WebSrv and a port are stored, sends a chapter request for it and opens
		// the story screen; 1 brings MainActivity forward with open_type 1 and a slide transition;
		// higher values open MainActivity. The counter is then incremented and saved.
		if (Util.isMiLoginChannel()) {
			if (TextUtils.equals(MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance().cloudConfig.isSingle), "0")) {
				loginInProgress = false;
				loadSingleBookInfo();
				openActivity(PreReadStoryActivity.class);
			} else {
				if (SplashActivity.openTimes == 0) {
					launchState = 0;
					loadSingleBookInfo();
					if (Util.isMiLoginChannel()) {
						String webSrv = MyApplication.getInstance().preferences.getString("WebSrv", "");
						int webSrvPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
						account = MyApplication.getInstance().preferences.getString("Account", "");
						token = MyApplication.getInstance().preferences.getString("Token", "");
						if (!TextUtils.isEmpty(webSrv)
								&& webSrvPort != 0) {
								addBookToCollection(webSrv, webSrvPort, account, token);
						}
						sendChapterInfo((long)BookInfoConstant.bookInfoCount, 0, 0);
					} else {
						addSingleBookToShelf();
					}
					openActivity(PreReadStoryActivity.class);
				} else if (SplashActivity.openTimes == 1) {
					launchState = 1;
					Intent intent1 = new Intent(this, MainActivity.class);
					intent1.putExtra("open_type", 1);
					intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent1);
					overridePendingTransition(R.anim.new_push_left_in, R.anim.new_push_left_out);
				} else {
					launchState = 1;
					openActivity(MainActivity.class);
				}
				SplashActivity.openTimes ++;
				MyApplication.getInstance().preferencesEditor.putInt("openTime_splash", SplashActivity.openTimes);
				MyApplication.getInstance().preferencesEditor.commit();
			}
		} else {
			openActivity(MainActivity.class);
		}
		// In pre-read mode ("0") this screen is not finished, so it stays under the story screen;
		// in every other case it closes after navigating.
		if (!TextUtils.equals(MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance().cloudConfig.isSingle), "0")) {
			finish();
		}
	}
	
	/**
	 * The user-info request has an empty body; its reply arrives as packet 8193 and is parsed by
	 * handleUserInfo.
	 */
	public void requestUserInfo() {
		BytesWriter writer = new BytesWriter();
		sendRequest(writer.toByteArray(), 8192);
	}

	/**
	 * Reads the profile only when the status equals the value checked below, in the fixed order
	 * account (48), nickname (64), avatar URL (128), auth flag, money, flowers, through-card
	 * count, income, works, author flag and settings. It then posts LoginMsgBean(1001) for
	 * EventBus subscribers; any other status shows the server error text.
	 */
	public void handleUserInfo(BytesReader reader) {
		short errCode = reader.readShort();
		if (errCode == 0x36c1) {
			long count = 0l;
			MyApplication.getInstance().user.setAccount(reader.readPaddedString(48));
			MyApplication.getInstance().user.setNickName(reader.readPaddedString(64));
			MyApplication.getInstance().user.setImgUrl(reader.readPaddedString(128));
			byte isAuth = reader.readByte();
			if (isAuth == 0x01) {
				MyApplication.getInstance().user.setAuthed(true);
			} else {
				MyApplication.getInstance().user.setAuthed(false);
			}
			MyApplication.getInstance().user.setMoney(reader.readLong());
			MyApplication.getInstance().user.setFlowers(reader.readLong());
			MyApplication.getInstance().user.setThroughcard(reader.readLong());
			MyApplication.getInstance().user.setIncome(reader.readLong());
			count = reader.readLong();
			MyApplication.getInstance().user.setWorks(count);
			byte isAuthor = reader.readByte();
			MyApplication.getInstance().user.setIsauthor(isAuthor);
			MyApplication.getInstance().user.setSetting(reader.readLong());
			EventBus.getDefault().post(new LoginMsgBean(1001));
		} else {
			showToast(MyApplication.getInstance().getErrorMessage(errCode));
		}
	}

	/**
	 * Builds request 4113 with the same device header as autoLogin, then the login type, account
	 * and token (256 bytes each), a union id only for type 1 or the 120 to 150 range, and the
	 * channel name. Fields are fixed-width and positional, so adding or dropping the union id
	 * shifts where the channel name lands.
	 */
	public void sendLogin(byte loginType, String account, String token, String unionid) {
		PackageInfo packageInfo;
		String packageVersion = "";
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			packageVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		short versionCode = packageVersion.length() > 0 ? Short.parseShort(packageVersion.replaceAll("\\.", "")) : 0;
		BytesWriter writer = new BytesWriter();
		writer.writeInt(versionCode);
		writer.writeInt(1);
		writer.writeFixedString(MyApplication.osVersion, 8);
		writer.writeFixedString(MyApplication.model, 64);
		writer.writeFixedString(MyApplication.imei, 64);
		writer.writeByte(loginType);
		writer.writeFixedString(account, 256);
		writer.writeFixedString(token, 256);
		if ((
				loginType == 1
				|| loginType >= 120
				&& loginType <= 150
		)) {
			writer.writeFixedString(unionid, 256);
		}
		writer.writeFixedString(Constant.testChannelName, 32);
		sendRequest(writer.toByteArray(), 4113);
		LogUtil.logDebug("sendId:" + Integer.toHexString(4113));
	}

	/**
	 * Sends request 8516 with a zero long and a 64-byte label that joins the build's test channel
	 * and the runtime channel with an underscore, e.g. "a" and "b" give "a_b".
	 */
	public void sendChannelInfo() {
		String channelName = Util.getChannel(this);
		BytesWriter writer = new BytesWriter();
		writer.writeLong(0);
		writer.writeFixedString(Constant.testChannelName + "_" + channelName, 64);
		sendRequest(writer.toByteArray(), 8516);
	}

	/**
	 * Parses the cloud-config reply: the status is read as an unsigned short, a long is skipped,
	 * then come a 64-byte key and up to 1024 bytes of JSON. The four required keys are read with
	 * getString, so a missing one throws JSONException and leaves the later fields, including the
	 * saved IS_SINGLE_OR_PLATFORM, untouched. Optional keys are applied only when present and
	 * non-null.
	 */
	public void handleConfigResponse(byte[] buf, int msgId) {
		try {
			BytesReader reader = new BytesReader(buf);
			int code = reader.readUnsignedShort();
			if (code == 0x4e5c) {
				reader.readLong();
				String key = reader.readPaddedString(64);
				String content = reader.readPaddedLongString(1024);
				LogUtil.logDebug("key:" + key);
				LogUtil.logDebug("content:" + content);
				try {
					JSONObject configObj = new JSONObject(content);
					BookPreRead.getInstance().cloudConfig.isShowAdverView = configObj.getString("isShowAdverView");
					BookPreRead.getInstance().cloudConfig.isShowAddQQ = configObj.getString("isShowAddQQ");
					BookPreRead.getInstance().cloudConfig.isShowToolsBarShare = configObj.getString("isShowToolsBarShare");
					BookPreRead.getInstance().cloudConfig.isSingle = configObj.getString("isSingle");
					if (!configObj.isNull("NoJumpUntilEnd")) {
						if (configObj.has("NoJumpUntilEnd")) {
							BookPreRead.getInstance().cloudConfig.NoJumpUntilEnd = configObj.getString("NoJumpUntilEnd");
						}
					}
					if (!configObj.isNull("isOpenChuanyueTickets")) {
						if (configObj.has("isOpenChuanyueTickets")) {
							BookPreRead.getInstance().cloudConfig.isOpenChuanyueTickets = configObj.getString("isOpenChuanyueTickets");
							// A value of "0" turns Constant.debugMode off; any other value turns
							// it on.
							if (TextUtils.equals(BookPreRead.getInstance().cloudConfig.isOpenChuanyueTickets, "0")) {
								Constant.debugMode = false;
							} else {
								Constant.debugMode = true;
							}
						}
					}
					MyApplication.getInstance().preferencesEditor.putString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance().cloudConfig.isSingle);
					MyApplication.getInstance().preferencesEditor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block schedules COMMAND_TO_MAIN on Mi and direct channels whether or not
			// parsing worked, so navigation never waits on valid config.
			if (Util.isMiLoginChannel()
					|| Util.isDirectLoginChannel()) {
				commandHandler.sendEmptyMessageDelayed(COMMAND_TO_MAIN, DELAY_TO_MAIN);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == readText) {
			if (Util.isMiLoginChannel()
					|| Util.isDirectLoginChannel()) {
				if (!loginInProgress) {
					LogReport.getInstance().reportPlatformLog("action", null, "transfer_btn_start_game", -1l);
					loginInProgress = true;
					if (TextUtils.equals(MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance().cloudConfig.isSingle), "0")) {
						if (Util.isMiLoginChannel()) {
							progressHud.showWithStatus(getString(R.string.In_the_load));
							// The HUD shown here is dismissed by the SDK result commands in
							// commandHandler or by onDataReceived.
							com.xiaomi.gamecenter.sdk.c.a().a(this, this);
						} else if (Util.isDirectLoginChannel()) {
							openActivity(PreReadStoryActivity.class);
							loginInProgress = false;
						}
					} else {
						if (SplashActivity.openTimes == 0) {
							if (Util.isMiLoginChannel()) {
								progressHud.showWithStatus(getString(R.string.In_the_load));
								com.xiaomi.gamecenter.sdk.c.a().a(this, this);
							} else if (Util.isDirectLoginChannel()) {
								loadSingleBookInfo();
								addSingleBookToShelf();
								openActivity(PreReadStoryActivity.class);
								loginInProgress = false;
								SplashActivity.openTimes ++;
								MyApplication.getInstance().preferencesEditor.putInt("openTime_splash", SplashActivity.openTimes);
								MyApplication.getInstance().preferencesEditor.commit();
							}
						} else if (SplashActivity.openTimes == 1) {
							LogReport.getInstance().reportPlatformLog("action", null, "transfer_btn_cg", -1l);
							playEntranceAnimation();
						}
					}
				} else {
					showToast(getResources().getString(R.string.do_not_repeat_the_click));
				}
			} else {
				openActivity(PreReadStoryActivity.class);
				LogReport.getInstance().reportClientLog("action", null, "single_read_page_start", -1l);
			}
		} else if (v == bgLayout) {
			// A background tap retries the SDK call only after a failed attempt on a non-first
			// launch, and miLoginStarted allows one retry until a() reports again and resets it.
			if (SplashActivity.openTimes >= 1) {
				if (miLoginFailed) {
					if (!miLoginStarted) {
						miLoginStarted = true;
						com.xiaomi.gamecenter.sdk.c.a().a(this, this);
					}
				}
			}
		}
	}
	
	/**
	 * Hides the read button and runs the scale animation on the cover; setFillAfter keeps the end
	 * frame, and SplashAnimationListener receives the animation callbacks.
	 */
	public void playEntranceAnimation() {
		readText.setVisibility(View.GONE);
		Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_animation_splash);
		scaleAnimation.setAnimationListener(new SplashAnimationListener(this));
		scaleAnimation.setFillAfter(true);
		navigationCover.startAnimation(scaleAnimation);
	}

	@Override
	public void a(int code, MiAccountInfo info) {
		LogUtil.logDebug("milogin code:" + code);
		switch (code) {
		case -12:
			miLoginFailed = true;
			miLoginStarted = false;
			loginInProgress = false;
			MiConstant.payToken = "";
			commandHandler.sendEmptyMessage(COMMAND_XIAOMI_CANCEL);
			break;
		case -102:
			miLoginFailed = true;
			miLoginStarted = false;
			loginInProgress = false;
			MiConstant.payToken = "";
			commandHandler.sendEmptyMessage(COMMAND_XIAOMI_LOGIN_FAILED);
			break;
		case -18006:
			miLoginFailed = true;
			miLoginStarted = false;
			loginInProgress = false;
			MiConstant.payToken = "";
			commandHandler.sendEmptyMessage(COMMAND_XIAOMI_LOGIN_PROCESS);
			break;
		case 0:
			MiConstant.payToken = info.getSessionId();
			MiConstant.startTime = info.getUid();
			LogUtil.logDebug("MiConstant.mi_uid:" + MiConstant.startTime);
			commandHandler.sendEmptyMessage(COMMAND_XIAOMI_SUCCESS);
			break;
		default:
			miLoginFailed = true;
			miLoginStarted = false;
			loginInProgress = false;
			MiConstant.payToken = "";
			commandHandler.sendEmptyMessage(COMMAND_XIAOMI_LOGIN_FAILED);
			break;
		}
	}
	
	/**
	 * Posts {"data":[{"book_id":"<id>","state":"1"}]} to /book/collection/add on the stored web
	 * server with 5000 ms timeouts. The account parameter comes from getSavedAccount, while the
	 * account argument goes only to AddToShelfCallback. If building the JSON throws, nothing is
	 * sent.
	 */
	private void addBookToCollection(String ip, int port, String account, String token) {
		LogUtil.logDebug("account:" + account);
		JSONObject jsonObj = new JSONObject();
		String json = "";
		try {
			JSONArray jsonArr = new JSONArray();
			JSONObject subObj = new JSONObject();
			subObj.put("book_id", "" + BookInfoConstant.bookInfoCount);
			subObj.put("state", "1");
			jsonArr.put(subObj);
			jsonObj.put("data", jsonArr);
			json = jsonObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		LogUtil.logDebug("json :" + json);
		OkHttpUtils
		.post()
		.url("http://" + ip + ":" + port + "/book/collection/add")
		.addParams("account", MyApplication.getInstance().getSavedAccount())
		.addParams("token", token)
		.addParams("data", json)
		.build().readTimeOut(5000L).writeTimeOut(5000L)
		.connTimeOut(5000L)
		.execute(new AddToShelfCallback(this, account));
	}
	
	/**
	 * Stores the built-in book as a local shelf entry from the fields set by loadSingleBookInfo,
	 * stamped with the current time and marked as not updated; saveIfAbsent errors are printed,
	 * and LoginMsgBean(3) is posted either way.
	 */
	private void addSingleBookToShelf() {
		BookShelf bookShelf = new BookShelf();
		bookShelf.setBook_id(BookInfoConstant.bookInfoCount);
		bookShelf.setBookName(bookName);
		bookShelf.setBookCover(bookCover);
		bookShelf.setBook_account(bookAccount);
		bookShelf.setBook_cryptoid(bookCryptoId);
		bookShelf.setBook_compress(bookCompress);
		bookShelf.setChapter(chapter);
		bookShelf.setIsUpdate(0);
		bookShelf.setVest(0);
		long lastModifyTime = DateUtils.now();
		bookShelf.setModifyTime(lastModifyTime);
		bookShelf.setLastModifyTime(0L);
		try {
			BookShelfManager.getInstance().saveIfAbsent(bookShelf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(new LoginMsgBean(3));
	}
	
	/**
	 * Fills the book fields from string resources. The id and chapter resources are parsed as
	 * numbers, so a non-numeric value throws NumberFormatException; the cover string differs
	 * between the direct-login channel and the rest, and compression is fixed at 1.
	 */
	public void loadSingleBookInfo() {
		bookName = getResources().getString(R.string.single_book_name_display);
		bookAccount = getResources().getString(R.string.single_book_author_account);
		bookCryptoId = Long.parseLong(getResources().getString(R.string.single_book_eid));
		if (Util.isDirectLoginChannel()) {
			bookCover = "drawable://2130837882";
		} else {
			bookCover = "drawable://2130837881";
		}
		LogUtil.logDebug("book_cover:" + bookCover);
		chapter = Integer.parseInt(getResources().getString(R.string.single_book_chapter));
		bookCompress = 1;
	}
	
	/**
	 * Request 8530 carries the book id, the chapter and volume as shorts, and -1 as the final
	 * long; handleLoginResult calls it with chapter 0 and volume 0.
	 */
	public void sendChapterInfo(long book_id, int chapter, int vol) {
		BytesWriter writer = new BytesWriter();
		writer.writeLong(book_id);
		writer.writeShort(chapter);
		writer.writeShort(vol);
		writer.writeLong(-0x01l);
		sendRequest(writer.toByteArray(), 8530);
	}
	
	/**
	 * Reads a short status, skips a long and two ints, and only for the status checked below reads
	 * a 48-byte string, then money, flowers and through-card count into the app user. isBuy is set
	 * to 1 just before its test, so LoginMsgBean(12) and then LoginMsgBean(1001) are posted on
	 * every accepted reply.
	 */
	public void handleBuyResult(byte[] buf, int msgId) {
		try {
			BytesReader reader = new BytesReader(buf);
			short errorCode = reader.readShort();
			reader.readLong();
			reader.readInt();
			reader.readInt();
			LogUtil.logDebug("buy book result:" + errorCode);
			if (errorCode == 0x4e65) {
				reader.readPaddedString(48);
				long money = reader.readLong();
				long flowers = reader.readLong();
				long throughcard = reader.readLong();
				this.app.user.setMoney(money);
				this.app.user.setFlowers(flowers);
				this.app.user.setThroughcard(throughcard);
				BookPreRead.getInstance().price.isBuy = 1;
				if (BookPreRead.getInstance().price.isBuy != 0) {
					EventBus.getDefault().post(new LoginMsgBean(12));
				}
				EventBus.getDefault().post(new LoginMsgBean(1001));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}
	
	/**
	 * Requests the app_config key from /book/single/config through SplashQqCallback, but only when
	 * a WebSrv host and a non-zero port are stored; otherwise nothing is sent.
	 */
	public void loadAppConfig() {
		String ip = MyApplication.getInstance().preferences.getString("WebSrv", "");
		int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		MyApplication.getInstance().preferences.getString("Account", "");
		MyApplication.getInstance().preferences.getString("Token", "");
		if (!TextUtils.isEmpty(ip) && port != 0) {
			OkHttpUtils
			.post()
			.url("http://" + ip + ":" + port + "/book/single/config")
			.addParams("key", "app_config")
			.build().readTimeOut(5000L).writeTimeOut(5000L)
			.connTimeOut(5000L)
			.execute(new SplashQqCallback(this));
		}
	}
	
	/**
	 * Uses the same guard as loadAppConfig; posts ostype 1 and the test channel name as pid to
	 * /book/single/advertisement, and the reply goes to SplashAdCallback.
	 */
	public void loadAdvertisement() {
		String ip = MyApplication.getInstance().preferences.getString("WebSrv", "");
		int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		MyApplication.getInstance().preferences.getString("Token", "");
		if (!TextUtils.isEmpty(ip) && port != 0) {
			OkHttpUtils
			.post()
			.url("http://" + ip + ":" + port + "/book/single/advertisement")
			.addParams("ostype", "1")
			.addParams("pid", Constant.testChannelName)
			.build().readTimeOut(5000L).writeTimeOut(5000L)
			.connTimeOut(5000L)
			.execute(new SplashAdCallback(this));
		}
	}

	/**
	 * Runs the numbered commands on the looper of the thread that creates it, which is the main
	 * thread when the activity field is initialised; because the reference is weak, a message that
	 * arrives after the activity is collected is dropped.
	 */
	static class MyHandler extends Handler {
		private final WeakReference<SplashActivity> activityRef;

		public MyHandler(SplashActivity act) {
			activityRef = new WeakReference<SplashActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			SplashActivity act = activityRef.get();
			if (act != null) {
				switch (msg.what) {
				case SplashActivity.COMMAND_AUTO_LOGIN:
					act.autoLogin();
					break;
				case SplashActivity.COMMAND_TO_LOGIN:
					// SingleBookActivity is in this package, so it needs no import; the splash
					// closes behind it.
					act.openActivity(SingleBookActivity.class);
					act.finish();
					break;
				case SplashActivity.COMMAND_DISPLAY:
					// Swaps the intro for the single-book background and leaves only the read
					// button visible.
					act.shoufaView.setVisibility(View.GONE);
					act.bgImage.setVisibility(View.GONE);
					act.bgLayout.setBackgroundResource(R.drawable.single_book_bg);
					act.iconView.setVisibility(View.GONE);
					act.websiteText.setVisibility(View.GONE);
					act.firstLineText.setVisibility(View.GONE);
					act.secondLineText.setVisibility(View.GONE);
					act.readText.setVisibility(View.VISIBLE);
					break;
				case SplashActivity.COMMAND_TO_MAIN:
					act.bgImage.setVisibility(View.GONE);
					act.iconView.setVisibility(View.GONE);
					act.websiteText.setVisibility(View.GONE);
					act.firstLineText.setVisibility(View.GONE);
					act.secondLineText.setVisibility(View.GONE);
					// Pre-read mode and the first two launches show the navigation cover and the
					// read button, then wait for a tap. Later launches show the book cover and log
					// in at once, through the SDK call on Mi or through autoLogin on direct
					// channels.
					if (TextUtils.equals(MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance().cloudConfig.isSingle), "0")) {
						act.navigationRoot.setVisibility(View.VISIBLE);
						act.navigationCover.setVisibility(View.VISIBLE);
						act.readText.setVisibility(View.VISIBLE);
					} else {
						if (SplashActivity.openTimes == 0 || SplashActivity.openTimes == 1) {
							act.navigationRoot.setVisibility(View.VISIBLE);
							act.navigationCover.setVisibility(View.VISIBLE);
							act.readText.setVisibility(View.VISIBLE);
						} else {
							act.bgLayout.setBackgroundResource(R.drawable.navigate_cover_book);
							act.readText.setVisibility(View.GONE);
							if (Util.isMiLoginChannel()) {
								com.xiaomi.gamecenter.sdk.c.a().a(act, act);
							} else if (Util.isDirectLoginChannel()) {
								act.autoLogin();
							}
						}
					}
					break;
				case SplashActivity.COMMAND_ERROR_MESSAGE:
					act.showToast(act.getResources().getString(R.string.network_err_login_unsuccess));
					break;
				case SplashActivity.COMMAND_XIAOMI_SUCCESS:
					// Stops any bound background service, saves the SDK uid and session as the
					// stored open id and token, and sets logint_type_from to 3 so
					// handleLoginResult stores ACCOUNT_TYPE 6. It then sends login 4113 with the
					// type parsed from the LOGIN_TYPE_XIAOMI resource.
					if (MyApplication.getInstance().backService != null) {
						MyApplication.getInstance().backService.stopConnection();
						MyApplication.getInstance().unbindBackService();
					}
					MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_ID", "" + MiConstant.startTime);
					MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", MiConstant.payToken);
					MyApplication.getInstance().preferencesEditor.commit();
					MyApplication.getInstance().preferencesEditor.putInt("logint_type_from", 3);
					MyApplication.getInstance().preferencesEditor.commit();
					int login_type = Integer.parseInt(act.getResources().getString(R.string.LOGIN_TYPE_XIAOMI));
					SharedManager.getInstance().setLoginType(login_type);
					act.sendLogin((byte) login_type, "" + MiConstant.startTime, MiConstant.payToken, "");
					break;
				case SplashActivity.COMMAND_XIAOMI_LOGIN_FAILED:
					// Each of the three failure commands clears only the stored token, dismisses
					// the HUD and shows its own message; the stored open id is left as it is.
					MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
					MyApplication.getInstance().preferencesEditor.commit();
					act.progressHud.dismiss();
					act.showToast(act.getResources().getString(R.string.MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL));
					break;
				case SplashActivity.COMMAND_XIAOMI_CANCEL:
					MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
					MyApplication.getInstance().preferencesEditor.commit();
					act.progressHud.dismiss();
					act.showToast(act.getResources().getString(R.string.MI_XIAOMI_GAMECENTER_ERROR_CANCEL));
					break;
				case SplashActivity.COMMAND_XIAOMI_LOGIN_PROCESS:
					MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
					MyApplication.getInstance().preferencesEditor.commit();
					act.progressHud.dismiss();
					act.showToast("登录操作正在进行中");
					break;
				default:
					break;
				}
			}
		}
	}
}
