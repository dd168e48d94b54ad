/*
 * Drives the registration screen under Robolectric against the StandIn server. Each test starts
 * the main session first, then builds a RegisterActivity through open and clicks its views
 * directly. Requests answer asynchronously, so the tests wait on toasts or on stored preferences.
 * Success is read from MyApplication's shared preferences (Account, Token and the Xiaomi keys),
 * and failures from the latest toast text. The Xiaomi test builds several activities in a row and
 * clears Account between logins so that each wait sees a fresh write.
 */
package com.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.app.MyApplication;
import com.common.Constant;
import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.zenranex.ssswynr.google.R;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * setup() runs the activity through create, start and resume, so the views exist before the
	 * three fields are filled; nothing is submitted here, and the caller does the clicking.
	 */
	private static RegisterActivity open(String phone, String password, String code) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.pwd)).setText(password);
		((EditText) a.findViewById(R.id.yanzhengma)).setText(code);
		return a;
	}

	/**
	 * Polls until the latest toast equals the text; a toast with the same text left from an
	 * earlier step would satisfy it at once, so callers wait for a message only this step
	 * produces.
	 */
	private static void waitForToast(String text) {
		StandIn.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Job: an SMS code (4102) starts the 60 s countdown; phone, password and code register (4098) and log in. */
	@Test
	public void registersWithPhonePasswordAndCode() throws Exception {
		Session.startMain();
		RegisterActivity a = open("13922220001", "secret21", "1234");
		a.resendView.performClick();
		waitForToast(a.getString(R.string.EC_RESP_VERIFYCODE_OK));
		// Right after a code is sent, resending is locked and the button shows the remaining
		// seconds.
		assertFalse(a.canResend);
		assertTrue(a.resendView.getText().toString().matches("重新发送（\\d+s）"));
		// Advancing the main looper by 61 seconds runs the whole 60 second countdown plus one
		// second, after which resending is allowed again and the label returns to its idle text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(a.canResend);
		assertEquals("重新发送验证码", a.resendView.getText().toString());

		a.nextButton.performClick();
		// Registration answers asynchronously, so the test waits for Account to be written; the
		// phone is stored with the +86 prefix and the token has 32 characters.
		StandIn.waitFor("registered", () -> !MyApplication.getInstance().preferences.getString("Account", "").isEmpty());
		assertEquals("+8613922220001", MyApplication.getInstance().preferences.getString("Account", ""));
		assertEquals(32, MyApplication.getInstance().preferences.getString("Token", "").length());
		assertEquals(a.getString(R.string.EC_REGISTER_OK), ShadowToast.getTextOfLatestToast());
		assertTrue(MyApplication.getInstance().isServiceBound);
		assertTrue(a.isFinishing());
		// User info arrives after the login that follows registration, hence a separate wait on
		// the user's account.
		StandIn.waitFor("user info", () -> "+8613922220001".equals(MyApplication.getInstance().user.getAccount()));
	}

	/** A registered phone gets neither a code nor a second account; bad input is refused before sending. */
	@Test
	public void refusesTakenPhoneAndBadInput() throws Exception {
		Session.startMain();
		// The phone is added to the server before the attempt, so both the code request and the
		// registration meet an existing account.
		StandIn.start().addUser("13922220002", "secret22");
		RegisterActivity a = open("13922220002", "secret22", "1234");
		a.resendView.performClick();
		waitForToast(a.getString(R.string.EC_RESP_VERIFYCODE_REGISTER_ACCOUNT_EXISTS));
		// A refused code request leaves resending allowed, unlike the success case.
		assertTrue(a.canResend);
		a.nextButton.performClick();
		waitForToast(MyApplication.getInstance().getErrorMessage(10112));
		assertEquals("", MyApplication.getInstance().preferences.getString("Account", ""));

		((EditText) a.findViewById(R.id.phone)).setText("1392222");
		// Seven digits fail the local phone format check, so the toast is already there when the
		// click returns and no wait is needed.
		a.nextButton.performClick();
		assertEquals(a.getString(R.string.Input_phone_number_format_is_not_correct), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.phone)).setText("13922220003");
		((EditText) a.findViewById(R.id.yanzhengma)).setText("");
		// With a valid phone but an empty code, the code check refuses next.
		a.nextButton.performClick();
		assertEquals(a.getString(R.string.Error_verification_code), ShadowToast.getTextOfLatestToast());
	}

	/** Job: the agreement link opens UserAgreementActivity, which shows the bundled assets/useragreement.html. */
	@Test
	public void agreementShowsTheBundledPage() throws Exception {
		Session.startMain();
		Application app = RuntimeEnvironment.getApplication();
		RegisterActivity a = open("", "", "");
		a.findViewById(R.id.xieyi_tv).performClick();
		// The link does not load the page itself; it starts UserAgreementActivity, whose intent
		// the shadow application recorded.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());
		UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
		assertEquals("file:///android_asset/useragreement.html", shadowOf(agreement.webView).getLastLoadedUrl());
		// The asset is read directly to prove that the loaded page is bundled and holds the
		// agreement title.
		try (InputStream in = app.getAssets().open("useragreement.html")) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("用户服务协议"));
		}
	}

	/** Job: on a Mi channel the Xiaomi account logs in with 4113 (type 5), its first time too; a cancelled Xiaomi login says so. */
	@Test
	public void xiaomiLoginOnAMiChannel() throws Exception {
		Session.startMain();
		// This channel name shows the Xiaomi login row and hides the dorritec row, as the two
		// visibility checks confirm.
		Constant.testChannelName = "h_migame";
		RegisterActivity a = open("", "", "");
		assertEquals(View.VISIBLE, a.findViewById(R.id.xiaomi_login_rl).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.dorritec_rl).getVisibility());
		c.setNextLoginResult(0, new MiAccountInfo(20190001L, "misession1"));
		a.findViewById(R.id.xiaomi_login_text_rl).performClick();
		StandIn.waitFor("logged in", () -> !MyApplication.getInstance().preferences.getString("Account", "").isEmpty());
		String account = MyApplication.getInstance().preferences.getString("Account", "");
		// The Xiaomi uid and session are stored under their own keys, and ACCOUNT_TYPE becomes 3.
		assertEquals("20190001", MyApplication.getInstance().preferences.getString("XIAOMI_OPEN_ID", ""));
		assertEquals("misession1", MyApplication.getInstance().preferences.getString("XIAOMI_OPEN_TOKEN", ""));
		assertEquals(3, MyApplication.getInstance().preferences.getInt("ACCOUNT_TYPE", 0));
		assertTrue(a.isFinishing());

		// the same Xiaomi account again: the same account on the server
		MyApplication.getInstance().preferencesEditor.putString("Account", "").commit();
		// Account was blanked just above, so the wait below can only pass once this second login
		// writes it again; getting the same account back shows the server matched the uid, even
		// with a new session.
		RegisterActivity again = open("", "", "");
		c.setNextLoginResult(0, new MiAccountInfo(20190001L, "misession2"));
		again.findViewById(R.id.xiaomi_login_text_rl).performClick();
		StandIn.waitFor("logged in again", () -> account.equals(MyApplication.getInstance().preferences.getString("Account", "")));

		// No login result is queued before this click; the test expects the cancel message, the
		// stored token cleared and the progress HUD hidden.
		RegisterActivity cancelled = open("", "", "");
		cancelled.findViewById(R.id.xiaomi_login_text_rl).performClick();
		waitForToast(a.getString(R.string.MI_XIAOMI_GAMECENTER_ERROR_CANCEL));
		assertEquals("", MyApplication.getInstance().preferences.getString("XIAOMI_OPEN_TOKEN", ""));
		assertFalse(cancelled.progressHud.isShowing());
	}
}
