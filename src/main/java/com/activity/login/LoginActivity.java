/*
 * Runs phone-and-password login and QQ or WeChat third-party login against a binary socket
 * protocol, then stores the session and loads the user profile. Requests are built with
 * BytesWriter and passed to sendRequest under message ids 4096, 4112, 4113 and 8192. Replies
 * arrive in onDataReceived for ids 4097 and 8193, and in onMessageReceived for ids 4112 and 8192.
 * Third-party state (loginType, openId, accessToken, unionId) is filled in by the QQ listeners or
 * by the EventBus handler for WeChat, then sent by sendThirdPartyLogin. A server reply of 10120
 * sends the user to Register3rdActivity to bind a phone number.
 */
package com.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.register.Register3rdActivity;
import com.activity.register.RegisterActivity;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.bean.MsgBean;
import com.common.Constant;
import com.db.BookReadCountManager;
import com.zenranex.ssswynr.google.R;
import com.dorritec.qq.QQLogin;
import com.dorritec.qq.QQUserInfo;
import com.dorritec.weixin.WXAccessToken;
import com.dorritec.weixin.WXUserInfo;
import com.dorritec.weixin.WeiXin;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.utils.DbUtil;
import com.utils.JsonUtils;
import com.utils.LogUtil;
import com.utils.SharedManager;
import com.utils.Util;
import com.xw.repo.xedittext.XEditText;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import net.RSAHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 
 * class name：LoginActivity
 * class description：登录activity
 *
 */
