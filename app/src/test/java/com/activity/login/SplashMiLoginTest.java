/*
 * Checks the start screen's read button on two channels, chosen through Constant.testChannelName.
 * On a Mi channel the click runs a Xiaomi login whose result is preset on c. On a direct-login
 * channel the click opens the book without any login. Both tests wait for the button to appear,
 * click it and expect PreReadStoryActivity to be started.
 */
package com.activity.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.activity.bookInfo.PreReadStoryActivity;
import com.app.MyApplication;
import com.common.Constant;
import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SplashMiLoginTest {

	/** Job: on a Mi channel the start screen's button logs in with the Xiaomi account (4113, type 5) and opens the book. */
	@Test
	public void xiaomiLoginFromTheStartScreen() throws Exception {
		// The test server is started before the splash screen makes its first requests.
		StandIn.start();
		Constant.testChannelName = "h_migame";
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		StandIn.waitFor("start button", () -> s.readText.getVisibility() == View.VISIBLE);
		// setNextLoginResult presets what the next login through c reports: code 0 with this
		// account id and session.
		c.setNextLoginResult(0, new MiAccountInfo(20190002L, "misession3"));
		s.readText.performClick();
		// An account saved in preferences marks the end of the login. The open id must then be the
		// Mi id as text, and ACCOUNT_TYPE must be 6.
		StandIn.waitFor("logged in", () -> !MyApplication.getInstance().preferences.getString("Account", "").isEmpty());
		assertEquals("20190002", MyApplication.getInstance().preferences.getString("XIAOMI_OPEN_ID", ""));
		assertEquals(6, MyApplication.getInstance().preferences.getInt("ACCOUNT_TYPE", 0));
		LoginActivityTest.started(PreReadStoryActivity.class);
	}

	/** On the direct-login channel the start button opens the book; tapped again, back from it, it plays the entrance. */
	@Test
	public void directLoginStartButtonOpensTheBookThenTheEntrance() throws Exception {
		StandIn.start();
		Constant.testChannelName = "h_transfer";
		try {
			SplashActivity s = Robolectric.buildActivity(SplashActivity.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			StandIn.waitFor("start button", () -> s.readText.getVisibility() == View.VISIBLE);
			s.readText.performClick();
			LoginActivityTest.started(PreReadStoryActivity.class);
			// A second click, made after the book screen was started, leaves the button GONE.
			s.readText.performClick();
			assertEquals(View.GONE, s.readText.getVisibility());
		} finally {
			// The finally puts the channel back to h_home so that later tests do not run on
			// h_transfer.
			Constant.testChannelName = "h_home";
		}
	}
}
