/*
 * Covers ticket buying on BuyTicketActivity in two modes chosen by static settings. On the
 * platform package, tickets are paid with coins on the server. On the single-book package, they
 * are paid with money and, once Alipay reports success, kept on the device through MiInfoManager.
 * The channel name picks ZhangYue, Alipay or Xiaomi, and ALIPAY_TYPE_SINGLE is set to 1 before the
 * Alipay cases and back to 0 before Xiaomi. The static settings are restored in finally.
 */
package com.activity.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.app.MyApplication;
import com.book.BookPreRead;
import com.common.Constant;
import com.common.MiConstant;
import com.db.MiInfoManager;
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

@RunWith(RobolectricTestRunner.class)
public class BuyTicketActivityTest {

	/**
	 * Unlike the other shops' helpers, this one does not wait for loading; each test waits for the
	 * state it needs.
	 */
	private static BuyTicketActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyTicketActivity.class).putExtra("OPEN_BY_TICKETS", 0);
		return Robolectric.buildActivity(BuyTicketActivity.class, intent).setup().get();
	}

	private static String toastAfter(Runnable click) {
		ShadowToast.reset();
		click.run();
		StandIn.waitFor("a hint", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Job: buy pass tickets with coins on the platform (8964); more than the coins cover is refused. */
	@Test
	public void buysTicketsWithCoins() throws Exception {
		Session.startMain();
		String account = Session.logIn("13912120301", "secret301");
		StandInServer server = StandIn.start();
		BuyTicketActivity a = open();
		// A ticket balance of 1 is the fresh account's starting ticket.
		StandIn.waitFor("ticket activity", () -> a.activityId != 0 && a.ticketBalanceTv.getText().toString().equals("1"));

		// the default 10 tickets cost 200 coins of 100
		assertEquals(MyApplication.getInstance().getErrorMessage(20070), toastAfter(() -> a.buyTicketBtn.performClick()));
		assertArrayEquals(new long[]{100, 5, 1}, server.balance(account));

		a.ticketInputEt.setText("5");
		// Five tickets earn a reward of 1.
		assertEquals("+ 1", a.rewardTv.getText().toString());
		a.buyTicketBtn.performClick();
		StandIn.waitFor("bought", () -> a.ticketBalanceTv.getText().toString().equals("7"));
		// 5 tickets cost all 100 coins; 1 plus 5 plus the reward of 1 gives 7, which the client
		// also holds as throughcard.
		assertArrayEquals(new long[]{0, 5, 7}, server.balance(account));
		assertEquals(7, MyApplication.getInstance().user.throughcard);
	}

	/**
	 * Single-book packages pay with money: ZhangYue makes an order (8996), Alipay and Xiaomi answer
	 * unpaid here, and the tickets stay as they were; a payment Alipay reports paid adds them.
	 */
	@Test
	public void singleBookPaymentsUnpaidLeaveTickets() throws Exception {
		Session.startMain();
		String account = Session.logIn("13912120302", "secret302");
		StandInServer server = StandIn.start();
		// The book id under which the device-side ticket count is read.
		long book = BookPreRead.getInstance().detail.bookId;
		Constant.packageType = Constant.PackageType.SHOUMU;
		try {
			// ZhangYue: an order of 0.2 yuan for 2 tickets, left unpaid
			Constant.testChannelName = "h_zy";
			BuyTicketActivity zy = open();
			zy.ticketInputEt.setText("2");
			zy.buyTicketBtn.performClick();
			// The ZhangYue path only creates the order, here for 2 tickets at 0.1 yuan each, and
			// the server's ticket count stays at 1.
			StandIn.waitFor("order", () -> !zy.tradeNo.isEmpty());
			assertEquals(server.orders(account).get(0), zy.tradeNo);
			assertEquals(1, server.balance(account)[2]);

			// Alipay: cancelled, nothing added
			Constant.testChannelName = "h_home";
			MyApplication.getInstance().preferencesEditor.putInt("ALIPAY_TYPE_SINGLE", 1).commit();
			BuyTicketActivity ali = open();
			ali.ticketInputEt.setText("3");
			assertEquals("操作已经取消。", toastAfter(() -> ali.buyTicketBtn.performClick()));
			// 3 tickets at 0.1 yuan each give total_fee 0.30 in the order passed to Alipay, and
			// the device count stays 0 after the cancel.
			assertTrue(PayTask.getLastOrderInfo().contains("total_fee=\"0.30\""));
			assertEquals(0, MiInfoManager.getInstance().getTicketCount2(book));

			// Alipay reports the payment done: the three tickets are kept on the device
			PayTask.setNextResult("resultStatus={9000};memo={};result={out_trade_no=\"0101\"&subject=\"x\"}");
			// With Alipay now answering 9000, the three tickets are stored on the device for this
			// book.
			ali.ticketInputEt.setText("3");
			ali.buyTicketBtn.performClick();
			StandIn.waitFor("tickets", () -> ali.ticketBalanceTv.getText().toString().equals("3"));
			assertEquals(3, MiInfoManager.getInstance().getTicketCount2(book));

			// Xiaomi: the sign-in is refused, no payment starts
			MyApplication.getInstance().preferencesEditor.putInt("ALIPAY_TYPE_SINGLE", 0).commit();
			Constant.testChannelName = "h_mi";
			MiConstant.payOrderId = "2882303761517000000";
			MiConstant.payToken = ""; // not signed in to Xiaomi yet
			BuyTicketActivity mi = open();
			// With no Xiaomi token the purchase stops with Please_try_again_later, and the device
			// count stays at 3.
			assertEquals(mi.getString(R.string.Please_try_again_later), toastAfter(() -> mi.buyTicketBtn.performClick()));
			assertEquals(3, MiInfoManager.getInstance().getTicketCount2(book));
		} finally {
			Constant.packageType = Constant.PackageType.PLATFORM;
			Constant.testChannelName = "h_home";
			MiConstant.payOrderId = "";
		}
	}
}
