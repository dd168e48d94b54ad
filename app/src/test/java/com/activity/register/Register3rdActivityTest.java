/*
 * Covers Register3rdActivity, the sign-up screen for a third-party profile. open builds the
 * profile JSON with the app's JsonUtils and starts the screen with it. The first test signs up and
 * checks what the app stored; the second checks the refusals and the cancel event that back posts
 * to EventBus, with Seen taking the login screen's place as receiver.
 */
package com.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.MyApplication;
import com.bean.MsgBean;
import com.utils.JsonUtils;
import com.zenranex.ssswynr.google.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class Register3rdActivityTest {

	/** Receives the events the screen posts, as LoginActivity does. */
	public static class Seen {
		/**
		 * Written by the event handler and read by the wait's condition; volatile makes the write
		 * visible to whichever thread reads it.
		 */
		volatile MsgBean bean;

		/**
		 * EventBus finds this handler by its name and parameter type and calls it on the main
		 * thread for each posted MsgBean, so the last one posted is kept.
		 */
		public void onEventMainThread(MsgBean b) {
			bean = b;
		}
	}

	/** The screen as LoginActivity.bindWeixinUser opens it, with the profile JSON the app builds. */
	private static Register3rdActivity open(String nick, String birthYear, String loginType, String openId) throws Exception {
		// The avatar URL points at the StandIn server, so the sign-up has a file to download.
		String head = "http://127.0.0.1:" + StandIn.start().getHttpPort() + "/img/avatar/" + openId + ".png";
		String json = JsonUtils.getInstance().buildThirdUserJson(nick, "1", head, birthYear, "6", "15", loginType, openId,
				"wxat-" + openId, "wxunion-" + openId);
		// The profile JSON travels in the binding_phone extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Register3rdActivity.class).putExtra("binding_phone", json);
		return Robolectric.buildActivity(Register3rdActivity.class, intent).setup().get();
	}

	/** Job: the WeChat profile signs up (4114); the avatar is downloaded, uploaded to ImageSrv and set as cover (8464), then the user is fetched and the screen closes. */
	@Test
	public void signsUpAndUploadsTheAvatar() throws Exception {
		Session.startMain();
		Register3rdActivity a = open("微信用户r1", "2000", "1", "wxopen-r1");
		assertEquals("微信用户r1", a.nameView.getText().toString());
		a.loginButton.performClick();
		StandIn.waitFor("signed up and closed", a::isFinishing);
		MyApplication app = MyApplication.getInstance();
		String account = app.preferences.getString("Account", "");
		// The account saved under the Account preference must be the one the app's user holds.
		assertEquals(account, app.user.getAccount());
		assertEquals("微信用户r1", app.user.getNickName());
		assertEquals("wxopen-r1", app.preferences.getString("OpenID", ""));
		// UnionID is the one open() passed, wxunion- followed by the open id.
		assertEquals("wxunion-wxopen-r1", app.preferences.getString("UnionID", ""));
		// the cover is the fid ImageSrv gave the uploaded file
		assertTrue(app.user.getImgUrl(), app.user.getImgUrl().matches("u[0-9a-f]+"));
		assertEquals(a.getString(R.string.Login_successful), ShadowToast.getTextOfLatestToast());
		// A finished sign-up leaves the app's service bound, while the cancel below leaves it
		// unbound.
		assertTrue(app.isServiceBound);
	}

	/** A profile with no birth date or a bad login type is refused before sending, the progress closed; back cancels the sign-up and tells the login screen. */
	@Test
	public void refusesBadProfileAndBackCancels() throws Exception {
		Session.startMain();
		// An empty birth year is refused with borhtday_error and a login type of -1 with
		// login_type_err, both before anything is sent.
		Register3rdActivity a = open("x", "", "1", "wxopen-r2");
		a.loginButton.performClick();
		assertEquals(a.getString(R.string.borhtday_error), ShadowToast.getTextOfLatestToast());
		a = open("x", "2000", "-1", "wxopen-r2");
		a.loginButton.performClick();
		assertEquals(a.getString(R.string.login_type_err), ShadowToast.getTextOfLatestToast());
		assertFalse(a.progressHud.isShowing());

		Seen seen = new Seen();
		// The subscriber is registered only around the back press and unregistered in finally, so
		// it does not outlive the test.
		EventBus.getDefault().register(seen);
		try {
			a.onBackPressed();
			StandIn.waitFor("cancel event", () -> seen.bean != null);
		} finally {
			EventBus.getDefault().unregister(seen);
		}
		assertEquals("3rd_login_receiver", seen.bean.getName());
		// Back posts 3rd_login_receiver with receiver_type 4 and shows the cancel toast.
		assertEquals(4, seen.bean.getInt("receiver_type"));
		assertEquals(a.getString(R.string.MI_XIAOMI_GAMECENTER_ERROR_CANCEL), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertFalse(MyApplication.getInstance().isServiceBound);
	}
}
