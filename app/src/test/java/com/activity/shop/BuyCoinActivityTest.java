/*
 * Runs the coin recharge flow from BuyCoinActivity through SelectPayModeActivity to the recharge
 * records. Alipay's PayTask and the StandIn server are both scripted by the test. The server's
 * orders and balance are the ground truth: balance index 0 holds coins, and a fresh login starts
 * at 100, 5 and 1. Each payment step queues the answer PayTask will give, clicks, and then reads
 * the toast or waits for the credited balance.
 */
package com.activity.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.app.MyApplication;
import com.common.Constant;
import com.common.MiConstant;
import com.zenranex.ssswynr.google.R;

import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
public class BuyCoinActivityTest {

	/**
	 * The wait on activityId means the recharge tiers have arrived, so an amount typed afterwards
	 * gets its reward.
	 */
	private static BuyCoinActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyCoinActivity.class).putExtra("OPEN_BY_COIN", 0);
		BuyCoinActivity a = Robolectric.buildActivity(BuyCoinActivity.class, intent).setup().get();
		StandIn.waitFor("recharge tiers", () -> a.activityId != 0);
		return a;
	}

	private static String toastAfter(Runnable click) {
		// The toast record is cleared first, so the wait depends on a toast raised by this click
		// and not one left from an earlier step.
		ShadowToast.reset();
		click.run();
		StandIn.waitFor("a hint", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Job: recharge coins. The amount shows coins and the tier reward; the order (9000) is paid with
	 * Alipay on SelectPayModeActivity; cancelled or unconfirmed payments credit nothing; a payment
	 * the server confirms (8982) credits the coins; the records list the orders.
	 */
	@Test
	public void rechargesCoinsThroughSelectPayMode() throws Exception {
		Session.startMain();
		String account = Session.logIn("13912120101", "secret101");
		StandInServer server = StandIn.start();
		BuyCoinActivity a = open();
		a.inputEditText.setText("12");
		// 12 yuan shows as 1200 coins, so one yuan is 100 coins here, and this tier adds 60.
		assertEquals("1200" + Constant.currencyName, a.moneyTextView.getText().toString());
		assertEquals("+60", a.rewardTextView.getText().toString());
		a.nextView.performClick();
		Intent payIntent = Reading.next(SelectPayModeActivity.class);
		SelectPayModeActivity pay = Robolectric.buildActivity(SelectPayModeActivity.class, payIntent).setup().get();
		assertEquals("1200 " + Constant.currencyName, pay.coinTv.getText().toString());
		assertEquals("¥12.00", pay.moneyTv.getText().toString());

		// Alipay answers cancelled: an order exists, unpaid, and the balance stays
		assertEquals("操作已经取消。", toastAfter(() -> pay.nextTv.performClick()));
		// The cancelled attempt still left one order on the server, and its trade number is the
		// out_trade_no passed to Alipay.
		List<String> orders = server.orders(account);
		assertEquals(1, orders.size());
		assertTrue(PayTask.getLastOrderInfo().contains("out_trade_no=\"" + orders.get(0) + "\""));
		assertArrayEquals(new long[]{100, 5, 1}, server.balance(account));

		// Alipay says paid but the server has no payment: 8982 answers unpaid, nothing is credited
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		// A 9000 status alone is not enough: the app asks the server to confirm, and because the
		// order was never marked paid, it shows recharge_fail.
		assertEquals(pay.getString(R.string.recharge_fail), toastAfter(() -> pay.nextTv.performClick()));
		assertEquals(100, server.balance(account)[0]);

		// the payment goes through (the order is marked paid): the server confirms and credits 1260 coins
		PayTask.setNextPayment(order -> {
			// Pulls the quoted out_trade_no out of the order string Alipay received, so exactly
			// that order is marked paid before success is reported.
			String tradeNo = order.replaceAll(".*out_trade_no=\"([^\"]*)\".*", "$1");
			server.markOrderPaid(tradeNo);
			return "resultStatus={9000};memo={};result={" + order + "}";
		});
		pay.nextTv.performClick();
		// 1200 coins plus the 60 reward make 1260; added to the starting 100, that gives 1360 on
		// the client and the server alike.
		StandIn.waitFor("credited", () -> MyApplication.getInstance().user.money == 1360);
		assertEquals(1360, server.balance(account)[0]);
		StandIn.waitFor("success shown", () -> pay.isFinishing());

		// the records: three orders, the paid one 已到账
		a.rightLayout.performClick();
		RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class,
				Reading.next(RechargeRecordActivity.class)).setup().get();
		// All three clicks made an order for the same 1260 coins, so the list has three rows.
		StandIn.waitFor("records", () -> records.items.size() == 3);
		ListView list = (ListView) records.findViewById(R.id.listview);
		String statuses = "";
		for (int i = 0; i < 3; i++) {
			// getView with a null convertView builds each row fresh from the adapter, without
			// laying out the list.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("1260 " + Constant.currencyName, ((TextView) row.findViewById(R.id.coin_tv)).getText().toString());
			statuses += ((TextView) row.findViewById(R.id.status_tv)).getText();
		}
		// Exactly one row is credited and the other two are not, whatever order the list shows
		// them in.
		assertTrue(statuses, statuses.contains("已到账") && statuses.replace("已到账", "").equals("未到账未到账"));
	}

	/** An empty or zero amount is refused before any order; the Xiaomi channel pays the order with Xiaomi, unpaid here. */
	@Test
	public void refusesEmptyAmountAndXiaomiPaymentLeavesBalance() throws Exception {
		Session.startMain();
		String account = Session.logIn("13912120102", "secret102");
		StandInServer server = StandIn.start();
		BuyCoinActivity a = open();
		String refusal = a.getString(R.string.Please_enter_the_correct_number);
		// An empty field is refused by the local check, like 0 below; neither starts an activity
		// nor creates an order.
		assertEquals(refusal, toastAfter(() -> a.nextView.performClick()));
		a.inputEditText.setText("0");
		assertEquals(refusal, toastAfter(() -> a.nextView.performClick()));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(server.orders(account).isEmpty());

		// These are static settings; the finally block puts them back even when an assertion
		// fails.
		Constant.testChannelName = "h_mi";
		MiConstant.payOrderId = "2882303761517000000";
		try {
			a.inputEditText.setText("6");
			// On the Xiaomi channel the order is created on the server first and the Xiaomi
			// payment then answers cancel, so one order exists, coins stay at 100 and the screen
			// stays open.
			assertEquals(a.getString(R.string.MI_PAYMENT_CANCEL), toastAfter(() -> a.nextView.performClick()));
			assertEquals(1, server.orders(account).size());
			assertEquals(100, server.balance(account)[0]);
			assertFalse(a.isFinishing());
		} finally {
			Constant.testChannelName = "h_home";
			MiConstant.payOrderId = "";
		}
	}
}
