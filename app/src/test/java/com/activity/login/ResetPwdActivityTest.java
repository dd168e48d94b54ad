/*
 * Tests ResetPwdActivity with the StandIn server answering. open fills the phone, new password,
 * confirmation and code before any click, then the code button and the next button are pressed in
 * turn. A successful reset is confirmed by logging in with the new password. A refused request
 * leaves the code button enabled, and a password mismatch is caught before any request and saves
 * no account.
 */
package com.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

	/**
	 * All four fields are filled up front, so one activity serves both the code request and the
	 * reset, and the mismatch check sees both passwords.
	 */
	private static ResetPwdActivity open(String phone, String password, String confirm, String code) {
		ResetPwdActivity a = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.pwd)).setText(password);
		((EditText) a.findViewById(R.id.confirm_pwd)).setText(confirm);
		((EditText) a.findViewById(R.id.yanzhengma)).setText(code);
		return a;
	}

	/** Job: a code (4102) then the new password (4100) reset it; the new password logs in. */
	@Test
	public void resetsThePasswordWithACode() throws Exception {
		Session.startMain();
		StandIn.start().addUser("13944440001", "oldpass1");
		ResetPwdActivity a = open("13944440001", "newpass1", "newpass1", "4321");
		a.codeTv.performClick();
		StandIn.waitFor("code sent", () -> "验证码已发送您的手机~".equals(ShadowToast.getTextOfLatestToast()));
		// codeEnabled goes false once the server has accepted the code request.
		assertFalse(a.codeEnabled);
		a.nextTv.performClick();
		// The screen finishes itself after a successful reset, and the wait polls isFinishing for
		// that.
		StandIn.waitFor("reset", a::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		String account = Session.logIn("13944440001", "newpass1");
		// The account is the phone number with +86 in front. The login succeeding with newpass1
		// shows that the reset took effect.
		assertEquals("+8613944440001", account);
	}

	/** An unknown phone gets no code; passwords that differ are refused before sending. */
	@Test
	public void refusesUnknownPhoneAndMismatch() throws Exception {
		Session.startMain();
		ResetPwdActivity a = open("13944440002", "newpass2", "newpass3", "4321");
		a.codeTv.performClick();
		StandIn.waitFor("refused", () -> "请求发送验证码错误，帐号没有注册".equals(ShadowToast.getTextOfLatestToast()));
		// No code was sent for the unregistered phone, so the code button stays enabled.
		assertTrue(a.codeEnabled);
		a.nextTv.performClick();
		// The mismatch is caught before sending, so the toast is checked at once.
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("", MyApplication.getInstance().preferences.getString("Account", ""));
	}
}
