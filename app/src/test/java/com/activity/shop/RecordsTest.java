/*
 * Checks the record lists reached from the 我的 tab of MainActivity: spending records after a real
 * flower purchase, then income and the withdrawal records behind it. Each list screen is built
 * from the intent the click started. Because the lists load asynchronously, each screen is waited
 * on until its items arrive. Paging is driven by calling the list's scroll listener by hand.
 */
package com.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MainActivity;
import com.app.MyApplication;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * Switching to the 我的 tab fills in its rows; the wait is on the spending-records row existing,
	 * and the later shouru_rl click relies on the same wait.
	 */
	private static MainActivity myTab(MainActivity main) {
		main.findViewById(R.id.tab_my).performClick();
		StandIn.waitFor("my tab", () -> main.findViewById(R.id.xiaofeijilu_rl) != null);
		return main;
	}

	/** Job: spending records (8966) from the 我的 tab, newest first, with the time of the purchase; a further page has none. */
	@Test
	public void showsSpendingRecords() throws Exception {
		MainActivity main = Session.startMain();
		Session.logIn("13912120201", "secret201");
		// a purchase to list: the default 10 flowers (100 coins, +1 reward)
		BuyFlowerActivity shop = Robolectric.buildActivity(BuyFlowerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BuyFlowerActivity.class).putExtra("OPEN_BY_TIPS", 0)).setup().get();
		StandIn.waitFor("flower activity", () -> shop.activityId != 0);
		// The default order of 10 flowers costs 100 coins and brings 1 reward flower, which gives
		// the flower balance of 5 + 10 + 1 = 16.
		shop.buyFlowerBtn.performClick();
		StandIn.waitFor("bought", () -> shop.flowerBalanceTv.getText().toString().equals("16"));

		myTab(main).findViewById(R.id.xiaofeijilu_rl).performClick();
		CoinConsumeActivity records = Robolectric.buildActivity(CoinConsumeActivity.class, Reading.next(CoinConsumeActivity.class)).setup().get();
		StandIn.waitFor("records", () -> records.items.size() == 1);
		ListView list = (ListView) records.findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		// The single record shows the coins spent as a negative number and the 11 flowers
		// received, 10 bought plus the reward.
		assertEquals("-100 " + Constant.currencyName, ((TextView) row.findViewById(R.id.coin_tv)).getText().toString());
		assertEquals("鲜花 x11", ((TextView) row.findViewById(R.id.status_tv)).getText().toString());
		// Only the date part is compared, so the check does not depend on the time of day of the
		// purchase.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(((TextView) row.findViewById(R.id.time_tv)).getText().toString().startsWith(today));

		// scrolled to the end, the next page is asked for and is empty
		ShadowToast.reset();
		Reading.text(records.getWindow().getDecorView(), "");
		// Calling the listener with the idle state plays the part of a scroll to the end, which
		// asks for the next page; the page comes back empty, so a toast says so and the one item
		// stays.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StandIn.waitFor("no more", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(records.getString(R.string.no_new_consumption_notes), ShadowToast.getTextOfLatestToast());
		assertEquals(1, records.items.size());
	}

	/** Jobs: income (MyEarningsActivity from the 我的 tab) and, from there, withdrawal records (8980: none yet). */
	@Test
	public void showsIncomeAndWithdrawals() throws Exception {
		MainActivity main = Session.startMain();
		// addUser returns the account, which setIncome gives 2345 before login, so the login's
		// user info carries that income.
		StandIn.start().setIncome(StandIn.start().addUser("13912120202", "secret202"), 2345);
		Session.logIn("13912120202", "secret202");
		// the user info after the login (8192) brings the income
		StandIn.waitFor("user info", () -> MyApplication.getInstance().user.getIncome() == 2345);
		myTab(main).findViewById(R.id.shouru_rl).performClick();
		MyEarningsActivity earnings = Robolectric.buildActivity(MyEarningsActivity.class, Reading.next(MyEarningsActivity.class)).setup().get();
		// The income screen shows the total taken from the user info.
		assertEquals("2345", earnings.allIncomeTv.getText().toString());

		earnings.rightRl.performClick();
		WithdrawRecordActivity withdrawals = Robolectric.buildActivity(WithdrawRecordActivity.class,
				Reading.next(WithdrawRecordActivity.class)).setup().get();
		// There are no withdrawals, so the only sign that the request finished is the empty-list
		// toast.
		StandIn.waitFor("withdrawal records", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(withdrawals.getString(R.string.no_enchashment_notes), ShadowToast.getTextOfLatestToast());
		assertEquals(0, withdrawals.withdrawItems.size());
	}
}
