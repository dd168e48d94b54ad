/*
 * Tests the push connection that BackService keeps for a logged-in account: the heartbeat,
 * reconnection after the socket drops, and logout when the server kicks the session or rejects the
 * token on reconnect. connected() logs in and waits for the service, the server's push list and a
 * scheduled heartbeat, and kickScreen() drains started activities to find the kick screen. The
 * tests read the service's handler, heartbeatTask, lastTime and socketRef directly, so those
 * fields must stay visible within com.net.
 */
package com.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.activity.login.KickTipActivity;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {

	/** Logs in and waits until the push service holds its connection (16384 answered 10261, heartbeat due). */
	private static BackService connected(String phone) throws Exception {
		Session.startMain();
		String account = Session.logIn(phone, "secret71");
		StandInServer server = StandIn.start();
		// Waiting on all three conditions keeps a test from touching socketRef or the heartbeat
		// before the connection is fully set up.
		StandIn.waitFor("push connected", () -> MyApplication.getInstance().backService != null
				&& server.pushAccounts().contains(account)
				&& MyApplication.getInstance().backService.handler.hasCallbacks(MyApplication.getInstance().backService.heartbeatTask));
		return MyApplication.getInstance().backService;
	}

	/** Waits until the kick screen is started and returns it built. */
	private static KickTipActivity kickScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array is used because the lambda can only capture effectively final
		// locals; it carries the found intent out of the wait.
		final Intent[] kick = new Intent[1];
		StandIn.waitFor("kick screen", () -> {
			// Each poll drains every started activity and keeps the last KickTipActivity intent,
			// so other screens started in the meantime are skipped.
			for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
				if (KickTipActivity.class.getName().equals(i.getComponent().getClassName())) {
					kick[0] = i;
				}
			}
			return kick[0] != null;
		});
		return Robolectric.buildActivity(KickTipActivity.class, kick[0]).setup().get();
	}

	/** Job: the heartbeat (16386) goes out every 5 minutes; a dropped connection is made again. */
	@Test
	public void keepsThePushConnectionAlive() throws Exception {
		BackService service = connected("13977770001");
		String account = MyApplication.getInstance().preferences.getString("Account", "");
		long before = service.lastTime;
		// Advancing the main looper by five minutes runs heartbeatTask, which must move lastTime
		// forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertTrue(service.lastTime > before);

		StandInServer server = StandIn.start();
		Socket first = service.socketRef.get();
		Thread.sleep(1100); // ReconnectTask skips a drop within a second of the last connect
		first.close();
		// A new socket alone is not enough; the server must also list the account again, which
		// shows the handshake was redone.
		StandIn.waitFor("reconnected", () -> service.socketRef.get() != first && server.pushAccounts().contains(account));
		assertNotSame(first, service.socketRef.get());
		assertTrue(MyApplication.getInstance().isServiceBound);
	}

	/** Job: the server kicks the session (16400): the app logs out and shows KickTipActivity. */
	@Test
	public void kickLogsOutAndTellsTheUser() throws Exception {
		connected("13977770002");
		String account = MyApplication.getInstance().preferences.getString("Account", "");
		// The kick is expected to report 1, meaning it reached this account's single connection.
		assertEquals(1, StandIn.start().kick(account, 10267));
		KickTipActivity tip = kickScreen();
		// Account, token and the service binding are already cleared when the kick screen appears,
		// before the user confirms anything.
		assertEquals("", MyApplication.getInstance().preferences.getString("Account", ""));
		assertEquals("", MyApplication.getInstance().preferences.getString("Token", ""));
		assertFalse(MyApplication.getInstance().isServiceBound);
		assertEquals("您的账号在其他设备上登录,请重新登录",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		// Confirming the dialog finishes the kick screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertTrue(tip.isFinishing());
	}

	/** A token the push server no longer knows (10262 on reconnect) logs out the same way. */
	@Test
	public void unknownTokenOnReconnectLogsOut() throws Exception {
		BackService service = connected("13977770003");
		// The token is replaced with one the server does not know, so the reconnect after the
		// close below is refused.
		MyApplication.getInstance().preferencesEditor.putString("Token", "0123456789abcdef0123456789abcdef").commit();
		// This is the same one-second wait as in keepsThePushConnectionAlive, so that the drop is
		// not skipped.
		Thread.sleep(1100);
		service.socketRef.get().close();
		kickScreen();
		assertEquals("", MyApplication.getInstance().preferences.getString("Account", ""));
		// isAutoLogin is read with a default of true, so this check passes only if the logout
		// actually wrote false.
		assertFalse(MyApplication.getInstance().preferences.getBoolean("isAutoLogin", true));
	}
}
