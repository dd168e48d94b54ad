/*
 * Checks what the my tab shows and where its entries lead for a guest, a reader and an author,
 * with data served by StandIn. openMy switches to the tab and waits for the fragment's view; text
 * and shown read from that fragment's rootView, so they need openMy first. Data the app reads at
 * start is set on the server before Session.startMain, and the published app and the channel file
 * are undone in finally blocks so that later tests see the defaults.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.activity.MainActivity;
import com.activity.advertisement.AdvertisementActivity;
import com.activity.bindphone.BindPhoneActivity;
import com.activity.personal.MyMessageActivity;
import com.activity.personal.MyWorksActivity;
import com.activity.personal.PersonalInfoActivity;
import com.activity.register.RegisterActivity;
import com.app.MyApplication;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

	/** Taps the my tab and returns its fragment once its view is built. */
	public static MyFragment openMy(MainActivity main) {
		main.findViewById(R.id.tab_my).performClick();
		final MyFragment[] my = new MyFragment[1];
		// Polls because the fragment is attached after the click, not during it; a fragment
		// without a view is ignored.
		StandIn.waitFor("my tab", () -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof MyFragment && f.getView() != null) {
					my[0] = (MyFragment) f;
				}
			}
			return my[0] != null;
		});
		return my[0];
	}

	static String text(MyFragment my, int id) {
		return ((TextView) my.rootView.findViewById(id)).getText().toString();
	}

	static int shown(MyFragment my, int id) {
		return my.rootView.findViewById(id).getVisibility();
	}

	/** Job: the my tab shows the account (name, coins, flowers, tickets, version); logged out it offers sign-up. */
	@Test
	public void showsTheAccountSummary() throws Exception {
		MainActivity main = Session.startMain();
		MyFragment my = openMy(main);
		// A guest sees the sync-cloud-shelf prompt in the name slot, and the author block stays
		// hidden.
		assertEquals(main.getString(R.string.Synchronous_cloud_shelf), text(my, R.id.my_name));
		assertEquals(View.GONE, shown(my, R.id.after_login_ll));
		// ver_tv joins the current-version label with the versionName 1.2.3.
		assertEquals(main.getString(R.string.Current_version_number) + "1.2.3", text(my, R.id.ver_tv));
		my.rootView.findViewById(R.id.my_cover).performClick();
		// A guest's tap on the cover leads to sign-up, while after login the same tap opens
		// PersonalInfoActivity.
		Reading.next(RegisterActivity.class);

		Session.logIn("13913130001", "secret131");
		// The tab that is already open must pick up the login without being reopened.
		StandIn.waitFor("summary", () -> text(my, R.id.my_name).equals("书友0001"));
		// These are the fresh account's 100 coins, 5 flowers and 1 ticket, shown on one line each.
		assertEquals("我的馒头币(100)", text(my, R.id.my_coin));
		assertEquals("我的鲜花(5)", text(my, R.id.my_flower));
		assertEquals("我的穿越票(1)", text(my, R.id.my_ticket));
		assertEquals(View.GONE, shown(my, R.id.warn_account_dangerous_rl));
		assertEquals(View.VISIBLE, shown(my, R.id.chengwei_author_rl));
		assertEquals(View.GONE, shown(my, R.id.after_login_ll));
		my.rootView.findViewById(R.id.my_cover).performClick();
		Reading.next(PersonalInfoActivity.class);
	}

	/** The balance reply (8963) rewrites coins, flowers and tickets on the tab (no caller in the tree sends 8962 from the main screen). */
	@Test
	public void balanceReplyUpdatesTheFigures() throws Exception {
		MainActivity main = Session.startMain();
		String account = Session.logIn("13913130005", "secret135");
		MyFragment my = openMy(main);
		StandIn.waitFor("summary", () -> text(my, R.id.my_coin).equals("我的馒头币(100)"));
		// Changed on the server only, so the tab shows 100 until a reply arrives.
		StandIn.start().setBalance(account, 7, 8, 9);
		// The tab must switch from 100 to 7, 8 and 9 only after this request's round trip.
		main.sendEmptyRequest();
		StandIn.waitFor("balances", () -> text(my, R.id.my_coin).equals("我的馒头币(7)"));
		assertEquals("我的鲜花(8)", text(my, R.id.my_flower));
		assertEquals("我的穿越票(9)", text(my, R.id.my_ticket));
	}

	/** An author sees income and works instead of the become-author entry; an account without a bound phone gets the banner. */
	@Test
	public void authorFiguresAndUnboundPhoneBanner() throws Exception {
		StandInServer server = StandIn.start();
		// The login is registered for account 20000001 before the start, so the income set next
		// belongs to the account that logs in.
		server.setLogin("20000001", "13913130002", "secret132");
		server.setIncome("20000001", 350);
		MainActivity main = Session.startMain();
		Session.logIn("13913130002", "secret132");
		MyFragment my = openMy(main);
		// Both conditions are awaited because the author block appears only once the author's data
		// has arrived, not with the name alone.
		StandIn.waitFor("author summary", () -> text(my, R.id.my_name).equals("青山") && shown(my, R.id.after_login_ll) == View.VISIBLE);
		assertEquals("我的收入(350)", text(my, R.id.my_income));
		// the seed's two works, and any copies other tests added
		assertTrue(text(my, R.id.my_works), text(my, R.id.my_works).matches("我的作品\\(([2-9]|[1-9][0-9]+)\\)"));
		assertEquals(View.GONE, shown(my, R.id.chengwei_author_rl));
		// This account has no bound phone, so the banner shows and its tap opens
		// BindPhoneActivity.
		assertEquals(View.VISIBLE, shown(my, R.id.warn_account_dangerous_rl));
		my.rootView.findViewById(R.id.warn_account_dangerous_rl).performClick();
		Reading.next(BindPhoneActivity.class);
		my.rootView.findViewById(R.id.zuopin_rl).performClick();
		Reading.next(MyWorksActivity.class);
	}

	/** The message dot lights for a pushed message and goes out when messages are opened; the version dot follows a newer published app. */
	@Test
	public void dotsFollowNewMessagesAndNewVersion() throws Exception {
		StandInServer server = StandIn.start();
		// 9.0.0 is above the app's 1.2.3, so the update check records it and lights the version
		// dot.
		server.publishApp("9.0.0", false, "新版本", new byte[] {1, 2, 3});
		try {
			MainActivity main = Session.startMain();
			String account = Session.logIn("13913130003", "secret133");
			// Waiting for APP_VERSION to hold 9.0.0 makes sure the update check has finished
			// before the tab is opened and its dots are read.
			StandIn.waitFor("update check", () -> "9.0.0".equals(MyApplication.getInstance().preferences.getString("APP_VERSION", "")));
			MyFragment my = openMy(main);
			assertEquals(View.VISIBLE, shown(my, R.id.red_tips_iv));
			// red_tips_iv follows the new version, while dian_gengxin stays off until a message
			// arrives.
			assertEquals(View.GONE, shown(my, R.id.dian_gengxin));

			// Sent over the push connection to this account; its arrival alone must light
			// dian_gengxin.
			server.pushMessage(account, "{\"action\":4,\"title\":\"系统通知\",\"content\":\"欢迎\"}");
			StandIn.waitFor("message dot", () -> shown(my, R.id.dian_gengxin) == View.VISIBLE);
			my.rootView.findViewById(R.id.message_btn).performClick();
			Reading.next(MyMessageActivity.class);
			assertEquals(View.GONE, shown(my, R.id.dian_gengxin));
			// Opening the messages also clears the main screen's updateDot.
			assertEquals(View.GONE, main.updateDot.getVisibility());
		} finally {
			// Resets the published app with nulls so that the 9.0.0 release does not reach later
			// tests.
			server.publishApp(null, false, null, null);
		}
	}

	/**
	 * Job: become an author, more games. The author entry opens the intro page; a channel that channel.txt (a downloaded
	 * resource) lists loads the games config through the more-games address, whose entry opens the games page.
	 */
	@Test
	public void authorIntroAndMoreGames() throws Exception {
		MainActivity main = Session.startMain();
		Session.logIn("13913130004", "secret134");
		// channel.txt is tab-separated with a header row; its one row lists h_home, the same pid
		// that the ranking links carry.
		File channels = new File(Constant.RES_TARGET_PATH, "channel.txt");
		channels.getParentFile().mkdirs();
		Files.write(channels.toPath(), "序号\t渠道\t游戏\n1\th_home\t42\n".getBytes(StandardCharsets.UTF_8));
		try {
			MyFragment my = openMy(main);
			// red_dot_iv lights once the games config has loaded, so the entry is ready to tap.
			StandIn.waitFor("games config", () -> shown(my, R.id.red_dot_iv) == View.VISIBLE);
			assertEquals(View.VISIBLE, shown(my, R.id.more_game_rl));
			my.rootView.findViewById(R.id.more_game_rl).performClick();
			Intent games = Reading.next(AdvertisementActivity.class);
			assertEquals("http://127.0.0.1:" + StandIn.start().getHttpPort() + "/bookh5/index.html", games.getStringExtra("adUrl"));
			assertEquals(2, games.getIntExtra("adType", 0));
			// The config's version, 1, is stored as MoreGameVersion.
			assertEquals("1", MyApplication.getInstance().preferences.getString("MoreGameVersion", ""));

			my.rootView.findViewById(R.id.chengwei_author_rl).performClick();
			Intent author = Reading.next(AdvertisementActivity.class);
			assertEquals(4, author.getIntExtra("adType", 0));
			AdvertisementActivity page = Robolectric.buildActivity(AdvertisementActivity.class, author).setup().get();
			assertEquals("我要当作者", ((TextView) page.findViewById(R.id.title)).getText().toString());
		} finally {
			// Deleted so that later tests do not load the games config.
			channels.delete();
		}
	}
}
