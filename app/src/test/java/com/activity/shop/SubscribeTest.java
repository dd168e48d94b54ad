/*
 * Drives the whole-book purchase from both detail activities against the StandIn server, checking
 * the popup price, the coin debit on the server and in the client, the toast and the subscription
 * label. Each test logs in through Session, starts the server, zeroes the cached price's bookId,
 * builds the page, and then waits with waitForPriceAndBalance before clicking, because the popup
 * needs both the price and the user's coins loaded. Balances are changed on the server with
 * setBalance, and the first value there is the coin count that balance(account)[0] reads back.
 */
package com.activity.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.activity.bookInfo.BookDescActivity;
import com.activity.newpage.NewBookDescActivity;
import com.app.MyApplication;
import com.book.BookPreRead;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

/** Subscribing to a whole book with coins (8530) from its detail pages (the reader's paywall: ReadStoryActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

	/**
	 * Polls until the cached price belongs to bookId and the user's coins equal money. Because
	 * bookId must match, callers zero it first; otherwise a price left over from an earlier book
	 * would satisfy the wait at once.
	 */
	private static void waitForPriceAndBalance(long bookId, long money) {
		StandIn.waitFor("price and balance", () -> BookPreRead.getInstance().price.bookId == bookId
				&& MyApplication.getInstance().user.money == money);
	}

	/**
	 * Takes any view tree, so the same check works for both activity classes.
	 */
	private static String subscriptionText(View page) {
		return ((TextView) page.findViewById(R.id.subscription_tv)).getText().toString();
	}

	/** Job: subscribe on the book's page (NewBookDescActivity): coins debited, marked 已订阅; too few coins lead to the coin shop. */
	@Test
	public void subscribesOnTheBookPage() throws Exception {
		Session.startMain();
		String account = Session.logIn("13912120401", "secret401");
		StandInServer server = StandIn.start();
		BookPreRead.getInstance().price.bookId = 0;
		NewBookDescActivity page = Robolectric.buildActivity(NewBookDescActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewBookDescActivity.class).putExtra("book_id", "1001")).setup().get();
		// A fresh account holds 100 coins before the purchase.
		waitForPriceAndBalance(1001, 100);
		page.findViewById(R.id.subscription_ll).performClick();
		// The popup price of 30 for book 1001 matches the debit from 100 to 70 that is asserted
		// below.
		assertEquals("30", ((TextView) Reading.popup().findViewById(R.id.price_discount)).getText().toString());
		Reading.tap(Reading.popup(), "订阅");
		StandIn.waitFor("subscribed", () -> subscriptionText(page.getWindow().getDecorView()).equals("已订阅"));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// The server's ledger and the client's cached user must both show 100 − 30 = 70, so a
		// debit recorded on only one side fails here.
		assertEquals(70, server.balance(account)[0]);
		assertEquals(70, MyApplication.getInstance().user.money);

		// 1003 costs 40, more than the 10 coins left
		server.setBalance(account, 10, 5, 1);
		// Zeroed again because the first page left 1001's price in the cache.
		BookPreRead.getInstance().price.bookId = 0;
		NewBookDescActivity page2 = Robolectric.buildActivity(NewBookDescActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewBookDescActivity.class).putExtra("book_id", "1003")).setup().get();
		waitForPriceAndBalance(1003, 10);
		page2.findViewById(R.id.subscription_ll).performClick();
		// With 10 coins against a price of 40, the popup offers the prepaid button instead of 订阅,
		// and tapping it opens BuyCoinActivity with OPEN_BY_COIN set to 1.
		Reading.tap(Reading.popup(), page2.getString(R.string.Go_to_prepaid_phone));
		assertEquals(1, Reading.next(BuyCoinActivity.class).getIntExtra("OPEN_BY_COIN", 0));
		// A redirected purchase moves no coins, so the server still holds 10.
		assertEquals(10, server.balance(account)[0]);
	}

	/**
	 * Job: subscribe on the web detail page (BookDescActivity). The server re-checks the coins: when
	 * they ran short meanwhile, it refuses (20070) and the book stays unsubscribed.
	 */
	@Test
	public void subscribesOnTheWebDetailPageAndServerRechecksCoins() throws Exception {
		Session.startMain();
		String account = Session.logIn("13912120402", "secret402");
		StandInServer server = StandIn.start();
		BookPreRead.getInstance().price.bookId = 0;
		BookDescActivity page = Robolectric.buildActivity(BookDescActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BookDescActivity.class).putExtra("book_id", "1002")
						.putExtra("bookname", "星河旅店")).setup().get();
		waitForPriceAndBalance(1002, 100);

		// The coins are lowered on the server after the client has cached 100, so the client lets
		// the purchase go ahead and only the server's own check can refuse it.
		server.setBalance(account, 10, 5, 1);
		page.findViewById(R.id.subscription_ll).performClick();
		// Cleared so that the wait below reacts only to a toast raised by this purchase, not to
		// the login's or an earlier one.
		ShadowToast.reset();
		Reading.tap(Reading.popup(), "订阅");
		StandIn.waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("购书金钱不足", ShadowToast.getTextOfLatestToast());
		// After the refusal the label still reads 订阅.
		assertEquals("订阅", subscriptionText(page.getWindow().getDecorView()));

		// Restored to 100 so that a retry on the same page succeeds; the 80 asserted below puts
		// book 1002's price at 20.
		server.setBalance(account, 100, 5, 1);
		page.findViewById(R.id.subscription_ll).performClick();
		Reading.tap(Reading.popup(), "订阅");
		StandIn.waitFor("subscribed", () -> subscriptionText(page.getWindow().getDecorView()).equals("已订阅"));
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
		assertEquals(80, server.balance(account)[0]);
	}
}
