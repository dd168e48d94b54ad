/*
 * Walks through the my tab's account actions on a live MainActivity: switching account, logging
 * out with confirmation, and logging in again. It checks the session stored in MyApplication's
 * preferences, the push service's binding and its removal from the StandIn server, and the
 * visibility of the two buttons, which must follow the login state through a logout and a later
 * login in the same run.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.activity.MainActivity;
import com.activity.login.LoginActivity;
import com.app.MyApplication;
import com.net.BackService;
import com.zenranex.ssswynr.google.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentAccountTest {

	/** Job: "切换账号" opens the login screen; "退出登录" asks, then clears the session, stops the push service and tells the screens; after a new login it shows again. */
	@Test
	public void switchesAccountOrLogsOut() throws Exception {
		MainActivity main = Session.startMain();
		String account = Session.logIn("13966660001", "secret61");
		StandInServer server = StandIn.start();
		// The push registration is awaited first, so the later check that it closes shows that the
		// logout closed it.
		StandIn.waitFor("push connected", () -> server.pushAccounts().contains(account));

		main.findViewById(R.id.tab_my).performClick();
		// Runs the main looper for 600 ms so the tab switch attaches MyFragment before the search
		// below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		MyFragment my = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyFragment) {
				my = (MyFragment) f;
			}
		}
		View root = my.getView();
		// Drains the activities started so far, so the next getNextStartedActivity returns the one
		// that this tap opens.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		root.findViewById(R.id.logout).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		View logout = root.findViewById(R.id.logout_debug);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		// Confirms with the dialog's btn_pos, then gives the main looper 600 ms to run the work
		// that follows.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		MyApplication app = MyApplication.getInstance();
		assertEquals("", app.preferences.getString("Account", ""));
		assertEquals("", app.preferences.getString("Token", ""));
		assertFalse(app.preferences.getBoolean("isAutoLogin", true));
		assertFalse(app.isServiceBound);
		// The stop of BackService is read from the shadow application's record, while the server
		// side closes in the background and is awaited next.
		assertEquals(BackService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		StandIn.waitFor("push closed", () -> !server.pushAccounts().contains(account));
		// Both account buttons are hidden once the user is logged out.
		assertEquals(View.GONE, logout.getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.logout).getVisibility());

		// logged in again in this session (LoginActivity): 退出登录 shows again, and its confirm logs out
		Session.logIn("13966660001", "secret61");
		// The fragment is not rebuilt, so this wait shows that the same view reacts to a login
		// made elsewhere.
		StandIn.waitFor("退出登录 shown", () -> logout.getVisibility() == View.VISIBLE);
		logout.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("", app.preferences.getString("Account", ""));
		assertEquals(View.GONE, logout.getVisibility());
	}
}
