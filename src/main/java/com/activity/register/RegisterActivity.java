/*
 * Drives phone-number registration and third-party sign-in from one screen. It checks the phone,
 * password and verification code, builds fixed-width binary request packets, and handles server
 * replies that come back by command id through onDataReceived and onMessageReceived. A successful
 * register or login reply writes the account and token to shared preferences, rebinds the
 * background service, closes this screen and then calls requestUserInfo, whose reply fills the
 * application's user object. WeChat sign-in runs through EventBus messages: a token event sends
 * the third-party login packet, and a reply saying the account has no bound phone fetches the
 * WeChat profile and opens Register3rdActivity. Fields such as phone, password, verifyCode,
 * loginType, openId and accessToken are set by one step and read by a later one, so they must be
 * filled before the packet builders run.
 */
package com.activity.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.login.LoginActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.bean.MsgBean;
import com.common.Constant;
import com.common.MiConstant;
import com.db.BookReadCountManager;
import com.zenranex.ssswynr.google.R;
import com.dorritec.weixin.WXAccessToken;
import com.dorritec.weixin.WXUserInfo;
import com.dorritec.weixin.WeiXin;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.utils.DbUtil;
import com.utils.JsonUtils;
import com.utils.LogUtil;
import com.utils.SharedManager;
import com.utils.Util;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xw.repo.xedittext.XEditText;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import net.RSAHelper;

