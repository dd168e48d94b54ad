/*
 * Buys flowers with coins on BuyFlowerActivity and checks the result both on screen and in the
 * StandIn server's balance, whose entries are coins, flowers and tickets. A fresh login has 100
 * coins, 5 flowers and 1 ticket. The default order of 10 flowers therefore spends exactly all the
 * coins, and 11 flowers are unaffordable.
 */
package com.activity.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BuyFlowerActivityTest {

	private static BuyFlowerActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyFlowerActivity.class).putExtra("OPEN_BY_TIPS", 0);
		BuyFlowerActivity a = Robolectric.buildActivity(BuyFlowerActivity.class, intent).setup().get();
		// Waits for both the activity id and the coin text, so the screen has loaded its data
		// before a purchase is clicked.
		StandIn.waitFor("flower activity", () -> a.activityId != 0 && a.coinTv.getText().length() > 0);
		return a;
	}

	/** Job: buy flowers with coins (8964); the records link opens the consumption list. */
	@Test
	public void buysFlowersWithCoins() throws Exception {
		Session.startMain();
		String account = Session.logIn("13912120001", "secret001");
		BuyFlowerActivity a = open();
		assertEquals("5", a.flowerBalanceTv.getText().toString());

		// the default 10 flowers at 10 coins each, with the 10-49 reward of 1
		assertEquals("+ 1", a.rewardTv.getText().toString());
		a.buyFlowerBtn.performClick();
		// 5 flowers plus 10 bought plus the 1 reward give 16, and the 100 coins drop to 0.
		StandIn.waitFor("bought", () -> a.flowerBalanceTv.getText().toString().equals("16"));
		assertArrayEquals(new long[]{0, 16, 1}, StandIn.start().balance(account));
		assertEquals(0, MyApplication.getInstance().user.money);

		a.rightRl.performClick();
		assertEquals(TicketConsumeActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Too few coins: the server's refusal is shown and nothing changes; a bad amount is refused before sending. */
	@Test
	public void refusesWhenCoinsAreShortOrAmountIsBad() throws Exception {
		Session.startMain();
		String account = Session.logIn("13912120002", "secret002");
		BuyFlowerActivity a = open();
		// 11 flowers cost 110 coins, more than the 100 held, so the server refuses with 20070 and
		// every balance stays the same.
		a.flowerInputEt.setText("11");
		ShadowToast.reset();
		a.buyFlowerBtn.performClick();
		StandIn.waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(MyApplication.getInstance().getErrorMessage(20070), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new long[]{100, 5, 1}, StandIn.start().balance(account));

		// an empty amount is refused, zero is ignored: no request
		a.flowerInputEt.setText("");
		a.buyFlowerBtn.performClick();
		assertEquals(a.getString(R.string.Please_enter_the_correct_number), ShadowToast.getTextOfLatestToast());
		a.flowerInputEt.setText("0");
		ShadowToast.reset();
		a.buyFlowerBtn.performClick();
		StandIn.waitFor("idle", () -> true);
		// Zero sends no request and raises no toast, unlike the empty field.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new long[]{100, 5, 1}, StandIn.start().balance(account));
	}
}
