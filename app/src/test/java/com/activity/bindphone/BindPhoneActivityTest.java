/*
 * Fills BindPhoneActivity's phone, password and code fields and presses its buttons against the
 * local server. The success case requests a code, binds, follows the started intent into
 * BindPhoneSuccessActivity, then logs in with the new phone. The refusal case tries a number
 * another account owns, then a malformed one.
 */
package com.activity.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

	/**
	 * Builds the activity and fills its three fields; nothing is sent until a button is clicked.
	 */
	private static BindPhoneActivity open(String phone, String password, String code) {
		BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.pwd)).setText(password);
		((EditText) a.findViewById(R.id.yanzhengma)).setText(code);
		return a;
	}

	/** Job: a code (4102) and 4115 bind the phone; the success screen shows the number. */
	@Test
	public void bindsAPhoneNumber() throws Exception {
		Session.startMain();
		Session.logIn("13955550001", "secret51");
		BindPhoneActivity a = open("13955550011", "secret52", "2468");
		// The code is requested first, and its toast confirms the request finished before binding
		// is tried.
		a.findViewById(R.id.yanzhengma_tv).performClick();
		StandIn.waitFor("code sent", () -> "验证码已发送您的手机~".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.next).performClick();
		StandIn.waitFor("bound", a::isFinishing);
		assertEquals("13955550011", MyApplication.getInstance().preferences.getString("", ""));
		assertTrue(MyApplication.getInstance().user.authed);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BindPhoneSuccessActivity.class.getName(), next.getComponent().getClassName());
		BindPhoneSuccessActivity done = Robolectric.buildActivity(BindPhoneSuccessActivity.class, next).setup().get();
		assertTrue(((TextView) done.findViewById(R.id.warn_str)).getText().toString().startsWith("绑定手机号码为：13955550011"));

		// the account now logs in with that phone and password
		assertEquals(MyApplication.getInstance().preferences.getString("Account", ""), Session.logIn("13955550011", "secret52"));
	}

	/** Another account's phone is refused (14023); a malformed phone is refused before sending. */
	@Test
	public void refusesATakenPhone() throws Exception {
		Session.startMain();
		// addUser gives the number to a second account, so the bind meets the taken-phone refusal.
		StandIn.start().addUser("13955550003", "secret53");
		Session.logIn("13955550002", "secret52");
		BindPhoneActivity a = open("13955550003", "secret52", "2468");
		a.findViewById(R.id.next).performClick();
		StandIn.waitFor("refused", () -> "认证手机已存在".equals(ShadowToast.getTextOfLatestToast()));
		// A refused bind keeps the screen open.
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.phone)).setText("1395555");
		a.findViewById(R.id.next).performClick();
		// Checked straight after the click with no wait, so the format check must happen before
		// any request is sent.
		assertEquals("输入的手机号格式不正确", ShadowToast.getTextOfLatestToast());
	}
}