/**
 * Listens to clicks on its own views; the SDK interface e is satisfied by method a near the end,
 * which maps result codes onto messages for miHandler.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, com.xiaomi.gamecenter.sdk.e {

	/**手机号码*/
	private XEditText phoneInput = null;
	/**密码输入*/
	private XEditText passwordInput = null;
	/**验证码输入*/
	private XEditText codeInput = null;
	/**注册*/
	public TextView nextButton = null;
	/**滚动布局*/
	public ScrollView scrollView = null;
	/**标题*/
	public TextView titleView = null;
	/**返回*/
	public RelativeLayout backLayout = null;
	/**重发验证码*/
	public TextView resendView = null;
	/**用户协议*/
	private TextView agreementView = null;
	/**用户协议布局*/
	RelativeLayout agreementLayout = null;
	/**直接登录*/
	TextView loginView = null;
	/**手机号码*/
	public String phone = "";
	/**密码*/
	public String password = "";
	/**验证码*/
	public String code = "";
	/**第三方登录布局*/
	RelativeLayout dorritecLayout = null;
	/**微信登录*/
	public ImageView wxLoginIcon = null;
	/**progress loading 未显示（showLoading 置 false，hideLoading 置 true）*/
	public boolean hudHidden = true;
	/**登录方式 0.默认；1.微信；2.QQ*/
	private byte loginType=0;
	/**开放平台open id*/
	private String openId ="";
	/**开放平台登录成功返回token*/
	private String accessToken="";
	/**开放平台：unionId*/
	private String unionId = "";
	/**
	 * Kept from the token event so the later profile fetch and handleWeixinUserInfo can reuse its
	 * openid, access_token and unionid; it is null until that event arrives and again after
	 * resetThirdPartyLogin.
	 */
	private WXAccessToken wxAccessToken = null;
	/**小米登录布局*/
	private RelativeLayout xiaomiLoginLayout =null;
	/**小米登录文字布局*/
	private RelativeLayout xiaomiLoginTextLayout=null;
	/**警告*/
	private RelativeLayout warnLayout;
	/**警告信息*/
	private TextView warnView;
	/**手机验证码*/
	int verifyCode = 0;
	/**
	 * Counts user-info requests for this screen and is never reset here. requestUserInfo raises it
	 * before sending, and retries happen only while it is at most 3, so at most four requests go
	 * out (values 1, 2, 3, 4).
	 */
	public int retryCount = 0;
	/**验证码倒计时秒数*/
	int countdown = 60;
	/**
	 * 验证码倒数计时器
	 */
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// Each run drops one second and reposts itself after 1000 ms. startCountdown posts the
			// first run at once, so a server value of 60 shows 59 right away; after the sixtieth
			// run the value is 0, and the next run allows resending again.
			if (countdown > 0) {
				countdown--;
				resendView.setText(Html
						.fromHtml(getString(R.string.Reissue_verification_code1)
								+ countdown + "s）"));
				// Clearing every pending callback on the shared handler before reposting keeps a
				// single chain alive if startCountdown posted another one; it also drops any
				// pending adjustLayout scroll.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(this, 1000);
			} else {
				// A zero or negative starting value lands here on the first run, so the button
				// text resets at once.
				canResend = true;
				handler.removeCallbacksAndMessages(null);
				resendView.setText(Html
						.fromHtml(getString(R.string.Reissue_verification_code)));
				handler.removeCallbacksAndMessages(null);
			}
		}
	};
	/**可以重发验证码*/
	public boolean canResend = true;
	/**
	 * Receives the message codes 80000 to 80003 chosen in a; RegisterHandler decides what each
	 * code does.
	 */
	private final RegisterHandler miHandler = new RegisterHandler(this);
	/**
	 * Cleared in a on every failure code; the success branch leaves it as it was.
	 */
	public boolean miLoginInProgress = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// initViews needs the layout set above, since every findViewById below would otherwise
		// find nothing.
		initViews();
	}

	@SuppressWarnings("deprecation")
	public void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backLayout = (RelativeLayout) findViewById(R.id.back_rl);
		backLayout.setOnClickListener(this);
		titleView.setText(R.string.registration);
		phoneInput = (XEditText) findViewById(R.id.phone);
		// Shows the number grouped 3-4-4 with dashes, e.g. 138-1234-5678; getNonSeparatorText
		// strips the dashes before validation.
		phoneInput.setSeparator("-");
		phoneInput.setPattern(new int[]{3,4,4});
		passwordInput = (XEditText) findViewById(R.id.pwd);
		codeInput = (XEditText) findViewById(R.id.yanzhengma);
		agreementView = (TextView) findViewById(R.id.xieyi_tv);
		agreementLayout = (RelativeLayout) findViewById(R.id.xieyi_rl);
		nextButton = (TextView) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		loginView = (TextView)findViewById(R.id.login_tv);
		String str = getString(R.string.Direct_login);
		loginView.setText(Html.fromHtml(str));
		loginView.setOnClickListener(this);
		str = getString(R.string.User_service_agreement);
		agreementView.setText(Html.fromHtml(str));
		scrollView = (ScrollView) findViewById(R.id.scroll);
		final RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);
		final RelativeLayout viewInner = (RelativeLayout) findViewById(R.id.inner);
		// Treats a large gap between the visible window frame and the root view height as a soft
		// keyboard, and scrolls the form so the inner block's bottom meets the visible bottom.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);

				int screenHeight = rootView.getRootView().getHeight();
				// The keyboard counts as open when more than a third of the screen is covered:
				// with a height of 1920 and a visible bottom of 1100, the 820-pixel gap exceeds
				// 640.
				if (screenHeight - r.bottom > screenHeight / 3) {
					int[] loc = new int[2];
					viewInner.getLocationOnScreen(loc);
					// The scroll offset is the inner block's bottom minus the visible bottom: a
					// top at 600 and a height of 700 with a visible bottom of 1100 gives 600 + 700
					// - 1100 = 200 pixels.
					int m = -(r.bottom - viewInner.getMeasuredHeight() - loc[1]);
					scrollView.scrollTo(0, m);
				}
			}
		});
		resendView = (TextView) findViewById(R.id.yanzhengma_tv);
		resendView.setOnClickListener(this);
		dorritecLayout = (RelativeLayout)findViewById(R.id.dorritec_rl);
		// Third-party sign-in icons are hidden for the named test channel and for the channel
		// matched by Util.isMiLoginChannel.
		if(TextUtils.equals(Constant.testChannelName, "h_mi")||Util.isMiLoginChannel()) {
			dorritecLayout.setVisibility(View.GONE);
		}
		wxLoginIcon = (ImageView) findViewById(R.id.dorritec_wx);
		wxLoginIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				startWeixinLogin();
			}});
		xiaomiLoginLayout = (RelativeLayout)findViewById(R.id.xiaomi_login_rl);
		xiaomiLoginTextLayout = (RelativeLayout)findViewById(R.id.xiaomi_login_text_rl);
		xiaomiLoginTextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				// Loading is shown first, so its text still follows the previous loginType. The
				// value 8 is then saved through saveLoginType, whose default branch stores only
				// the type. A later register or login success stores ACCOUNT_TYPE 3 because
				// loginType is non-zero.
				loginType = 8;
				saveLoginType();
				com.xiaomi.gamecenter.sdk.c.a().b(RegisterActivity.this, RegisterActivity.this);
			}
		});
		warnLayout = (RelativeLayout)findViewById(R.id.warn_account_dangerous_rl);
		warnView = (TextView)findViewById(R.id.warn_tv);
		if (Util.isMiLoginChannel()) {
			xiaomiLoginLayout.setVisibility(View.VISIBLE);
		} else {
			xiaomiLoginLayout.setVisibility(View.GONE);
		}
		// Single-login mode hides the alternate sign-in block even on its channel and shows a
		// warning chosen by the fromshare extra: 1 picks the share hint, and anything else,
		// including the default -1, picks the registration hint.
		if (Util.isSingleLoginMode()) {
			xiaomiLoginLayout.setVisibility(View.GONE);
			warnLayout.setVisibility(View.VISIBLE);
			if(getIntent()!=null){
				int fromshare = getIntent().getIntExtra("fromshare", -1);
				if (fromshare == 1) {
					warnView.setText(R.string.After_logging_in_share_your_exclusive_link);
				}else{
					warnView.setText(R.string.Registration_can_be_obtained);
				}
			}else{
				warnView.setText(R.string.Registration_can_be_obtained);
			}
		}
	}
	
	
	/**
	 * Waits 300 ms for layout to settle, then scrolls by the view's on-screen top so that the view
	 * moves up to the top; a top at 250 pixels scrolls to -250. It is posted on the same handler
	 * the countdown clears, so a running countdown can cancel it.
	 */
	public void adjustLayout(final View scrollView,final View viewInner) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] loc = new int[2];
				viewInner.getLocationOnScreen(loc);
				int m = -loc[1];
				scrollView.scrollTo(0, m);
			}
		}, 300L);
	}

	
	@Override
	public void onDataReceived(byte[] packet,int sendID) {
		BytesReader reader = null;
		try {
			reader = new BytesReader(packet);
			// Every reply starts with a short result code. The remaining fields are read in order
			// according to sendID, so the read sizes must match the server layout byte for byte.
			short result = reader.readShort();
			if(sendID==0x1003)//注册返回
			{
				if(result==10100)//注册成功
				{
					// On register success the reply carries a 48-char account name and a 32-char
					// token; they become the stored auto-login credentials.
					String strName = reader.readPaddedString(48);
					String token = reader.readPaddedString(32);
					
					MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin", true);
					MyApplication.getInstance().preferencesEditor.putString("Account", strName);
					MyApplication.getInstance().preferencesEditor.putString("Token", token);
					MyApplication.getInstance().preferencesEditor.putString("",phone);
					MyApplication.getInstance().preferencesEditor.commit();
					
					//绑定后台服务
					app.isServiceBound = app.bindService(app.backServiceIntent, app.serviceConnection, Context.BIND_AUTO_CREATE);
					
					showToast(getString(R.string.EC_REGISTER_OK));
					EventBus.getDefault().post(new LoginMsgBean(1));
					// The screen is closed before the follow-up steps, which still run because
					// finish only schedules destruction; LoginActivity is also closed through the
					// app's activity tracker.
					this.finish();
					MyApplication.getInstance().stateHolder.finishActivity(LoginActivity.class);
					// REGIST_SUCCESS_FROM is reported once and then blanked, so a later
					// registration does not report the same source again.
					String regist_from = MyApplication.getInstance().preferences.getString("REGIST_SUCCESS_FROM", "");
					if (!TextUtils.isEmpty(regist_from)) {
						LogReport.getInstance().reportPlatformLog("regist", regist_from, null, -1L);
					}
					MyApplication.getInstance().preferencesEditor.putString("REGIST_SUCCESS_FROM","");
					MyApplication.getInstance().preferencesEditor.commit();
					// ACCOUNT_TYPE is 3 for any non-zero loginType; otherwise it is 6 on the
					// channel matched by isMiLoginChannel and 1 for plain phone accounts.
					if (loginType != 0) {
						MyApplication.getInstance().preferencesEditor.putInt("ACCOUNT_TYPE",3);
						MyApplication.getInstance().preferencesEditor.commit();
					} else {
						if (Util.isMiLoginChannel()) {
							MyApplication.getInstance().preferencesEditor.putInt(
									"ACCOUNT_TYPE", 6);
							MyApplication.getInstance().preferencesEditor.commit();
						} else {
							MyApplication.getInstance().preferencesEditor.putInt(
									"ACCOUNT_TYPE", 1);
							MyApplication.getInstance().preferencesEditor.commit();
						}
					}
					// Fetches the member profile, then re-initialises the local database and
					// read-count manager with the saved account.
					requestUserInfo();
					DbUtil.init(MyApplication.getInstance().getSavedAccount());
					BookReadCountManager.getInstance().updateAccount(MyApplication.getInstance().getSavedAccount());
					TalkingDataAppCpa.onRegister(strName);
				}
				else
					showToast(MyApplication.getInstance().getErrorMessage(result));
			}
			else if (sendID == 0x1007)//验证码返回
			{
				// Verification-code replies are handled separately because two of their result
				// codes carry an extra int with the remaining wait in seconds.
				handleVerifyCodeResult(reader, result, sendID);
			} 
			else if (sendID == 0x2001)//会员信息返回
			{
				handleUserInfo(reader, result);
			}else if (sendID == 0x1001)//登录返回
			{
				if(result==10000)//登录成功
			    {
					// Login success also carries the phone in a 16-char field. Any +86 is removed
					// so the stored number matches what the user typed, e.g. +8613812345678
					// becomes 13812345678.
					String strName = reader.readPaddedString(48);
					String token = reader.readPaddedString(32);
					String phn = reader.readPaddedString(16);
					if(phn.contains("+86"))
						phn = phn.replace("+86", "");
					
					MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin", true);
					MyApplication.getInstance().preferencesEditor.putString("Account", strName);
					MyApplication.getInstance().preferencesEditor.putString("Token", token);
					MyApplication.getInstance().preferencesEditor.putString("",phn);
					MyApplication.getInstance().preferencesEditor.commit();
					
					//绑定后台服务
					app.isServiceBound = app.bindService(app.backServiceIntent, app.serviceConnection, Context.BIND_AUTO_CREATE);
					
					EventBus.getDefault().post(new LoginMsgBean(1));
					// Unlike the register branch, this closes any RegisterActivity through the
					// tracker, and it saves loginType with its open-platform ids after finishing.
					this.finish();
					MyApplication.getInstance().stateHolder.finishActivity(RegisterActivity.class);
					saveLoginType();
					if (loginType != 0) {
						MyApplication.getInstance().preferencesEditor.putInt(
								"ACCOUNT_TYPE", 3);
						MyApplication.getInstance().preferencesEditor.commit();
					}else {
						if (Util.isMiLoginChannel()) {
							MyApplication.getInstance().preferencesEditor.putInt(
									"ACCOUNT_TYPE", 6);
							MyApplication.getInstance().preferencesEditor.commit();
						} else {
							MyApplication.getInstance().preferencesEditor.putInt(
									"ACCOUNT_TYPE", 1);
							MyApplication.getInstance().preferencesEditor.commit();
						}
					}
					requestUserInfo();
					DbUtil.init(MyApplication.getInstance().getSavedAccount());
					BookReadCountManager.getInstance().updateAccount(MyApplication.getInstance().getSavedAccount());
					TalkingDataAppCpa.onLogin(strName);
			    }
				else if(result==10120) {//用户没有绑定手机号码
					// This reply starts the phone-binding path: fetchWeixinUserInfo asks WeChat
					// for the profile, and its event (type 7) leads to Register3rdActivity.
					fetchWeixinUserInfo();
				}else
			    {
					showToast(MyApplication.getInstance().getErrorMessage(result));
			    }
			}
			// clear runs only when no read threw; the finally block dismisses the progress HUD for
			// every reply, including unknown sendIDs.
			reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			progressHud.dismiss();
		}
	}

	@Override
	public void onMessageReceived(int sendID) {
		// 0x1010 signals that the connection requested by sendRegisterRequest is up; the register
		// packet is then built here with the same layout as the direct path.
		if(sendID==0x1010)//connected
		{
			String version = "";
			try {  
				PackageInfo pInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0x00004000);
				version = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {  
				e.printStackTrace();  
			}
			
			short iVersion = 0;
			// The version name loses its dots and is parsed as a short, so 1.2.3 becomes 123. An
			// empty name sends 0, while a name with other characters or a value above 32767 makes
			// parseShort throw.
			if(version.length()>0)
				iVersion = Short.parseShort(version.replaceAll("\\.", ""));
			
			progressHud.showWithStatus(getString(R.string.In_the_load));
			// 注册请求包
			BytesWriter writer = new BytesWriter();
			writer.writeShort((short) iVersion);
			writer.writeShort(1);
			writer.writeFixedString(MyApplication.osVersion, 8);
			writer.writeFixedString(MyApplication.model, 64);
			writer.writeFixedString(MyApplication.imei, 64);
			writer.writeFixedString("+86"+phone,16);//账号
			// The password is MD5-hashed, RSA-encoded and padded into a 256-char field. The
			// verification code follows as a plain int, after a blank 64-char field and a zero
			// byte.
			writer.writeFixedString(RSAHelper.getInstance().encode(Util.md5(password)), 256);//密码
			writer.writeFixedString("", 64);
			writer.writeByte((byte)0);
			writer.writeInt(verifyCode);
			writer.writeShort(2016);
			writer.writeByte((byte)1);
			writer.writeByte((byte)1);
			writer.writeFixedString(Constant.testChannelName, 32);
			sendRequest(writer.toByteArray(), 0x1002);
		}else if(sendID == 0x2000){
			progressHud.dismiss();
			if (retryCount <= 3) {
				requestUserInfo();
			}
		} else
		{
			progressHud.dismiss();
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v==nextButton) {
			// Checks run in the order phone, password, code; the first failure shows its toast and
			// returns without sending anything.
			phone = phoneInput.getNonSeparatorText().toString();
			if(TextUtils.isEmpty(phone))
			{
				showToast(getString(R.string.Please_enter_your_phone_number));
				return;
			} else if (!Util.matches("+86" + phone, "^\\+86(1[3-578])\\d{9}$")) {//判断电话合法？
				showToast(getString(R.string.Input_phone_number_format_is_not_correct));
				return;
			}
			password = passwordInput.getText().toString();
			if(TextUtils.isEmpty(password))
			{
				showToast(getString(R.string.Please_enter_your_password));
				return;
			}
			// Accepted lengths are 6 to 20 characters inclusive.
			if(password.length() < 6) {
				showToast(getString(R.string.The_password_length_should_not_be_less_than_6_digits));
				return;
			}
			if(password.length() > 20){
				showToast(getString(R.string.The_password_length_shall_not_be_higher_than_20_digits));
				return;
			}
			code = codeInput.getText().toString();
			//验证码去六位
			verifyCode = 0;
			// Only the first six characters are parsed: 1234567 gives 123456 and 012345 gives
			// 12345. An empty or non-numeric code throws and stops with the error toast.
			try {
				String c = code;
				if (code.length()>6) c = code.substring(0, 6);
				verifyCode = Integer.parseInt(c);
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getString(R.string.Error_verification_code));
				return;
			}
			// submitLogin drops the current session and sends the registration request built from
			// phone, password and verifyCode.
			submitLogin();
		} else if (v == backLayout) {
			this.finish();
		} else if (v == resendView) {
			// Ignored while the countdown runs, because startCountdown clears canResend and the
			// task sets it again at zero. The local phone shadows the field, so a resend does not
			// change what registration sends.
			if (canResend) {
				String phone = phoneInput.getNonSeparatorText().toString();
				if(TextUtils.isEmpty(phone)) {
					showToast(getString(R.string.Please_enter_your_phone_number));
					return;
				} else if (!Util.matches("+86" + phone, "^\\+86(1[3-578])\\d{9}$")){//判断电话合法？
					showToast(getString(R.string.Input_phone_number_format_is_not_correct));
					return;
				}
				// The HUD shown here is dismissed by the finally block in onDataReceived when the
				// 0x1007 reply arrives.
				progressHud.showWithStatus(getString(R.string.In_the_load));
				sendVerifyCode(phone);
			}  
		} else if (v == agreementView) {
			openActivity(UserAgreementActivity.class);
		} else if(v==loginView) {
			// The fromshare extra is forwarded only when it equals 1, so the login screen receives
			// the same flag.
			if(getIntent()!=null){
				int fromshare = getIntent().getIntExtra("fromshare", -1);
				if(fromshare ==1){
					Bundle extras = new Bundle();
					extras.putInt("fromshare", 1);
					openActivityWithExtras(LoginActivity.class, extras);
				}else{
					openActivity(LoginActivity.class);
				}
			}else{
				openActivity(LoginActivity.class);
			}
		}
	}
	
	/**发送验证码*/
	public void sendVerifyCode(String phone){
		// Request 0x1006 carries the account derived from the +86 number in 48 chars, a zero
		// short, and the +86 number in 16 chars; the reply arrives as 0x1007.
		BytesWriter writer = new BytesWriter();
		writer.writeFixedString(MyApplication.getInstance().getAccount(("+86")+phone),48);//Account
		writer.writeShort(0);
		writer.writeFixedString(("+86")+phone,16);
		sendRequest(writer.toByteArray(), 0x1006);
	}
	
	/**处理验证码返回*/
	public void handleVerifyCodeResult(BytesReader reader, int result,int sendID) {
		try {
			LogUtil.logDebug("result:" + result);
			// 10108 and 10110 both carry the remaining wait in seconds, which restarts the
			// countdown. Other codes only show a toast, and unknown ones are ignored.
			if (result == 10108) {//验证码发送成功
				showToast(getString(R.string.EC_RESP_VERIFYCODE_OK));
				countdown = reader.readInt();
				startCountdown(countdown);
			}else if(result == 10109){//验证码发送失败
				showToast(getString(R.string.EC_RESP_VERIFYCODE_FAILED));
			} else if (result == 10112) {//注册时账号已存在
				showToast(getString(R.string.EC_RESP_VERIFYCODE_REGISTER_ACCOUNT_EXISTS));
			} else if (result == 10113) {//密码重置时账号不存在
				showToast(getString(R.string.EC_RESP_VERIFYCODE_RESETPASSWD_ACCOUNT_NOT_EXISTS));
			} else if (result == 10110) {//已发出验证码，需要继续等待验证
				showToast(getString(R.string.EC_RESP_VERIFYCODE_EXIST));
				countdown = reader.readInt();
				startCountdown(countdown);
			} else if (result == 13055) {
				showToast(getString(R.string.EC_RESP_VERIFYCODE_COUNT_LIMIT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**请求用户信息*/
	public void requestUserInfo(){
		// retryCount is raised before sending, so the retry checks compare against the number of
		// requests already sent. The request body is empty.
		retryCount++;
		BytesWriter writer = new BytesWriter();
		sendRequest(writer.toByteArray(), 0x2000);
	}
	
	public void handleUserInfo(BytesReader reader,int result) {
		// On 14017 the profile is read field by field in a fixed order, and LoginMsgBean(1001)
		// tells subscribers the user object is filled. Any other code shows a toast and retries
		// while retryCount is at most 3.
		if (result == 14017) {
			MyApplication.getInstance().user.setAccount(reader.readPaddedString(48));
			MyApplication.getInstance().user.setNickName(reader.readPaddedString(64));//读取昵称
			MyApplication.getInstance().user.setImgUrl(reader.readPaddedString(128));//读取头像路径
			if (reader.readByte() == 1)
				MyApplication.getInstance().user.setAuthed(true);
			else 
				MyApplication.getInstance().user.setAuthed(false);
			MyApplication.getInstance().user.setMoney(reader.readLong());//读取书币
			MyApplication.getInstance().user.setFlowers(reader.readLong());//读取鲜花
			MyApplication.getInstance().user.setThroughcard(reader.readLong());//通行证
			MyApplication.getInstance().user.setIncome(reader.readLong());
			MyApplication.getInstance().user.setWorks(reader.readLong());
			MyApplication.getInstance().user.setIsauthor(reader.readByte());
			MyApplication.getInstance().user.setSetting(reader.readLong());
			EventBus.getDefault().post(new LoginMsgBean(1001));
		} else {
			showToast(MyApplication.getInstance().getErrorMessage(result));
			if (retryCount <= 3) {
				requestUserInfo();
			}
		}
	}
	
	/**开始倒计时*/
	public void startCountdown(int countdown) {
		// Disables resending and shows the starting value at once; the posted task then counts
		// down from it.
		canResend = false;
		this.countdown = countdown;
		resendView.setText(Html.fromHtml(getString(R.string.Reissue_verification_code1)+this.countdown+"s）"));
		handler.removeCallbacksAndMessages(null);
		handler.post(countdownTask);
	}


	/**Submitlogin*/
	public void submitLogin() {
		// The old session is torn down first: the background service is unbound and its long
		// connection stopped. Then the register request goes out, the stored credentials are
		// blanked and LoginMsgBean(2) is posted. A register success reply later writes fresh
		// credentials.
		MyApplication.getInstance().unbindBackService();
    	if(MyApplication.getInstance().backService!=null)
    		MyApplication.getInstance().backService.stopConnection();//断开长连接
		sendRegisterRequest();
		MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin", false);
		MyApplication.getInstance().preferencesEditor.putString("Token", "");
		MyApplication.getInstance().preferencesEditor.putString("Account", "");
		MyApplication.getInstance().preferencesEditor.commit();
		EventBus.getDefault().post(new LoginMsgBean(2));
	}
	
	
    /**发送注册请求*/
	public void sendRegisterRequest() {
		// When a connection must be opened first, only the connect command is sent and
		// onMessageReceived builds the register packet on 0x1010. So phone, password and
		// verifyCode must stay unchanged until then.
		if(Util.needsConnection())
		{
			sendRequest(null, 0x1010);//Send connect command
		}
		else
		{
			String version = "";
			try {  
				PackageInfo pInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0x00004000);
				version = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {  
				e.printStackTrace();  
			}
			
			short iVersion = 0;
			if(version.length()>0)
				iVersion = Short.parseShort(version.replaceAll("\\.", ""));
			
			progressHud.showWithStatus(getString(R.string.In_the_load));
			// 注册请求包
			BytesWriter writer = new BytesWriter();
			writer.writeShort((short)iVersion);
			writer.writeShort(1);
			writer.writeFixedString(MyApplication.osVersion, 8);
			writer.writeFixedString(MyApplication.model, 64);
			writer.writeFixedString(MyApplication.imei, 64);
			writer.writeFixedString("+86"+phone,16);//账号
			writer.writeFixedString(RSAHelper.getInstance().encode(Util.md5(password)), 256);//密码
			writer.writeFixedString("", 64);
			writer.writeByte((byte)0);
			writer.writeInt(verifyCode);
			writer.writeShort(2016);
			writer.writeByte((byte)1);
			writer.writeByte((byte)1);
			writer.writeFixedString(Constant.testChannelName, 32);
			sendRequest(writer.toByteArray(), 0x1002);
		}
	}
	
	/**清除缓存信息*/
	public void clearSession() {
		// Same teardown and credential blanking as submitLogin, but with no register request; a
		// connect command is still sent when one is needed.
		MyApplication.getInstance().unbindBackService();
    	if(MyApplication.getInstance().backService!=null)
    		MyApplication.getInstance().backService.stopConnection();//断开长连接
		if(Util.needsConnection())
		{
			sendRequest(null, 0x1010);//Send connect command
		}
		MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin", false);
		MyApplication.getInstance().preferencesEditor.putString("Token", "");
		MyApplication.getInstance().preferencesEditor.putString("Account", "");
		MyApplication.getInstance().preferencesEditor.commit();
		EventBus.getDefault().post(new LoginMsgBean(2));
	}
	
	/** 开放平台登录 微信*/
	public void startWeixinLogin() {
		LogUtil.logDebug("login_3rd :用户三方登录 微信登录" );
		MyApplication.lastStatus = 1;
		loginType = 1;
		// Single-login mode replaces type 1 with the stored WEIXIN_LOGIN_TYPE_SINGLE value, and a
		// missing key gives -1. The value is cast to byte, so of the 120-150 range only 120 to 127
		// keep their value.
		if(Util.isSingleLoginMode())
		loginType  = (byte) MyApplication.getInstance().preferences.getInt("WEIXIN_LOGIN_TYPE_SINGLE", -1);
		// showLoading runs after loginType is set, so the WeChat waiting text is chosen for type 1
		// and for 120 and above.
		showLoading();
		SendAuth.Req req = new SendAuth.Req();
		// The snsapi_userinfo scope lets the resulting token be used for the later profile fetch.
		req.scope = "snsapi_userinfo";
		req.state = "gebidashu_zenranex_login";
		Constant.invalidId = 1;
		MyApplication.getInstance().wxApi.sendReq(req);
	}
	

	/**显示进度加载条*/
	public void showLoading() {
		// hudHidden records the request even when the HUD is already showing or the call throws.
		hudHidden = false;
		try {
			if (progressHud != null && progressHud.isShowing() == false) {
				String str = getString(R.string.mSVProgressHUD);
				// Types 1 and 120-150 get the WeChat waiting text; all others keep the generic
				// one.
				if (loginType == 1||(loginType >= 120
						&& loginType <= 150)) {
					str = getString(R.string.LOGIN_TYPE_WEIXIN_MAX);
				}
				progressHud.showWithStatus(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**销毁进度加载条*/
	public void hideLoading() {
		hudHidden = true;
		try {
			if (progressHud != null && progressHud.isShowing())
				progressHud.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**收到消息*/
	public void onEventMainThread(MsgBean msg) {
		String name = msg.getName();
		// Only MsgBean events named 3rd_login_receiver are handled, and receiver_type picks the
		// step: 6 is the token, 7 the profile, 8 and 10 errors, and 9 a reset.
		if (TextUtils.equals(name, "3rd_login_receiver")) {
			int type = msg.getInt("receiver_type");
			switch (type) {
			case 6:
				wxAccessToken = (WXAccessToken) msg
						.get("weixin_access_token");
				// A token event stores the open-platform ids. An errcode that is neither empty nor
				// "0" is shown as a toast; otherwise the third-party login packet is sent with
				// those ids.
				if (wxAccessToken != null) {
					loginType = 1;
					if(Util.isSingleLoginMode())
					loginType  = (byte) MyApplication.getInstance().preferences.getInt("WEIXIN_LOGIN_TYPE_SINGLE", -1);
					openId = wxAccessToken.openid;
					accessToken = wxAccessToken.access_token;
					unionId = wxAccessToken.unionid;
					hideLoading();
					LogUtil.logDebug("login_3rd :微信登录 WEIXIN_LOGIN wxAccessToken errcode :" + wxAccessToken.errcode
							+ " errmsg :" + wxAccessToken.errmsg + " wxAccessToken :" + wxAccessToken.toString());
					if (!TextUtils.isEmpty(wxAccessToken.errcode)
							&& (TextUtils.isEmpty(wxAccessToken.errcode)
							|| !TextUtils.equals(wxAccessToken.errcode, "0"))) {
						showToast("errcode :" + wxAccessToken.errcode + "errmsg :"
								+ wxAccessToken.errmsg);
					}else{
						LogUtil.logDebug("login_3rd :微信获取oppenid token成功 发送sendReqDorritecGetSrv login_type:" + loginType + "openid:"
								+ openId);
						sendDorritecRequest();
					}
				}
				
				break;
			case 7:
				WXUserInfo wxUserInfo = (WXUserInfo) msg.get("weixin_user_info");
				// This is the profile fetched after a 10120 login reply; with no error it is
				// combined with the stored token to open the phone-binding screen.
				if (wxUserInfo != null) {
					hideLoading();
					LogUtil.logDebug("login_3rd :微信登录 WEIXIN_USER_INFO wxUserInfo errcode :" + wxUserInfo.errcode
							+ " errmsg :" + wxUserInfo.errmsg + " wxUserInfo :" + wxUserInfo.toString());
					
					if (!TextUtils.isEmpty(wxUserInfo.errcode)
							&& (TextUtils.isEmpty(wxUserInfo.errcode)
							|| !TextUtils.equals(wxUserInfo.errcode, "0"))) {
						showToast("errcode :" + wxUserInfo.errcode + "errmsg :"
								+ wxUserInfo.errmsg);
					}else{
						handleWeixinUserInfo(wxAccessToken,wxUserInfo);
					}
				}
				break;

			case 8:
				msg.getInt("weixin_login_error_code");
				hideLoading();
				break;

			case 9:
				// Clears loginType and every open-platform id, so a later phone registration gets
				// ACCOUNT_TYPE 1 or 6 instead of 3.
				resetThirdPartyLogin();
				hideLoading();
				break;

			case 10:
				String err_string = msg.getString("weixin_login_error_info");
				LogUtil.logDebug("微信登录:"+err_string);
				hideLoading();
				showLoginErrorDialog();
				break;
			default:
				break;
			}
		}
	}
	
	/********第三方登录账号******/
	/**发送第三方平台登录*/
	public void sendDorritecRequest() {
		// Sends the ids stored from the token event, so call it only after they are set.
		sendDorritecPacket(loginType, openId, accessToken,unionId);
	}
	
	/**发送开放平台登录*/
	public void sendDorritecPacket(byte type,String openId,String openToken,String unionId) {
		String version = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0x00004000);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		short iVersion = 0;
		if (version.length() > 0)
			iVersion = Short.parseShort(version.replaceAll("\\.", ""));

		BytesWriter writer = new BytesWriter();
		writer.writeShort((short) iVersion);
		writer.writeShort(1);
		writer.writeFixedString(MyApplication.osVersion, 8);
		writer.writeFixedString(MyApplication.model, 64);
		writer.writeFixedString(MyApplication.imei, 64);
		// Packet 0x1011 carries the common header, the type byte, then openId and the token in
		// 256-char fields. unionId follows only for types 1 and 120-150, and the channel name
		// comes last.
		writer.writeByte(type);
		writer.writeFixedString(openId, 256);
		writer.writeFixedString(openToken,256);
		if (type == 1||(type>=120
				&& type<=150)) {
			writer.writeFixedString(unionId, 256);
		}
		writer.writeFixedString(Constant.testChannelName, 32);
		sendRequest(writer.toByteArray(), 0x1011);
		LogUtil.logDebug("sendId:"+Integer.toHexString(0x1011));
	}
	
	/**处理微信用户信息 */
	public void handleWeixinUserInfo(WXAccessToken wxAccessToken,WXUserInfo wxUserInfo){
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);//获取年份
		int month = cal.get(Calendar.MONTH)+1;//获取月份
		int day = cal.get(Calendar.DATE);//获取日
		// The profile JSON uses today's month and day with the current year minus 18 as a birth
		// date. Calendar.MONTH is zero-based, so +1 turns a stored 2 into month 3. Sex is "1" only
		// when WeChat reports "1", otherwise "0".
		String cphone=JsonUtils.getInstance().buildThirdUserJson(wxUserInfo.nickname, ((TextUtils.equals(wxUserInfo.sex, "1"))?
				"1":"0"),wxUserInfo.headimgurl,
				""+(year-18), ""+month, ""+day, ""+loginType,wxUserInfo.openid,wxAccessToken.access_token,wxAccessToken.unionid);
		// An empty JSON result stops with a toast instead of opening the binding screen.
		if(TextUtils.isEmpty(cphone)){
			showToast(getString(R.string.goWeiXinBindingPhone));
		}else{
			LogUtil.logDebug("login_3rd :用户三方登陆  微信登录进入绑定手机号:"+cphone);
			Bundle extras = new Bundle();
			extras.putString("binding_phone", cphone);
			openActivityWithExtras(Register3rdActivity.class, extras);
		}
			
	}
	
	/**
	 * Returns loginType and every open-platform id to their starting values.
	 */
	public void resetThirdPartyLogin() {
		loginType = 0;
		openId = "";
		accessToken = "";
		unionId = "";
		wxAccessToken = null;
	}
	
	
	/** 显示错误弹窗 */
	public void showLoginErrorDialog() {
		// Built on the base class's context field; its single button only dismisses the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setIcon(R.mipmap.ic_launcher);
		alert.setTitle(R.string.Warm_tips);
		alert.setMessage(R.string.showLoginErrorTips);
		alert.setPositiveButton(R.string.Got_it,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		alert.show();
	}
	
	/**按登录类型处理，当前无任何操作*/
	public void handleLoginType() {
		switch (loginType) {
		default:
			return;
		}
	}
	
	//登录成功后保存登录类型
	public void saveLoginType(){
		// Types 1 and 120 store OpenID, OpenToken and UnionID, and type 2 stores OpenID and
		// OpenToken without UnionID. Every other type, including 0, 8 and 121-150, stores only the
		// type.
		switch (loginType) {
		case 1://微信登录保存登录方式
		case 120:
			SharedManager.getInstance().setLoginType(loginType);
			MyApplication.getInstance().preferencesEditor.putString("OpenID",openId);
			MyApplication.getInstance().preferencesEditor.putString("OpenToken",accessToken);
			MyApplication.getInstance().preferencesEditor.putString("UnionID",unionId);
			MyApplication.getInstance().preferencesEditor.commit();
			break;
		case 2:
			SharedManager.getInstance().setLoginType(loginType);
			MyApplication.getInstance().preferencesEditor.putString("OpenID",openId);
			MyApplication.getInstance().preferencesEditor.putString("OpenToken",accessToken);
			MyApplication.getInstance().preferencesEditor.commit();
			break;
		default:
			SharedManager.getInstance().setLoginType(loginType);
			break;
		}
	}
	
	
	/***
	 * 获取微信用户信息
	 */
	public void fetchWeixinUserInfo() {
		LogUtil.logDebug("login_3rd :用户三方登陆 获取用户信息 login_type:" + loginType + "openid:"
				+ openId);
		showLoading();
		// Only types 1 and 120 fetch a profile, and only when the token event has stored
		// wxAccessToken.
		switch (loginType) {
		case 1:
		case 120:
			if (wxAccessToken != null) {
				WeiXin.getInstance().requestUserInfo(wxAccessToken.access_token, wxAccessToken.openid,1);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void a(int result, MiAccountInfo miAccountInfo) {
		LogUtil.logDebug("milogin code:" + result);
		// Failure codes clear miLoginInProgress and payToken and map to messages 80001-80003, with
		// unknown codes going to 80001. Code 0 keeps the session id in payToken and the uid in
		// startTime, then sends 80000.
		switch (result) {
		case -18006:
			miLoginInProgress = false;
			MiConstant.payToken = "";
			miHandler.sendEmptyMessage(80003);
			break;
		case -102:
			miLoginInProgress = false;
			MiConstant.payToken = "";
			miHandler.sendEmptyMessage(80001);
			break;
		case -12:
			miLoginInProgress = false;
			MiConstant.payToken = "";
			miHandler.sendEmptyMessage(80002);
			break;
		case 0://登录成功
			MiConstant.payToken = miAccountInfo.getSessionId();
			MiConstant.startTime = miAccountInfo.getUid();
			LogUtil.logDebug("MiConstant.mi_uid:" + MiConstant.startTime);
			miHandler.sendEmptyMessage(80000);
			break;

		default:
			miLoginInProgress = false;
			MiConstant.payToken = "";
			miHandler.sendEmptyMessage(80001);
			break;
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from EventBus so no further MsgBean events reach this finished screen.
		EventBus.getDefault().unregister(this);
	}
	
}
