/*
 * Runs the single-book package's screens by changing the platform build's static switches. The
 * @Before method saves values from Constant, BookInfoConstant and BookPreRead and sets SHOUMU,
 * channel h_smr and book 646; the @After method restores them so later tests see the platform
 * setup. landing goes from a launcher start of SplashActivity to SingleBookActivity. away
 * simulates time in the background by moving MyApplication.lastTime back, and popupStarted drains
 * started intents looking for PopupAdverActivity. Analytics records are searched from the log
 * index saved in from, so records from earlier tests are ignored.
 */
package com.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Analytics.has;
import static testsupport.Analytics.record;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.activity.advertisement.PopupAdverActivity;
import com.activity.bookInfo.PreReadStoryActivity;
import com.app.MyApplication;
import com.bean.CloudConfig;
import com.book.BookPreRead;
import com.common.BookInfoConstant;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import testsupport.StandIn;
import testsupport.Started;

/** The single-book package's screens; the tests set what MyApplication.onCreate sets for com.zenranex.shoumu. */
@RunWith(RobolectricTestRunner.class)
public class SingleBookTest {
	private StandInServer server;
	/**
	 * This is the size of the server's analytics log when the test starts; has and record only
	 * look at entries from this index on.
	 */
	private int from;
	private String extraChannel;
	private int bookInfo;
	private boolean debugMode;
	private CloudConfig config;

	@Before
	public void singleBookPackage() throws Exception {
		server = StandIn.start();
		from = server.analysisLogs().size();
		extraChannel = Constant.extraChannelName;
		bookInfo = BookInfoConstant.bookInfoCount;
		debugMode = Constant.debugMode;
		config = BookPreRead.getInstance().cloudConfig;
		// A fresh CloudConfig keeps config switches from earlier tests from carrying over.
		BookPreRead.getInstance().cloudConfig = new CloudConfig();
		Constant.packageType = Constant.PackageType.SHOUMU;
		Constant.extraChannelName = "h_smr";
		BookInfoConstant.bookInfoCount = 646;
	}

	@After
	public void platform() {
		Constant.packageType = Constant.PackageType.PLATFORM;
		Constant.extraChannelName = extraChannel;
		BookInfoConstant.bookInfoCount = bookInfo;
		Constant.debugMode = debugMode;
		BookPreRead.getInstance().cloudConfig = config;
		// loginChecked is cleared so the next launch starts unchecked.
		MyApplication.loginChecked = false;
		// Passing null removes the h_home config that configSwitchesOffMoreWorksAndTheAd installs.
		server.setConfig("h_home", null);
	}

	/** The launcher start of a single-book package: the splash goes on to the landing page after 4 s. */
	private static ActivityController<SingleBookActivity> landing() {
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// Started.activity waits for the splash to start SingleBookActivity and returns that
		// intent, which is then used to build the page.
		Intent page = Started.activity(SingleBookActivity.class);
		MyApplication.advertisement.url = ""; // the page asks for the ad link itself
		return Robolectric.buildActivity(SingleBookActivity.class, page).setup();
	}

