/*
 * Buys a book on the reading screen in two ways. On a single-book package, the paywall sells it
 * for money through ZhangYue, Xiaomi or Alipay, and ownership is kept on the device by
 * MiInfoManager. On the h_transfer channel, the bundled book is bought with the account's coins
 * right after login. Constant, MiConstant and BookInfoConstant are static settings changed during
 * the tests and restored in finally.
 */
package com.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activity.read.ReadStoryActivity;
import com.alipay.sdk.app.PayTask;
import com.app.MyApplication;
import com.book.BookPreRead;
import com.book.data.BookItem;
import com.common.BookInfoConstant;
import com.common.Constant;
import com.common.MiConstant;
import com.db.MiInfoManager;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

/** Buying the single book with money (single-book packages) and the bundled book with the account. */
@RunWith(RobolectricTestRunner.class)
public class SingleBookBuyTest {

	private static BookItem last(ReadStoryActivity reader) {
		// The paywall is read from the last row of the reader's items.
		return reader.bookItems.get(reader.bookItems.size() - 1);
	}

	private static String buyAndToast(ReadStoryActivity reader) {
		// Taps the unlock row, then the buy button in the popup it opens, and returns the first
		// toast raised after the reset.
		ShadowToast.reset();
		Reading.tap(reader.listView, "解锁全部VIP章节");
		Reading.tap(Reading.popup(), reader.getString(R.string.buy_tv));
		StandIn.waitFor("a hint", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Job: on a single-book package the paywall sells the book for money. ZhangYue makes an order
	 * (8996), Xiaomi and Alipay answer unpaid here: the story stays stopped; an Alipay payment
	 * reported done unlocks it on the device.
	 */
	@Test
	public void buysTheSingleBookWithMoney() throws Exception {
		Session.startMain();
		String account = Session.logIn("13912120602", "secret602");
		StandInServer server = StandIn.start();
		// the single-book package's own book is not shipped: a platform book is read up to its
		// paywall, then the package type the purchase code reads is that of a single-book package
		ReadStoryActivity reader = Reading.open(1001);
		Reading.tap(reader.listView, "立刻拆开");
		// A show_state of 3 on the last item is what this wait treats as the paywall being
		// reached.
		StandIn.waitFor("the paywall", () -> last(reader).show_state == 3);
		// The package type is switched only after the paywall is reached, and the purchase code
		// reads it at click time.
		Constant.packageType = Constant.PackageType.SHOUMU;
		try {

			MiConstant.payOrderId = "2882303761517000000";
			MiConstant.payToken = ""; // not signed in to Xiaomi yet
			Constant.testChannelName = "h_mi";
			// Without a Xiaomi token the purchase ends with MI_LOGIN_ERROR.
			assertEquals(reader.getString(R.string.MI_LOGIN_ERROR), buyAndToast(reader));

			MiConstant.payOrderId = "";
			Constant.testChannelName = "h_zy";
			Reading.tap(reader.listView, "解锁全部VIP章节");
			Reading.tap(Reading.popup(), reader.getString(R.string.buy_tv));
			// ZhangYue raises no toast; the order's trade number, matching the server's first
			// order, is what shows the purchase ran.
			StandIn.waitFor("order", () -> !reader.tradeNo.isEmpty());
			assertEquals(server.orders(account).get(0), reader.tradeNo);

			Constant.testChannelName = "h_home";
			MyApplication.getInstance().preferencesEditor.putInt("ALIPAY_TYPE_SINGLE", 1).commit();
			assertEquals("操作已经取消。", buyAndToast(reader));
			// The whole book costs 1.00 yuan; after the cancel the device records no purchase and
			// the next chapter's text is not in the list.
			assertTrue(PayTask.getLastOrderInfo().contains("total_fee=\"1.00\""));
			assertEquals(0, MiInfoManager.getInstance().getIsBuy2(1001));
			assertNull(Reading.text(reader.listView, "信里只有一行字：别相信灯塔看守。"));

			PayTask.setNextResult("resultStatus={9000};memo={};result={out_trade_no=\"0102\"&subject=\"x\"}");
			// A reported 9000 payment marks book 1001 bought on the device, and the reader then
			// loads the next chapter.
			assertEquals(reader.getString(R.string.Payoff), buyAndToast(reader));
			assertEquals(1, MiInfoManager.getInstance().getIsBuy2(1001));
			StandIn.waitFor("chapter 2", () -> Reading.text(reader.listView, "信里只有一行字：别相信灯塔看守。") != null);
		} finally {
			Constant.packageType = Constant.PackageType.PLATFORM;
			Constant.testChannelName = "h_home";
			MiConstant.payOrderId = "";
		}
	}

	/** Job: on the direct-login channel the bundled book is bought with the account once logged in (8530 from MainActivity). */
	@Test
	public void buysTheBundledBookAfterLogin() throws Exception {
		Session.startMain();
		StandInServer server = StandIn.start();
		Constant.testChannelName = "h_transfer";
		// Both settings are made before logIn, because the purchase starts as part of the login.
		BookInfoConstant.bookInfoCount = 1003;
		try {
			String account = Session.logIn("13912120601", "secret601");
			// The purchase shows in the coin balance, which becomes 60 on both the client and the
			// server, and in price.isBuy.
			StandIn.waitFor("bought", () -> MyApplication.getInstance().user.money == 60);
			assertEquals(60, server.balance(account)[0]);
			assertEquals(1, BookPreRead.getInstance().price.isBuy);
		} finally {
			Constant.testChannelName = "h_home";
			BookInfoConstant.bookInfoCount = 0;
		}
	}
}
