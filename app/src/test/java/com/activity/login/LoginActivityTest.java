/*
 * Exercises LoginActivity's phone and password login, its input checks before sending, and the
 * WeChat and QQ paths, with the StandIn server answering. open builds the activity and fills the
 * two fields. started drains the application's queue of started activities until an intent for the
 * wanted class appears; SplashMiLoginTest reuses it. The WeChat test feeds a SendAuth.Resp back
 * through WXEntryActivity, the QQ test presets Tencent's login result and UserInfo's profile, and
 * both end with a profile JSON handed to Register3rdActivity.
 */
package com.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.activity.register.Register3rdActivity;
import com.app.MyApplication;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zenranex.shucheng.wxapi.WXEntryActivity;
import com.zenranex.ssswynr.google.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * setup runs the lifecycle through resume, so findViewById can find both fields before they
	 * are filled.
	 */
	private static LoginActivity open(String phone, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.pwd)).setText(password);
		return a;
	}

	/** Waits for the app to start the activity and returns its intent. */
	static Intent started(Class<?> cls) {
		Application app = RuntimeEnvironment.getApplication();
		final Intent[] found = new Intent[1];
		StandIn.waitFor(cls.getSimpleName() + " started", () -> {
			// Each getNextStartedActivity call removes the intent it returns, so intents for other
			// classes are dropped. The loop stops at the first match, which leaves any later
			// intents for the next call.
			for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(app).getNextStartedActivity()) {
				// An intent with no component cannot name a class, so it is skipped rather than
				// dereferenced.
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Job: phone and password (4096) save the account and token, bind the push service and fetch the user (8192). */
	@Test
	public void logsInWithPhoneAndPassword() throws Exception {
		Session.startMain();
		// addUser returns the account the server assigns, and the later checks compare against it
		// instead of the phone number.
		String account = StandIn.start().addUser("13911110001", "secret01");
		LoginActivity a = open("13911110001", "secret01");
		a.nextButton.performClick();
		// The wait ends only when the user fetch has filled in the account. That happens after the
		// login has saved its preferences, so the asserts below run on settled state.
		StandIn.waitFor("user info", () -> account.equals(MyApplication.getInstance().user.getAccount()));
		MyApplication app = MyApplication.getInstance();
		assertEquals(account, app.preferences.getString("Account", ""));
		// Only the token's length is checked, because its content comes from the server.
		assertEquals(32, app.preferences.getString("Token", "").length());
		assertEquals("13911110001", app.preferences.getString("", ""));
		assertEquals(1, app.preferences.getInt("ACCOUNT_TYPE", 0));
		assertTrue(app.isServiceBound);
		assertEquals(100, app.user.getMoney());
		// isFinishing shows that the screen closed itself after the successful login.
		assertTrue(a.isFinishing());
	}

	/** A wrong password gets the server's tip text; a malformed phone or short password is refused before sending. */
	@Test
	public void refusesWrongPasswordAndBadInput() throws Exception {
		Session.startMain();
		StandIn.start().addUser("13911110002", "secret02");
		LoginActivity a = open("13911110002", "wrong-pw");
		a.nextButton.performClick();
		StandIn.waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		// The toast holds the server's tip for the wrong password, and the empty Account shows
		// that nothing was saved.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", MyApplication.getInstance().preferences.getString("Account", ""));
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.phone)).setText("12911110002");
		a.nextButton.performClick();
		assertEquals("输入的手机号格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.phone)).setText("13911110002");
		((EditText) a.findViewById(R.id.pwd)).setText("12345");
		a.nextButton.performClick();
		assertEquals("密码长度不得低于6位", ShadowToast.getTextOfLatestToast());
		// After these refusals the progress indicator is not showing.
		assertFalse(a.progressHud.isShowing());
	}

	/** Job: without WeChat the user is told; WeChat's answer (state as sent) gets a token from the server, 4113 finds no account, so the WeChat profile goes to Register3rdActivity. */
	@Test
	public void weChatLoginOfANewAccountGoesToSignUp() throws Exception {
		Session.startMain();
		// After reset, WeChat counts as not installed, so the first click only shows the toast.
		WXAPIFactory.reset();
		LoginActivity a = open("", "");
		a.wxLoginImage.performClick();
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.setWXAppInstalled(true);
		a.wxLoginImage.performClick();
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.getLastRequest();
		assertEquals("snsapi_userinfo", req.scope);

		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "wx001";
		// The response carries back the state from the request, so it matches what LoginActivity
		// sent.
		resp.state = req.state;
		Robolectric.buildActivity(WXEntryActivity.class, WXAPIFactory.entryIntent(RuntimeEnvironment.getApplication(), resp)).setup();
		// The profile travels as a JSON string in the binding_phone extra. The nick name, open id
		// and union id all contain the code wx001, which ties them to this reply.
		JSONObject profile = new JSONObject(started(Register3rdActivity.class).getStringExtra("binding_phone"));
		assertEquals("微信用户wx001", profile.getString("NickName"));
		assertEquals("1", profile.getString("LoginType"));
		assertEquals("wxopen-wx001", profile.getString("OpenID"));
		assertEquals("wxunion-wx001", profile.getString("UnionId"));
		assertTrue(a.loadingDone);

		// WeChat cancelled: the login path is told and the wait ends
		a.wxLoginImage.performClick();
		// The same response object is reused with only the error code changed, so its state still
		// matches the new request.
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Robolectric.buildActivity(WXEntryActivity.class, WXAPIFactory.entryIntent(RuntimeEnvironment.getApplication(), resp)).setup();
		StandIn.waitFor("cancel seen", () -> a.loadingDone);
		assertEquals("取消微信登录", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.reset();
	}

	/** Job: QQ's login answer and profile lead through 4113 (type 2, no account yet) to Register3rdActivity; a cancelled QQ login says so. */
	@Test
	public void qqLoginOfANewAccountGoesToSignUp() throws Exception {
		Session.startMain();
		// The next QQ login returns this answer with ret 0, so it succeeds with open id QQOPEN1
		// and token qqat1.
		Tencent.setNextLoginResult(new JSONObject().put("ret", 0).put("openid", "QQOPEN1").put("access_token", "qqat1")
				.put("expires_in", "7776000").put("pay_token", "pt").put("pf", "desktop_m_qq").put("pfkey", "k").put("msg", ""));
		UserInfo.setNextUserInfo(new JSONObject().put("ret", 0).put("msg", "").put("nickname", "企鹅").put("gender", "男")
				.put("figureurl", "http://127.0.0.1/q.png").put("figureurl_1", "").put("figureurl_2", "").put("figureurl_qq_1", "")
				.put("figureurl_qq_2", "").put("vip", "0").put("level", "0").put("is_yellow_vip", "0").put("is_yellow_year_vip", "0")
				.put("yellow_vip_level", "0"));
		LoginActivity a = open("", "");
		a.qqLoginImage.performClick();
		JSONObject profile = new JSONObject(started(Register3rdActivity.class).getStringExtra("binding_phone"));
		assertEquals("企鹅", profile.getString("NickName"));
		// The profile's gender text reaches Register3rdActivity as the code 1.
		assertEquals("1", profile.getString("Gender"));
		assertEquals("2", profile.getString("LoginType"));
		assertEquals("QQOPEN1", profile.getString("OpenID"));
		assertEquals("qqat1", profile.getString("OpenToken"));

		// The preset result has been used up, so this second login ends as cancelled. The wait
		// polls for the toast, and loadingDone shows that the login path stopped waiting.
		a.qqLoginImage.performClick();
		StandIn.waitFor("cancel seen", () -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.loadingDone);
	}
}