public class LoginActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private XEditText phoneEdit = null;
	private XEditText pwdEdit = null;
	public TextView nextButton = null;
	public ScrollView scrollView = null;
	public TextView forgetPwdView = null;
	public ImageView wxLoginImage = null, qqLoginImage = null;

	public TextView titleView = null;
	public RelativeLayout backLayout = null;

	public String phone = "";
	public String password = "";
	public String token = "";
	private String pendingText = "";
	private int errorCode = 0;
	private String statusText = "";
	private int statusCode = 0;
	public boolean flag = false;

	private TextView registerView = null;
	RelativeLayout dorritecLayout = null;
	/**
	 * 0 means phone and password, 1 means WeChat and 2 means QQ. In single-login mode the WeChat
	 * value is read from the WEIXIN_LOGIN_TYPE_SINGLE preference, which can be -1 when unset. It
	 * controls the packet layout, the stored ACCOUNT_TYPE and which profile fetch runs.
	 */
	byte loginType = 0;
	/**
	 * Set false by showLoadingDialog and true by hideLoadingDialog, so it tracks whether a
	 * third-party step is still in progress.
	 */
	public boolean loadingDone = true;
	/**
	 * Third-party credentials that sendThirdPartyLogin sends and that saveThirdPartyInfo stores
	 * after a successful login.
	 */
	String openId = "", accessToken = "";
	private String unionId = "";
	Tencent tencent = null;
	/**
	 * Kept from the WeChat token event so that fetchThirdPartyUserInfo and bindWeixinUser can use
	 * it later.
	 */
	private WXAccessToken wxToken = null;
	public QQLoginUiListener qqLoginListener = new QQLoginUiListener(this);
	public QQUserInfoUiListener qqUserInfoListener = new QQUserInfoUiListener(this);
	QQLogin qqLogin = null;
	private RelativeLayout warnLayout = null;
	private TextView warnText = null;

	/**
	 * The version name with its dots removed, parsed as a short; onClick fills it in before any
	 * account-login packet is built.
	 */
	short versionCode = 0;
	/**
	 * Incremented by every requestUserInfo call and never reset here. Retries stop once it passes
	 * 3: the first request makes it 1, then retries at 2, 3 and 4, so at most four profile
	 * requests are sent.
	 */
	public int retryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops EventBus from delivering MsgBean events to this destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDataReceived(byte[] buffer, int msgid) {
		BytesReader reader = null;
		try {
			reader = new BytesReader(buffer);
			// The reader consumes fields in order, so the read widths here (48, 32 and 16 bytes)
			// must match the server layout exactly.
			if (msgid == 4097) {
				short code = reader.readShort();
				// 10000 is the only code that stores the session; 10120 starts the phone-binding
				// flow, and any other code is shown as an error message.
				if (code == 10000) {
					String acct = reader.readPaddedString(48);
					String openToken = reader.readPaddedString(32);
					LogUtil.logDebug("login token:***");
					String phone = reader.readPaddedString(16);
					// The phone is sent with a "+86" prefix (see sendAccountLogin), so the prefix
					// is stripped before the number is kept.
					if (phone.contains("+86")) {
						phone = phone.replace("+86", "");
					}
					this.phone = phone;
					MyApplication.getInstance().preferencesEditor.putBoolean(
							"isAutoLogin", true);
					MyApplication.getInstance().preferencesEditor.putString(
							"Account", acct);
					MyApplication.getInstance().preferencesEditor.putString(
							"Token", openToken);
					MyApplication.getInstance().preferencesEditor.putString("",
							this.phone);
					MyApplication.getInstance().preferencesEditor.commit();
					// The background service is rebound only after the new account and token are
					// committed, because resetAndLogin unbound it before sending the login.
					app.isServiceBound = app.bindService(app.backServiceIntent,
							app.serviceConnection, Context.BIND_AUTO_CREATE);
					EventBus.getDefault().post(new LoginMsgBean(1));
					MyApplication.getInstance().stateHolder
							.finishActivity(RegisterActivity.class);
					// This must run before the ACCOUNT_TYPE branch and before the profile request,
					// because for QQ it also logs out of the QQ SDK session.
					saveThirdPartyInfo();
					// 第三方登录
					if (loginType != 0) {
						MyApplication.getInstance().preferencesEditor.putInt(
								"ACCOUNT_TYPE", 3);
						MyApplication.getInstance().preferencesEditor.commit();
					} else {
						if (Util.isMiLoginChannel()) {
							MyApplication.getInstance().preferencesEditor
									.putInt("ACCOUNT_TYPE", 6);
							MyApplication.getInstance().preferencesEditor
									.commit();
						} else {
							MyApplication.getInstance().preferencesEditor
									.putInt("ACCOUNT_TYPE", 1);
							MyApplication.getInstance().preferencesEditor
									.commit();
						}
					}
					// The profile request (id 8192) is sent before finish(), and its reply is
					// handled in handleUserInfo.
					requestUserInfo();
					String account = MyApplication.getInstance()
							.getSavedAccount();
					// The local database and the read counter are reopened under the account that
					// was just saved.
					DbUtil.init(account);
					BookReadCountManager.getInstance().updateAccount(
							MyApplication.getInstance().getSavedAccount());
					TalkingDataAppCpa.onLogin(acct);
					finish();
				} else if (code == 10120) {
					fetchThirdPartyUserInfo();
				} else {
					showToast(MyApplication.getInstance()
							.getErrorMessage(code));
				}
			} else if (msgid == 8193) {
				handleUserInfo(reader);
			}
			reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}

	@Override
	public void onMessageReceived(int msgid) {
		// Runs for every message id, so the HUD is closed before any new request is shown.
		progressHud.dismiss();
		// Reached when sendAccountLogin found that a connection was needed. The login packet is
		// built only after that connection reply, using the phone, password and token saved
		// earlier by onClick.
		if (msgid == 4112) {
			progressHud.showWithStatus(getString(R.string.In_the_load));
			BytesWriter writer = new BytesWriter();
			// versionCode is a short that is written as an int field.
			writer.writeInt(versionCode);
			writer.writeInt(1);
			writer.writeFixedString(MyApplication.osVersion, 8);
			writer.writeFixedString(MyApplication.model, 64);
			writer.writeFixedString(MyApplication.imei, 64);
			writer.writeFixedString("+86" + phone, 48);
			// The password is MD5-hashed, then RSA-encoded into a 256-byte field; it is never sent
			// in plain text.
			writer.writeFixedString(
					RSAHelper.getInstance().encode(Util.md5(password)), 256);
			writer.writeByte((byte) 0);
			writer.writeFixedString(token, 32);
			writer.writeFixedString(Util.getDeviceId(), 32);
			writer.writeFixedString(Constant.testChannelName, 32);
			sendRequest(writer.toByteArray(), 4096);
		} else if (msgid == 8192) {
			progressHud.dismiss();
			// Retries a failed profile request, sharing the same limit as handleUserInfo.
			if (retryCount <= 3) {
				requestUserInfo();
			}
		}
	}

	public void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backLayout = (RelativeLayout) findViewById(R.id.back_rl);
		backLayout.setOnClickListener(this);
		titleView.setText("登录");

		registerView = (TextView) findViewById(R.id.register);
		registerView.setOnClickListener(this);

		phoneEdit = (XEditText) findViewById(R.id.phone);
		// The 3-4-4 pattern shows an 11-digit phone as xxx-xxx-xxxx; onClick reads the number with
		// the separators removed.
		phoneEdit.setSeparator("-");
		phoneEdit.setPattern(new int[] { 3, 4, 4 });
		pwdEdit = (XEditText) findViewById(R.id.pwd);

		scrollView = (ScrollView) findViewById(R.id.scroll);
		nextButton = (TextView) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		forgetPwdView = (TextView) findViewById(R.id.forget_pwd);
		forgetPwdView.setOnClickListener(this);
		RelativeLayout main = (RelativeLayout) findViewById(R.id.root_view);
		RelativeLayout inner = (RelativeLayout) findViewById(R.id.inner);
		ViewTreeObserver observer = main.getViewTreeObserver();
		// The listener gets both the root and inner layouts, so it can react to layout changes
		// such as the soft keyboard opening; adjustLayout is the scroll helper it can call.
		observer.addOnGlobalLayoutListener(new LoginLayoutListener(this, main,
				inner));

		wxLoginImage = (ImageView) findViewById(R.id.dorritec_wx);
		wxLoginImage.setOnClickListener(new LoginClickListener(this));
		qqLoginImage = (ImageView) findViewById(R.id.dorritec_qq);
		qqLoginImage.setOnClickListener(new LoginNextClickListener(this));
		dorritecLayout = (RelativeLayout) findViewById(R.id.dorritec_rl);

		// The QQ/WeChat login row is hidden for the h_mi test channel and whenever
		// isMiLoginChannel is true.
		if (TextUtils.equals(Constant.testChannelName, "h_mi")
				|| Util.isMiLoginChannel()) {
			dorritecLayout.setVisibility(View.GONE);
		}

		warnLayout = (RelativeLayout) findViewById(R.id.warn_account_dangerous_rl);
		warnText = (TextView) findViewById(R.id.warn_tv);
		if (Util.isSingleLoginMode()) {
			warnLayout.setVisibility(View.VISIBLE);
			if (getIntent() != null) {
				int fromshare = getIntent().getIntExtra("fromshare", -1);
				// A fromshare extra of 1 shows the sharing banner; a missing extra (-1) or any
				// other value shows the registration-reward banner.
				if (fromshare == 1) {
					warnText.setText("登录后分享你的专属链接，赢取丰厚分享奖励");
				} else {
					warnText.setText("注册即可获得500馒头币，还有丰厚道具奖励");
				}
			} else {
				warnText.setText("注册即可获得500馒头币，还有丰厚道具奖励");
			}
		}
	}

	public void adjustLayout(View view, View root) {
		// The scroll is delayed by 300 ms, presumably so that it runs after the resize has
		// settled.
		handler.postDelayed(new ScrollToBottomRunnable(this, view, root), 300);
	}

	@Override
	public void onClick(View v) {
		if (v == nextButton) {
			phone = phoneEdit.getNonSeparatorText().toString();
			password = pwdEdit.getText().toString();
			// The stored token is read here, before resetAndLogin clears it, so the login packet
			// still carries the previous token.
			token = MyApplication.getInstance().preferences.getString("Token",
					"");
			if (TextUtils.isEmpty(phone)) {
				showToast("请输入手机号");
			} else if (!Util.matches("+86" + phone, "^\\+86(1[3-578])\\d{9}$")) {
				showToast("输入的手机号格式不正确");
			} else if (TextUtils.isEmpty(password)) {
				showToast("请输入密码");
			} else if (password.length() < 6) {
				showToast("密码长度不得低于6位");
			} else if (password.length() > 20) {
				showToast("密码长度不得高于20位");
			} else {
				String versionNo = "";
				try {
					versionNo = getPackageManager().getPackageInfo(
							getPackageName(), 0x4000).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// For example, version name "2.3.1" becomes "231", which gives 231. The name must
				// contain only digits and dots, and the joined digits must fit in a short, or
				// parseShort throws.
				if (versionNo.length() > 0) {
					versionCode = Short.parseShort(versionNo.replaceAll("\\.",
							""));
				}
				// 强制登录
				resetAndLogin();
				progressHud.showWithStatus(getString(R.string.In_the_load));
			}
		} else if (v == backLayout) {
			finish();
		} else if (v == registerView) {
			openActivity(RegisterActivity.class);
		} else if (v == forgetPwdView) {
			openActivity(ResetPwdActivity.class);
		}
	}

	// ===========================================3rd-登录逻辑=====================
	public void onEventMainThread(MsgBean msgBean) {
		if (TextUtils.equals(msgBean.getName(), "3rd_login_receiver")) {
			switch (msgBean.getInt("receiver_type")) {
			case 1:// 获取到微信token
				wxToken = (WXAccessToken) msgBean.get("weixin_access_token");
				if (wxToken != null) {

					loginType = 1;
					if (Util.isSingleLoginMode()) {
						loginType = (byte) MyApplication
								.getInstance().preferences.getInt(
								"WEIXIN_LOGIN_TYPE_SINGLE", -1);
					}
					openId = wxToken.openid;
					accessToken = wxToken.access_token;
					unionId = wxToken.unionid;

					hideLoadingDialog();
					LogUtil.logDebug("login_3rd :微信登录 WEIXIN_LOGIN wxAccessToken errcode :"
							+ wxToken.errcode
							+ " errmsg :"
							+ wxToken.errmsg
							+ " wxAccessToken :" + wxToken.toString());
					// An empty or "0" errcode counts as success. Only then are the WeChat
					// credentials sent to the server, which replies through onDataReceived.
					if (TextUtils.isEmpty(wxToken.errcode)
							|| TextUtils.equals(wxToken.errcode, "0")) {
						LogUtil.logDebug("login_3rd :微信获取oppenid token成功 发送sendReqDorritecGetSrv login_type:"
								+ loginType
								+ "openid:"
								+ openId
								+ "opentoken:***");
						sendThirdPartyLogin();
					} else {
						showToast("errcode :" + wxToken.errcode + "errmsg :"
								+ wxToken.errmsg);
					}
				}
				break;
			case 2:// 获取到微信用户信息
				WXUserInfo _wxUserInfo = (WXUserInfo) msgBean
						.get("weixin_user_info");
				if (_wxUserInfo != null) {
					hideLoadingDialog();
					LogUtil.logDebug("login_3rd :微信登录 WEIXIN_USER_INFO wxUserInfo errcode :"
							+ _wxUserInfo.errcode
							+ " errmsg :"
							+ _wxUserInfo.errmsg
							+ " wxUserInfo :" + _wxUserInfo.toString());
					if (TextUtils.isEmpty(_wxUserInfo.errcode)
							|| TextUtils.equals(_wxUserInfo.errcode, "0")) {
						// Called after the server answers 10120 and fetchThirdPartyUserInfo has
						// loaded the WeChat profile; it still needs the token kept from the
						// earlier event.
						bindWeixinUser(wxToken, _wxUserInfo);
					} else {
						showToast("errcode :" + _wxUserInfo.errcode + "errmsg :"
								+ _wxUserInfo.errmsg);
					}
				}
				break;
			case 3:// 获取微信登录失败
				int errcode = msgBean.getInt("weixin_login_error_code");
				hideLoadingDialog();
				break;
			case 4:
				// Clears all third-party state so that a later attempt starts as a phone login.
				resetLoginState();
				hideLoadingDialog();
				break;
			case 5:
				String weixinLoginErrorInfo = msgBean
						.getString("weixin_login_error_info");
				LogUtil.logDebug("微信登录:" + weixinLoginErrorInfo);
				hideLoadingDialog();
				showLoginErrorDialog();
				break;
			}
		}
	}

	public void bindWeixinUser(WXAccessToken wxToken, WXUserInfo wxUserInfo) {
		Calendar date = Calendar.getInstance();
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		// The birth date defaults to today minus 18 years. Calendar.MONTH is zero-based, hence the
		// +1: 15 March 2030 gives 2012, 3 and 15. Sex "1" maps to "1"; any other value maps to
		// "0".
		String bindingPhone = JsonUtils.getInstance().buildThirdUserJson(
				wxUserInfo.nickname,
				TextUtils.equals(wxUserInfo.sex, "1") ? "1" : "0",
				wxUserInfo.headimgurl, "" + (year - 18), "" + month, "" + day,
				"" + loginType, wxUserInfo.openid, wxToken.access_token,
				wxToken.unionid);
		// An empty JSON string is treated as a failure, and the binding screen is not opened.
		if (TextUtils.isEmpty(bindingPhone)) {
			showToast("获取微信登录用户信息失败");
		} else {
			LogUtil.logDebug("login_3rd :用户三方登陆  微信登录进入绑定手机号:" + bindingPhone);
			Bundle bundle = new Bundle();
			bundle.putString("binding_phone", bindingPhone);
			openActivityWithExtras(Register3rdActivity.class, bundle);
		}
	}

	public void resetLoginState() {
		loginType = 0;
		openId = "";
		accessToken = "";
		unionId = "";
		wxToken = null;
		qqLogin = null;
	}

	public void startWeixinLogin() {
		LogUtil.logDebug("login_3rd :用户三方登录 微信登录");
		// Sets the shared static MyApplication.lastStatus and Constant.invalidId before the
		// request; the WeChat reply comes back later as a 3rd_login_receiver MsgBean handled in
		// onEventMainThread.
		MyApplication.lastStatus = 1;

		loginType = 1;
		if (Util.isSingleLoginMode()) {
			loginType = (byte) MyApplication.getInstance().preferences
					.getInt("WEIXIN_LOGIN_TYPE_SINGLE", -1);
		}
		showLoadingDialog();
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "gebidashu_zenranex_login";
		Constant.invalidId = 2;
		MyApplication.getInstance().wxApi.sendReq(req);
	}

	public void startQqLogin() {
		LogUtil.logDebug("login_3rd :用户三方登录 QQ登录");
		loginType = 2;
		showLoadingDialog();
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		// When a valid QQ session already exists, the SDK login screen is skipped and the stored
		// openid and token are sent to the server at once.
		if (!tencent.isSessionValid()) {
			tencent.login(this, "get_user_info,get_simple_userinfo",
					qqLoginListener);
		} else {
			loginType = 2;
			openId = tencent.getOpenId();
			accessToken = tencent.getAccessToken();
			hideLoadingDialog();
			sendThirdPartyLogin();
		}
	}

	public void logoutQq() {
		// Needs tencent to be set, which only startQqLogin does; saveThirdPartyInfo and the
		// user-info listener call this after a QQ step.
		tencent.logout(this);
		qqLogin = null;
	}

	public void requestQqUserInfo() {
		// The result goes to qqUserInfoListener, which either opens the phone-binding screen or
		// shows an error.
		UserInfo userInfo = new UserInfo(this, tencent.getQQToken());
		userInfo.getUserInfo(qqUserInfoListener);
	}

	public void showLoadingDialog() {
		loadingDone = false;
		try {
			// The HUD is only shown if it is not already visible; exceptions are caught, which
			// covers failures when the window is gone.
			if (progressHud != null && !progressHud.isShowing()) {
				String text = "";
				// Types 120 to 150 are treated like WeChat (1), as in sendDorritecRequest.
				if (loginType == 1 || (loginType >= 120 && loginType <= 150)) {
					text = "微信登录中";
				} else {
					text = "3方登录信息同步中...";
				}
				progressHud.showWithStatus(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideLoadingDialog() {
		loadingDone = true;
		try {
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void bindQqUser(QQUserInfo qqUserInfo) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DAY_OF_MONTH);
		// Gender "男" maps to "1" and anything else maps to "0". The type is fixed at "2", and the
		// QQ openid is also passed in the last position, where WeChat passes its unionid.
		String bindingPhone = JsonUtils.getInstance().buildThirdUserJson(qqUserInfo.nickname,
				TextUtils.equals(qqUserInfo.gender, "男") ? "1" : "0",
				qqUserInfo.figureurl, "" + (year - 18), "" + month, "" + date, "2",
				tencent.getOpenId(), tencent.getAccessToken(), tencent.getOpenId());
		if (TextUtils.isEmpty(bindingPhone)) {
			showToast("获取QQ登录用户信息失败");
		} else {
			LogUtil.logDebug("login_3rd :用户三方登陆  QQ登录进入绑定手机号:" + bindingPhone);
			Bundle bundle = new Bundle();
			bundle.putString("binding_phone", bindingPhone);
			openActivityWithExtras(Register3rdActivity.class, bundle);
		}
	}

	public void showLoginErrorDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setIcon(R.mipmap.ic_launcher);
		alertDialog.setTitle("温馨提示");
		alertDialog.setMessage("登录失败可能由于客户端时间不正确导致，请先校准客户端时间再重新登录");
		// LoginDialogClickListener receives this activity and handles the single acknowledgement
		// button.
		alertDialog.setPositiveButton("知道了", new LoginDialogClickListener(this));
		alertDialog.show();
	}

	public void cancelQqLogin() {
		// Only QQ (type 2) has an SDK session to close; other types do nothing.
		switch ((int) loginType) {
		case 2:
			logoutQq();
			break;
		}
	}

	public void sendThirdPartyLogin() {
		sendDorritecRequest(loginType, openId, accessToken, unionId);
	}

	/**
	 * Builds the third-party login packet (id 4113): version, fixed 1, OS version, model, IMEI,
	 * type byte, then openid and token in 256-byte fields. A unionid field is added only for the
	 * WeChat-style types, then the channel name; the server replies through onDataReceived as id
	 * 4097.
	 */
	public void sendDorritecRequest(byte type, String openid, String opentoke,
			String unionid) {
		String versionNo = "";
		try {
			versionNo = getPackageManager().getPackageInfo(getPackageName(),
					0x4000).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A local copy, so this does not change the versionCode field used by the phone-login
		// packet.
		short versionCode = 0;
		if (versionNo.length() > 0) {
			versionCode = Short.parseShort(versionNo.replaceAll("\\.", ""));
		}
		BytesWriter writer = new BytesWriter();
		writer.writeInt(versionCode);
		writer.writeInt(1);
		writer.writeFixedString(MyApplication.osVersion, 8);
		writer.writeFixedString(MyApplication.model, 64);
		writer.writeFixedString(MyApplication.imei, 64);
		writer.writeByte(type);
		writer.writeFixedString(openid, 256);
		writer.writeFixedString(opentoke, 256);
		if (type == 1 || (type >= 120 && type <= 150)) {
			writer.writeFixedString(unionid, 256);
		}
		writer.writeFixedString(Constant.testChannelName, 32);
		sendRequest(writer.toByteArray(), 4113);
		LogUtil.logDebug("sendId:"
				+ Integer.toHexString(4113));
	}

	public void saveThirdPartyInfo() {
		// Types 1 and 120 store openid, token and unionid; type 2 stores openid and token and ends
		// the QQ session. All other types, including 0, only record the login type.
		switch (loginType) {
		case 1:
		case 120:
			SharedManager.getInstance().setLoginType(loginType);
			MyApplication.getInstance().preferencesEditor.putString("OpenID",
					openId);
			MyApplication.getInstance().preferencesEditor.putString(
					"OpenToken", accessToken);
			MyApplication.getInstance().preferencesEditor.putString("UnionID",
					unionId);
			MyApplication.getInstance().preferencesEditor.commit();
			break;
		case 2:
			SharedManager.getInstance().setLoginType(loginType);
			MyApplication.getInstance().preferencesEditor.putString("OpenID",
					openId);
			MyApplication.getInstance().preferencesEditor.putString(
					"OpenToken", accessToken);
			MyApplication.getInstance().preferencesEditor.commit();
			logoutQq();
			break;
		default:
			SharedManager.getInstance().setLoginType(loginType);
			break;
		}
	}

	/**
	 * Runs when the server replies 10120. For WeChat the profile returns through the MsgBean
	 * event, and for QQ through qqUserInfoListener; any other type just leaves the loading dialog
	 * shown.
	 */
	public void fetchThirdPartyUserInfo() {
		LogUtil.logDebug("login_3rd :用户三方登陆 获取用户信息 login_type:" + loginType
				+ "openid:" + openId + "opentoken:***");
		showLoadingDialog();
		switch (loginType) {
		case 1:
		case 120:
			if (wxToken != null) {
				WeiXin.getInstance().requestUserInfo(wxToken.access_token,
						wxToken.openid, 2);
			}
			break;
		case 2:
			if (tencent != null) {
				requestQqUserInfo();
			}
			break;
		}
	}

	public void requestUserInfo() {
		retryCount++;
		BytesWriter writer = new BytesWriter();
		// The profile request has an empty body; the reply comes back as id 8193, and a
		// connection-level failure comes back as id 8192.
		sendRequest(writer.toByteArray(), 8192);
	}

	/**
	 * On 14017 it reads account (48), nickname (64), image URL (128), an authed byte where 1 means
	 * true, five longs, an author byte and a setting long, in that order. It then posts
	 * LoginMsgBean(1001) so other screens can refresh.
	 */
	public void handleUserInfo(BytesReader reader) {
		short code = reader.readShort();
		if (code == 14017) {
			MyApplication.getInstance().user.setAccount(reader.readPaddedString(48));
			MyApplication.getInstance().user.setNickName(reader.readPaddedString(64));
			MyApplication.getInstance().user.setImgUrl(reader.readPaddedString(128));
			if (reader.readByte() == 1) {
				MyApplication.getInstance().user.setAuthed(true);
			} else {
				MyApplication.getInstance().user.setAuthed(false);
			}
			MyApplication.getInstance().user.setMoney(reader.readLong());
			MyApplication.getInstance().user.setFlowers(reader.readLong());
			MyApplication.getInstance().user.setThroughcard(reader.readLong());
			MyApplication.getInstance().user.setIncome(reader.readLong());
			MyApplication.getInstance().user.setWorks(reader.readLong());
			MyApplication.getInstance().user.setIsauthor(reader.readByte());
			MyApplication.getInstance().user.setSetting(reader.readLong());
			EventBus.getDefault().post(new LoginMsgBean(1001));
		} else {
			showToast(MyApplication.getInstance().getErrorMessage(code));
			// A failure shows the server message and retries within the limit shared with
			// onMessageReceived.
			if (retryCount <= 3) {
				requestUserInfo();
			}
		}
	}

	public void resetAndLogin() {
		// The old connection is torn down before the new login is sent. The stored session is
		// cleared after sending, and LoginMsgBean(2) tells listeners that the user is logged out.
		MyApplication.getInstance().unbindBackService();
		if (MyApplication.getInstance().backService != null) {
			MyApplication.getInstance().backService.stopConnection();
		}
		sendAccountLogin();
		MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin",
				false);
		MyApplication.getInstance().preferencesEditor
				.putString("Token", "");
		MyApplication.getInstance().preferencesEditor.putString("Account", "");
		MyApplication.getInstance().preferencesEditor.commit();
		EventBus.getDefault().post(new LoginMsgBean(2));
	}

	/**
	 * Does the same teardown and clearing as resetAndLogin, but only sends the bare 4112 request
	 * when a connection is needed and sends no login packet.
	 */
	public void logout() {
		MyApplication.getInstance().unbindBackService();
		if (MyApplication.getInstance().backService != null) {
			MyApplication.getInstance().backService.stopConnection();
		}
		if (Util.needsConnection()) {
			sendRequest(null, 4112);
		}
		MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin",
				false);
		MyApplication.getInstance().preferencesEditor.putString("Token", "");
		MyApplication.getInstance().preferencesEditor.putString("Account", "");
		MyApplication.getInstance().preferencesEditor.commit();
		EventBus.getDefault().post(new LoginMsgBean(2));
	}

	public void sendAccountLogin() {
		// When a connection is needed, only the bare 4112 request is sent, and onMessageReceived
		// builds the login after the reply. Otherwise the same packet is sent here directly as id
		// 4096.
		if (Util.needsConnection()) {
			sendRequest(null, 4112);
		} else {
			BytesWriter writer = new BytesWriter();
			writer.writeInt(versionCode);
			writer.writeInt(1);
			writer.writeFixedString(MyApplication.osVersion, 8);
			writer.writeFixedString(MyApplication.model, 64);
			writer.writeFixedString(MyApplication.imei, 64);
			writer.writeFixedString("+86" + phone, 48);
			writer.writeFixedString(
					RSAHelper.getInstance().encode(Util.md5(password)), 256);
			writer.writeByte((byte) 0);
			writer.writeFixedString(token, 32);
			writer.writeFixedString(Util.getDeviceId(), 32);
			writer.writeFixedString(Constant.testChannelName, 32);
			sendRequest(writer.toByteArray(), 4096);
		}
	}

	/**
	 * Holds the activity directly and writes its package-private fields. A successful QQ login
	 * sets type 2, openid and token, then sends them to the server.
	 */
	public static class QQLoginUiListener implements IUiListener {
		final LoginActivity activity;

		public QQLoginUiListener(LoginActivity loginactivity) {
			activity = loginactivity;
		}

		@Override
		public void onCancel() {
			activity.hideLoadingDialog();
			activity.showToast("用户取消");
		}

		@Override
		public void onComplete(Object response) {
			// The parsed response is kept only in qqLogin; openid and token are read from the
			// Tencent instance instead.
			activity.qqLogin = QQLogin.parse(response.toString());
			activity.loginType = 2;
			activity.openId = activity.tencent.getOpenId();
			activity.accessToken = activity.tencent.getAccessToken();
			activity.hideLoadingDialog();
			LogUtil.logDebug((new StringBuilder(
					"login_3rd :QQ获取oppenid token成功 发送sendReqDorritecGetSrv login_type:"))
					.append(activity.loginType).append("openid:")
					.append(activity.openId).append("opentoken:***")
					.toString());
			activity.sendThirdPartyLogin();
		}

		@Override
		public void onError(UiError uierror) {
			activity.hideLoadingDialog();
			activity.showToast((new StringBuilder("用户登录错误:")).append(
					uierror.errorMessage).toString());
		}
	}

	/**
	 * Handles the profile request made after a 10120 reply. On success it opens the phone-binding
	 * screen and ends the QQ session; an error also shows the clock-error dialog.
	 */
	public static class QQUserInfoUiListener implements IUiListener {
		final LoginActivity activity;

		public QQUserInfoUiListener(LoginActivity loginactivity) {
			activity = loginactivity;
		}

		@Override
		public void onCancel() {
			activity.hideLoadingDialog();
			activity.showToast("用户取消");
		}

		@Override
		public void onComplete(Object response) {
			activity.hideLoadingDialog();
			QQUserInfo qqUserInfo = QQUserInfo.parse(response.toString());
			if (qqUserInfo == null) {
				activity.showToast("获取QQ用户信息失败");
				activity.hideLoadingDialog();
			} else {
				activity.bindQqUser(qqUserInfo);
				activity.logoutQq();
			}
		}

		@Override
		public void onError(UiError uierror) {
			activity.hideLoadingDialog();
			activity.showToast((new StringBuilder("获取用户信息错误:")).append(
					uierror.errorMessage).toString());
			activity.showLoginErrorDialog();
		}
	}
}