	private static void inForeground(boolean front) {
		// The process list holds only this app's package, marked foreground or background, so
		// anything reading running processes from ActivityManager sees the state chosen here.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
		p.processName = RuntimeEnvironment.getApplication().getPackageName();
		p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(p));
	}

	/** Leaves the page for the background for that long and comes back. */
	private static void away(ActivityController<SingleBookActivity> c, long millis) {
		inForeground(false);
		c.pause().stop();
		// Moving lastTime back by millis makes the absence seem that long without waiting. 61000
		// crosses the one-minute mark and 30000 does not.
		MyApplication.lastTime -= millis;
		inForeground(true);
		// The app is marked foreground before restart and resume, so the return finds it in front.
		c.restart().resume();
	}

	private static boolean popupStarted() {
		boolean found = false;
		for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
				i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
			// The loop drains every queued intent, and |= keeps found true once any of them is the
			// ad screen. The queue is empty afterwards.
			found |= i.getComponent() != null && PopupAdverActivity.class.getName().equals(i.getComponent().getClassName());
		}
		return found;
	}

	/**
	 * Job: the landing page shows the book, fetches the ad link, opens "more works" in the browser and the
	 * reader on "read"; its records carry the book and the single-book channel, back reports the time online.
	 */
	@Test
	public void landingPageOpensTheReaderAndMoreWorks() throws Exception {
		SingleBookActivity page = landing().get();
		assertEquals("书城作者", ((TextView) page.findViewById(R.id.author_tv)).getText().toString());
		assertEquals("类型：奇幻", ((TextView) page.findViewById(R.id.kind_tv)).getText().toString());
		// The page fetches the ad link itself after landing cleared it, so the test waits until
		// the link arrives.
		StandIn.waitFor("the ad link", () -> MyApplication.advertisement.url.endsWith("/bookdetails?id=1001&ostype=1"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.more_works_rl).getVisibility());
		page.findViewById(R.id.more_works_rl).performClick();
		// The intent opened for "more works" carries the ad link as its data.
		assertEquals(MyApplication.advertisement.url, Started.view().getDataString());

		page.findViewById(R.id.read_tv).performClick();
		Started.activity(PreReadStoryActivity.class);
		// Records reach the server asynchronously, so the test waits for this one before reading
		// it.
		StandIn.waitFor("its record", () -> has(server, from, "action", "single_read_page_start"));
		JSONObject read = record(server, from, "action", "single_read_page_start");
		// bookid is the 646 set in @Before, and single is the h_smr channel name.
		assertEquals(646, read.getLong("bookid"));
		assertEquals("h_smr", read.getString("single"));
		assertTrue(has(server, from, "action", "single_open_app"));
		// Only the single-book action is logged, not the platform's btn_open_app.
		assertFalse(has(server, from, "action", "btn_open_app"));

		page.onBackPressed();
		StandIn.waitFor("time online", () -> has(server, from, "duration", "single_online_duration"));
		// The duration depends on timing, so only that it is not negative is checked.
		assertTrue(record(server, from, "duration", "single_online_duration").getLong("duration") >= 0);
	}

	/** After more than a minute in the background the ad screen comes up: its image opens the ad link, its close button closes it; a short absence brings none. */
	@Test
	public void adScreenAfterAMinuteInTheBackground() throws Exception {
		ActivityController<SingleBookActivity> c = landing();
		// The ad screen uses the link, so the test waits for it before leaving the page.
		StandIn.waitFor("the ad link", () -> !MyApplication.advertisement.url.isEmpty());
		away(c, 61000);
		PopupAdverActivity ad = Robolectric.buildActivity(PopupAdverActivity.class, Started.activity(PopupAdverActivity.class)).setup().get();
		ad.findViewById(R.id.advan_btn).performClick();
		assertEquals(MyApplication.advertisement.url, Started.view().getDataString());
		assertTrue(ad.isFinishing());
		StandIn.waitFor("its records", () -> has(server, from, "action", "single_ad_toapp"));
		assertTrue(has(server, from, "action", "single_ad_open"));

		away(c, 30000);
		// Idling the main looper runs anything posted on the return, so a missing popup is really
		// absent and not just still pending.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popupStarted());

		away(c, 61000);
		ad = Robolectric.buildActivity(PopupAdverActivity.class, Started.activity(PopupAdverActivity.class)).setup().get();
		ad.findViewById(R.id.close_btn).performClick();
		assertTrue(ad.isFinishing());
		StandIn.waitFor("the close record", () -> has(server, from, "action", "single_ad_close"));
	}

	/** A cloud config with isShowAdverView "0" hides "more works" and the ad screen; isOpenChuanyueTickets "0" turns debugMode off. */
	@Test
	public void configSwitchesOffMoreWorksAndTheAd() throws Exception {
		// This config turns off both the "more works" entry and the ad screen for the h_home key.
		server.setConfig("h_home", "{\"isShowAdverView\":\"0\",\"isOpenChuanyueTickets\":\"0\"}");
		// debugMode is forced on first, so the wait below can only end once the page's config has
		// turned it off.
		Constant.debugMode = true;
		ActivityController<SingleBookActivity> c = landing();
		StandIn.waitFor("the page's config", () -> !Constant.debugMode);
		assertEquals(View.GONE, c.get().findViewById(R.id.more_works_rl).getVisibility());
		away(c, 61000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popupStarted());
	}

	/** The book info page (SingleBookActivity2) and the about page close on their buttons. */
	@Test
	public void infoAndAboutPagesClose() {
		// The info page is built without an intent and still shows the book's kind.
		SingleBookActivity2 info = Robolectric.buildActivity(SingleBookActivity2.class).setup().get();
		assertEquals("类型：奇幻", ((TextView) info.findViewById(R.id.kind_tv)).getText().toString());
		info.findViewById(R.id.read_tv).performClick();
		assertTrue(info.isFinishing());

		SingleBookAboutActivity about = Robolectric.buildActivity(SingleBookAboutActivity.class).setup().get();
		assertEquals("关于", ((TextView) about.findViewById(R.id.title)).getText().toString());
		about.findViewById(R.id.back_rl).performClick();
		assertTrue(about.isFinishing());
	}
}
