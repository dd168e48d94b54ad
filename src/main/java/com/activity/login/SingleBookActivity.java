/*
 * Single-book screen that shows a fixed cover, author, type and summary, and starts the reading
 * flow from its read button. On creation it preloads sounds on a thread, fetches advertisement and
 * config data over HTTP from the WebSrv host stored in preferences, and sends a channel request
 * through sendRequest. Binary replies reach onDataReceived and are routed by token to parsers that
 * read sequential fields with BytesReader, save login data to preferences, and update
 * MyApplication and BookPreRead's cloudConfig. onStop and onResume time how long the app spends in
 * the background and post a LoginMsgBean, which onEventMainThread handles.
 */
package com.activity.login;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.advertisement.PopupAdverActivity;
import com.activity.bookInfo.PreReadStoryActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.book.BookPreRead;
import com.common.Constant;
import com.common.ZhangYueConstant;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.utils.DateUtils;
import com.utils.LogUtil;
import com.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleBookActivity extends BaseActivity implements View.OnClickListener {

	// UI需要
	private TextView readButton = null;
	private ImageView coverView = null;
	private TextView authorTextView = null;
	private TextView kindTextView = null;
	private TextView bookInfoTextView = null;
	private LinearLayout moreWorksLayout = null;

	// 按钮处理需要
	private String bookDetails = "";
	/**
	 * initView overwrites these defaults with the intent extras, and getStringExtra yields null
	 * for any extra that is missing.
	 */
	private String bookId = "-1";
	private String bookName = "-1";
	private String bookCover = "-1";
	private String bookAccount = "";
	private long cryptoId = 0;
	private int compressFlag = 0;

	private String pendingAccount = "";
	private String pendingToken = "";

	/**
	 * Created along with the activity, so sendLoginRequest can be triggered by posting message
	 * 1000 to it.
	 */
	public final MyHandler uiHandler = new MyHandler(this);
	/**
	 * Counts retries after error 10121 in onLoginReply; handleAdFlag(true) runs only while the
	 * count is 0 or 1, so at most twice per activity instance.
	 */
	public int loginRetryCount = 0;

	private LayoutInflater layoutInflater = null;
	private View adView = null;
	private PopupWindow adPopup = null;
	private ImageView adImage = null;
	private LinearLayout adLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_book_page);
		initView();
	}

	public void initView() {
		// 读取传递过来的数据, map和list最好不要放到intent中做参数传递
		bookDetails = getIntent().getStringExtra("book_details");
		bookId = getIntent().getStringExtra("book_id");
		bookName = getIntent().getStringExtra("bookname");
		bookCover = getIntent().getStringExtra("bookcover");
		bookAccount = getIntent().getStringExtra("BOOK_ACCOUNT");
		cryptoId = getIntent().getLongExtra("BOOK_CRYPTOID", 0);
		compressFlag = getIntent().getIntExtra("BOOK_COMPRESS", 0);
		readButton = (TextView) findViewById(R.id.read_tv);
		readButton.setOnClickListener(this);
		coverView = (ImageView) findViewById(R.id.imageView);
		authorTextView = (TextView) findViewById(R.id.author_tv);
		kindTextView = (TextView) findViewById(R.id.kind_tv);
		bookInfoTextView = (TextView) findViewById(R.id.book_info_tv);
		moreWorksLayout = (LinearLayout) findViewById(R.id.more_works_rl);
		// An isShowAdverView of "0" hides the more-works entry and any other value shows it;
		// onConfigReply repeats this check once the server config arrives.
		if (BookPreRead.getInstance().cloudConfig.isShowAdverView.equals("0")) {
			moreWorksLayout.setVisibility(View.GONE);
		} else {
			moreWorksLayout.setVisibility(View.VISIBLE);
		}
		moreWorksLayout.setOnClickListener(new MoreWorksClickListener(this));
		coverView.setImageResource(R.drawable.single_book_detail); // 封面
		authorTextView.setText(getResources().getString(R.string.single_book_author_name));
		kindTextView.setText(getResources().getString(R.string.single_book_type));
		bookInfoTextView.setText(getResources().getString(R.string.single_book_summary));

		// Sound loading runs off the main thread, so onCreate does not wait for it.
		new Thread(new PreloadSoundRunnable(this)).start();

		// Both HTTP loads skip their request silently until a WebSrv host and a non-zero port are
		// stored.
		loadAdvertisement();
		loadConfig();
		
		sendPidRequest();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁的时候解除注册
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDataReceived(byte[] bytes, int token) {
		// Replies are dispatched only by token; any token other than these four is ignored here.
		if (token == 4097) {
			onLoginReply(bytes, token);
		} else if (token == 4099) {
			onQuickLoginReply(bytes, token);
		} else if (token == 8193) {
			onUserInfoReply(bytes, token);
		} else if (token == 8517) {
			onConfigReply(bytes, token);
		}
	}

	@Override
	public void onMessageReceived(int code) {
		// The progress indicator is dismissed whatever the message code is.
		progressHud.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == this.readButton) {
			// On this channel the reader opens only after onLoginReply has set zhangyueEnabled;
			// until then handleAdFlag(false) runs. Both branches log single_read_page_start.
			if (Util.isZhangYueChannel()) {
				if (ZhangYueConstant.zhangyueEnabled) {
					openActivity(PreReadStoryActivity.class);
				} else {
					handleAdFlag(false);
				}
				LogReport.getInstance().reportClientLog("action", null,
						"single_read_page_start", -1);
			} else {
				openActivity(PreReadStoryActivity.class);
				LogReport.getInstance().reportClientLog("action", null,
						"single_read_page_start", -1);
			}
		}
	}

	// 无论前台接收还是后台接收，都会在主线程执行
	public void onEventMainThread(LoginMsgBean event) {
		String appKey = "";
		switch (event.getType()) {
		// Type 1001 is posted by onUserInfoReply after the user fields are filled, and triggers
		// sendEmptyRequest only while Util.isLogin() is true.
		case 1001:
			if (Util.isLogin()) {
				sendEmptyRequest();
			}
			break;
		// Type 22 is posted by onResume after more than a minute in the background. The ad screen
		// opens unless isShowAdverView is "0", or adPopup exists and is already showing.
		case 22:
			appKey = "0" + Constant.testChannelName + Util.getVersionName(this);
			if (!BookPreRead.getInstance().cloudConfig.isShowAdverView.equals("0")) {
				if (adPopup != null) {
					if (!adPopup.isShowing()) {
						openActivity(PopupAdverActivity.class);
						LogReport.getInstance().reportClientLog("action", null,
								"single_ad_open", 0);
					}
				} else {
					openActivity(PopupAdverActivity.class);
					LogReport.getInstance().reportClientLog("action", null,
							"single_ad_open", 0);
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// commit writes synchronously, so APP_CLOSE is stored before the exit dialog appears.
		MyApplication.getInstance().preferencesEditor.putLong("APP_CLOSE", System.currentTimeMillis());
		MyApplication.getInstance().preferencesEditor.commit();
		LogReport.getInstance().reportClientLog("duration", null, "single_online_duration",
				-1);
		showExitDialog();
	}

	private void handleAdFlag(boolean isLastTryLogin) {
	}

	/**
	 * Builds a fixed-width packet in this order: version, the constant 1, OS version padded to 8,
	 * model to 64, imei to 64, the type byte, name and password to 256 each, and channel to 32. It
	 * is then sent with token 4113.
	 */
	public void sendLoginRequest(byte type, String name, String pwd) {
		String apkVersionName = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo info = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			apkVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		short apkVersion = 0;
		// The version is the versionName with its dots removed, for example "1.2.3" becomes 123;
		// it stays 0 when the package lookup fails and leaves the name empty.
		if (apkVersionName.length() > 0) {
			apkVersion = Short.parseShort(apkVersionName.replaceAll("\\.", ""));
		}
		BytesWriter bytesWriter = new BytesWriter();
		bytesWriter.writeInt(apkVersion);
		bytesWriter.writeInt(1);
		bytesWriter.writeFixedString(MyApplication.osVersion, 8);// 系统
																	// 版本
		bytesWriter.writeFixedString(MyApplication.model, 64);// 型号
		bytesWriter.writeFixedString(MyApplication.imei, 64);
		bytesWriter.writeByte(type);
		bytesWriter.writeFixedString(name, 256);
		bytesWriter.writeFixedString(pwd, 256);
		bytesWriter.writeFixedString(Constant.testChannelName, 32);      // 渠道号
		byte[] headData = bytesWriter.toByteArray();
		sendRequest(headData, 4113);
	}

	public void onLoginReply(byte[] bytes, int token) {
		try {
			BytesReader bytesReader = new BytesReader(bytes);
			if (token == 4097) {
				// Only token 4097 is parsed, and the reader is cleared either way.
				short errorCode = bytesReader.readShort();
				// On 10000 the reply continues with user ID (48), token (32) and phone (16), which
				// must be read in this order because BytesReader reads sequentially.
				if (errorCode == 10000) {
					progressHud.dismiss();
					String userID = bytesReader.readPaddedString(48);
					String userToken = bytesReader.readPaddedString(32);
					String phone = bytesReader.readPaddedString(16);
					// replace removes every "+86" in the string, not only a leading one.
					if (phone.contains("+86")) {
						phone = phone.replace("+86", "");
					}
					LogUtil.logDebug("userID: " + userID + " phone:" + phone);
					// Credentials and the open ID/key pair are committed before the heartbeat and
					// navigation, so later screens can read them from preferences.
					MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin", true);
					MyApplication.getInstance().preferencesEditor.putString("Account", userID);
					MyApplication.getInstance().preferencesEditor.putString("Token", userToken);
					MyApplication.getInstance().preferencesEditor.putString("", phone);
					MyApplication.getInstance().preferencesEditor.putString("OpenID", ZhangYueConstant.zhangyueAppId);
					MyApplication.getInstance().preferencesEditor.putString("OpenToken", ZhangYueConstant.zhangyueAppKey);
					MyApplication.getInstance().preferencesEditor.commit();

					TalkingDataAppCpa.onLogin(userID);
					ZhangYueConstant.zhangyueEnabled = true;
					sendHeartbeat();

					openActivity(PreReadStoryActivity.class);
				} else if (errorCode == 10121) {
					MyApplication.getInstance().preferencesEditor.putString("OpenID", "");
					MyApplication.getInstance().preferencesEditor.putString("OpenToken", "");
					MyApplication.getInstance().preferencesEditor.commit();
					showToast(MyApplication.getInstance().getErrorMessage(errorCode));

					progressHud.dismiss();

					if (loginRetryCount <= 1) {
						handleAdFlag(true);
						loginRetryCount++;
					}
				} else {
					MyApplication.getInstance().preferencesEditor.putString("OpenID", "");
					MyApplication.getInstance().preferencesEditor.putString("OpenToken", "");
					MyApplication.getInstance().preferencesEditor.commit();
					showToast(MyApplication.getInstance().getErrorMessage(errorCode));
					progressHud.dismiss();
				}
			}
			bytesReader.clear();
		} catch (Exception e) {
			e.printStackTrace();
			progressHud.dismiss();
			MyApplication.getInstance().preferencesEditor.putString("OpenID", "");
			MyApplication.getInstance().preferencesEditor.putString("OpenToken", "");
			MyApplication.getInstance().preferencesEditor.commit();
		}
	}

	public void onQuickLoginReply(byte[] bytes, int token) {
		try {
			BytesReader bytesReader = new BytesReader(bytes);
			// Here success is 10100, read as an unsigned short, followed by user ID (48) and token
			// (32).
			int code = bytesReader.readUnsignedShort();
			if (code == 10100) {
				String userID = bytesReader.readPaddedString(48);
				String token2 = bytesReader.readPaddedString(32);

				LogUtil.logDebug("UserID:" + userID);
				MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin", true);
				MyApplication.getInstance().preferencesEditor.putString("Account", userID);
				MyApplication.getInstance().preferencesEditor.putString("Token", token2);
				MyApplication.getInstance().preferencesEditor.putString("OpenID", ZhangYueConstant.zhangyueAppId);
				MyApplication.getInstance().preferencesEditor.putString("OpenToken", ZhangYueConstant.zhangyueAppKey);
				MyApplication.getInstance().preferencesEditor.commit();
				// The in-memory user is updated as well, with the nickname reset to empty.
				MyApplication.getInstance().user.account = userID;
				MyApplication.getInstance().user.nickName = "";

				openActivity(PreReadStoryActivity.class);
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(code));
			}
			if (bytesReader != null) {
				bytesReader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including exceptions, so the progress indicator never stays up
			// after this reply.
			progressHud.dismiss();
		}
	}

	/**
	 * Sends an empty payload under token 8192.
	 */
	public void sendHeartbeat() {
		BytesWriter bytesWriter = new BytesWriter();
		byte[] heartData = bytesWriter.toByteArray();
		sendRequest(heartData, 8192);
	}

	public void onUserInfoReply(byte[] bytes, int token) {
		try {
			BytesReader bytesReader = new BytesReader(bytes);
			short errorCode = bytesReader.readShort();
			// On 14017 the fields must be read in exactly this order and width: account 48,
			// nickname 64, image URL 128, a level byte, five longs, an author byte and a settings
			// long.
			if (errorCode == 14017) {
				MyApplication.getInstance().user.setAccount(bytesReader.readPaddedString(48));
				MyApplication.getInstance().user.setNickName(bytesReader.readPaddedString(64));
				LogUtil.logDebug("nickname:" + MyApplication.getInstance().user.nickName);
				MyApplication.getInstance().user.setImgUrl(bytesReader.readPaddedString(128));
				byte comment_level = bytesReader.readByte();
				// Only a level of exactly 1 marks the user as authed; any other byte clears it.
				if (comment_level == 1) {
					MyApplication.getInstance().user.setAuthed(true);
				} else {
					MyApplication.getInstance().user.setAuthed(false);
				}

				MyApplication.getInstance().user.setMoney(bytesReader.readLong());
				MyApplication.getInstance().user.setFlowers(bytesReader.readLong());
				MyApplication.getInstance().user.setThroughcard(bytesReader.readLong());
				MyApplication.getInstance().user.setIncome(bytesReader.readLong());
				MyApplication.getInstance().user.setWorks(bytesReader.readLong());
				MyApplication.getInstance().user.setIsauthor(bytesReader.readByte());
				MyApplication.getInstance().user.setSetting(bytesReader.readLong());

				// 发出消息
				EventBus.getDefault().post(new LoginMsgBean(1001));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop stamps lastTime and sets loginChecked when the app goes to the background; here
		// the flag is cleared, so each background stay is measured once.
		if (!Util.isAppInBackground(this)) {
			if (MyApplication.getInstance().loginChecked) {
				MyApplication.getInstance().loginChecked = false;
				LogUtil.logDebug("MyApplication.getInstance().isBackRun = " + MyApplication.getInstance().loginChecked);
				MyApplication.getInstance().startTime = DateUtils.now();
				LogUtil.logDebug("MyApplication.getInstance().foregRunTime = "
						+ MyApplication.getInstance().startTime);
				long totalBackRunTime = MyApplication.getInstance().startTime - MyApplication.getInstance().lastTime;
				LogUtil.logDebug("MyApplication.getInstance().backRunTotalTime = " + totalBackRunTime);
				// Example: a gap of 65000 between startTime and lastTime exceeds 60000, so event
				// 22 is posted; a gap of 60000 or less posts nothing.
				if (totalBackRunTime > 60 * 1000) {
					// 超过1分钟
					// 到主线程中处理
					EventBus.getDefault().post(new LoginMsgBean(22));
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (Util.isAppInBackground(this)) {
			if (!MyApplication.getInstance().loginChecked) {
				MyApplication.getInstance().loginChecked = true;
				LogUtil.logDebug("MyApplication.getInstance().isBackRun = " + MyApplication.getInstance().loginChecked);
				MyApplication.getInstance().lastTime = DateUtils.now();
				LogUtil.logDebug("MyApplication.getInstance().backRunTime = " + MyApplication.getInstance().lastTime);
			}
		}
	}

	public static class MyHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while messages are still queued; a
		 * message that arrives after that is dropped.
		 */
		private final WeakReference<SingleBookActivity> mActivity;

		public MyHandler(SingleBookActivity activity) {
			mActivity = new WeakReference<SingleBookActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SingleBookActivity singleBookActivity = mActivity.get();
			if (singleBookActivity != null) {
				switch (msg.what) {

				// 1000 shows the loading status and sends a type-4 login with the constant app ID
				// and key; 1001 only shows the failure toast.
				case 1000:
					singleBookActivity.progressHud.showWithStatus(singleBookActivity.getString(R.string.In_the_load));
					singleBookActivity.sendLoginRequest((byte) 4, ZhangYueConstant.zhangyueAppId,
							ZhangYueConstant.zhangyueAppKey);
					break;
				case 1001:
					singleBookActivity
							.showToast(singleBookActivity.getResources().getString(R.string.login_unsuccess));
					break;
				default:
					break;
				}
			}
		}
	}

	public void loadAdvertisement() {
		String ip = MyApplication.getInstance().preferences.getString("WebSrv", "");
		int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		String token = MyApplication.getInstance().preferences.getString("Token", "");

		if ((!TextUtils.isEmpty(ip)) && port != 0) {
			// Sends ostype 1 and the channel name as pid, with all three timeouts at 5 seconds;
			// AdvertisementCallback handles the reply.
			OkHttpUtils.post().url("http://" + ip + ":" + port + "/book/single/advertisement")
					.addParams("ostype", "1") // form表单类型的参数用params
					.addParams("pid", Constant.testChannelName).build().readTimeOut(5000).writeTimeOut(5000).connTimeOut(5000)
					.execute(new AdvertisementCallback(this));
		}
	}
	
	public void loadConfig() {
		
		String ip = MyApplication.getInstance().preferences.getString("WebSrv", "");
		int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		String account = MyApplication.getInstance().preferences.getString("Account", "");
		String token = MyApplication.getInstance().preferences.getString("Token", "");
		
		if ((!TextUtils.isEmpty(ip)) && port != 0) {
			// Posts key=app_config with the same 5-second timeouts, and hands the reply to
			// SingleBookQqCallback.
			OkHttpUtils.post().url("http://" + ip + ":" + port + "/book/single/config")
					.addParams("key", "app_config") // form表单类型的参数用params
					.build().readTimeOut(5000).writeTimeOut(5000).connTimeOut(5000)
					.execute(new SingleBookQqCallback(this));
		}
	}

	public void sendPidRequest() {
		BytesWriter bytesWriter = new BytesWriter();
		// The packet is a zero long followed by the channel name padded to 64, sent with token
		// 8516.
		bytesWriter.writeLong(0);
		bytesWriter.writeFixedString(Constant.testChannelName, 64);

		byte[] headData = bytesWriter.toByteArray();
		sendRequest(headData, 8516);
	}

	public void onConfigReply(byte[] bytes, int token) {
		try {
			BytesReader bytesReader = new BytesReader(bytes);
			int errorCode = bytesReader.readUnsignedShort();
			// On 20060 the reply holds a long that is skipped, a key padded to 64, and content of
			// up to 1024 read by readPaddedLongString, which is parsed as JSON.
			if (errorCode == 20060) {
				bytesReader.readLong();
				String key = bytesReader.readPaddedString(64);
				String content = bytesReader.readPaddedLongString(1024);

				LogUtil.logDebug("key:" + key);
				LogUtil.logDebug("content:" + content);

				try {
					JSONObject jsonObject = new JSONObject(content);
					// Each flag is copied only when its key is present with a non-null value, so
					// any flag absent from the reply keeps its previous config value.
					if (!(jsonObject.isNull("isShowAdverView")) && jsonObject.has("isShowAdverView")) {
						BookPreRead.getInstance().cloudConfig.isShowAdverView = jsonObject.getString("isShowAdverView");
					}
					if (!(jsonObject.isNull("isShowAddQQ")) && jsonObject.has("isShowAddQQ")) {
						BookPreRead.getInstance().cloudConfig.isShowAddQQ = jsonObject.getString("isShowAddQQ");
					}
					if (jsonObject.isNull("isShowToolsBarShare")== false && 
							jsonObject.has("isShowToolsBarShare")) {
						BookPreRead.getInstance().cloudConfig.isShowToolsBarShare = jsonObject.getString("isShowToolsBarShare");
					}
					if (jsonObject.isNull("NoJumpUntilEnd") == false 
								&& jsonObject.has("NoJumpUntilEnd")) {
						BookPreRead.getInstance().cloudConfig.NoJumpUntilEnd = jsonObject.getString("NoJumpUntilEnd");
					}
					if (jsonObject.isNull("isOpenChuanyueTickets") == false && jsonObject.has("isOpenChuanyueTickets")) {
						BookPreRead.getInstance().cloudConfig.isOpenChuanyueTickets = jsonObject.getString("isOpenChuanyueTickets");
						// An isOpenChuanyueTickets of "0" turns Constant.debugMode off; any other
						// string turns it on.
						if (TextUtils.equals(BookPreRead.getInstance().cloudConfig.isOpenChuanyueTickets, "0")) {
							Constant.debugMode = false;
						} else {
							Constant.debugMode = true;
						}
					}
					// The more-works entry is checked again here because this reply may change
					// isShowAdverView after initView has already set its visibility.
					if (BookPreRead.getInstance().cloudConfig.isShowAdverView.equals("0")) {
						moreWorksLayout.setVisibility(View.GONE);
					} else {
						moreWorksLayout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
