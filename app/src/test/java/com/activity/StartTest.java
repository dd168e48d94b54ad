package com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.activity.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartReachesMainActivity() throws Exception {
		StandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		final Intent[] next = new Intent[1];
		StandIn.waitFor("MainActivity started", () -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null) next[0] = i;
			return next[0] != null && MainActivity.class.getName().equals(next[0].getComponent().getClassName());
		});
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
