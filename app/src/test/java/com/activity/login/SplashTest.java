/*
 * Launches SplashActivity from the launcher in three situations: a saved valid token, a saved
 * token the server rejects, and no reachable server list. Each ends with MainActivity started.
 * launch empties the started-activity queue first, so the MainActivity it waits for comes from
 * this launch and not from Session.startMain or logIn.
 */
package com.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.activity.MainActivity;
import com.app.MyApplication;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import testsupport.Session;
import testsupport.StandIn;
import testsupport.Started;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/** Job: start with a saved phone account and token; the splash logs in again (4096) and opens the main screen. */
	@Test
	public void savedTokenLogsInAgainAtStart() throws Exception {
		Session.startMain();
		String account = Session.logIn("13800007001", "secret7001");
		// The nick name is cleared, so the wait below ends only when the splash's user fetch fills
		// it in again.
		MyApplication.getInstance().user.setNickName("");

		launch();
		// The account and type 1 are still saved, so the login again at start kept the phone
		// account.
		assertEquals(account, MyApplication.getInstance().preferences.getString("Account", ""));
		assertEquals(1, MyApplication.getInstance().preferences.getInt("ACCOUNT_TYPE", 0));
		// the user's details (8192) are asked for after the login
		StandIn.waitFor("user info", () -> !MyApplication.getInstance().user.getNickName().isEmpty());
		assertEquals(account, MyApplication.getInstance().user.getAccount());
	}

	/** A token the server no longer knows: the saved account is dropped, the user is told, the start goes on. */
	@Test
	public void unknownTokenIsDroppedAndStartGoesOn() throws Exception {
		Session.startMain();
		String account = Session.logIn("13800007002", "secret7002");
		// the push connection made after the login checks the token too: let it connect first
		StandInServer server = StandIn.start();
		StandIn.waitFor("push connection", () -> server.pushAccounts().contains(account));
		// This token has the 32-character length of a saved token, but the server never issued it.
		MyApplication.getInstance().preferencesEditor.putString("Token", "0123456789abcdef0123456789abcdef").commit();

		launch();
		assertEquals("", MyApplication.getInstance().preferences.getString("Account", ""));
		assertEquals("", MyApplication.getInstance().preferences.getString("Token", ""));
		// The toast is the text MyApplication gives for error code 100.
		assertEquals(MyApplication.getInstance().getErrorMessage(100), ShadowToast.getTextOfLatestToast());
	}

	/** No server list: the user is told, and the start goes on to the main screen without an account. */
	@Test
	public void unreachableServerListIsToldAndStartGoesOn() throws Exception {
		StandIn.start();
		// Both server-list ports are set to 1, so neither list request gets an answer.
		Constant.srvListPort = Constant.srvListPort2 = "1";
		launch();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_server_list_err),
				ShadowToast.getTextOfLatestToast());
	}

	/** Launches SplashActivity from the launcher and waits until it has opened MainActivity. */
	private static void launch() {
		Application app = RuntimeEnvironment.getApplication();
		// The empty loop body is intended: each call removes one queued intent until none are
		// left.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		Started.activity(MainActivity.class);
	}
}
