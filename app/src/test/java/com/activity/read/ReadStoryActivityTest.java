/*
 * Robolectric tests that drive ReadStoryActivity through whole reading jobs against the
 * StandInServer that StandIn.start() returns. Each test starts MainActivity through Session, often
 * logs in, opens a book by id through Reading, taps texts in the list or in the latest popup, then
 * waits for a condition on the reader's last BookItem or on server state. Server state is checked
 * through balance ({coins, flowers, pass cards}), setting and shelf. Timers run only when a test
 * advances the main looper with ShadowLooper.
 */
package com.activity.read;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.MainActivity;
import com.activity.bookInfo.BookDescActivity;
import com.activity.newpage.NewBookDescActivity;
import com.activity.shop.BuyCoinActivity;
import com.activity.shop.BuyFlowerActivity;
import com.activity.shop.BuyTicketActivity;
import com.book.BookUtil;
import com.book.data.BookItem;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenranex.shucheng.wxapi.WXEntryActivity;
import com.utils.Util;
import com.zenranex.ssswynr.google.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ReadStoryActivityTest {

	/**
	 * Needs a non-empty bookItems; an empty list makes the index -1 and get throws. The tests read
	 * show_state and option from this item to tell where the story stands.
	 */
	private static BookItem last(ReadStoryActivity reader) {
		return reader.bookItems.get(reader.bookItems.size() - 1);
	}

	/** Job: read a free book, a choice branches the story, and it reads to its end. */
	@Test
	public void readsThroughAChoiceToTheEnd() throws Exception {
		// Opening book 1004 without logging in shows its first item and its first choice at once.
		Session.startMain();
		ReadStoryActivity reader = Reading.open(1004);
		assertNotNull(Reading.text(reader.listView, "晚自习结束，你发现四楼的灯还亮着。"));
		assertNotNull(Reading.text(reader.listView, "上楼看看"));

		// Picking this branch leads to the text checked below, and the other branch's text must
		// not appear.
		Reading.tap(reader.listView, "回宿舍睡觉");
		// The wait labels show_state 4 as the end, where the restart text "从头开始" is offered.
		StandIn.waitFor("the end", () -> last(reader).show_state == 4);
		assertNotNull(Reading.text(reader.listView, "第二天，四楼的灯再也没有亮过。"));
		assertNull(Reading.text(reader.listView, "走廊尽头，值班老师朝你招手。原来是虚惊一场。"));
		assertNotNull(Reading.text(reader.listView, "从头开始"));
	}

	/** Job: an unpaid book stops at its first paid chapter; too few coins lead to the coin shop, buying it reads on. */
	@Test
	public void unpaidBookStopsAtItsPaidChapterUntilBought() throws Exception {
		Session.startMain();
		// The account starts with 20 coins, 5 flowers and 1 pass card, set before login so the app
		// loads these values.
		String account = StandIn.start().addUser("13900110002", "secret1");
		StandIn.start().setBalance(account, 20, 5, 1);
		Session.logIn("13900110002", "secret1");

		ReadStoryActivity reader = Reading.open(1001);
		// Book 1001 reaches its paywall (show_state 3) after this choice, and the next chapter's
		// text stays hidden.
		Reading.tap(reader.listView, "立刻拆开");
		StandIn.waitFor("the paywall", () -> last(reader).show_state == 3);
		assertNull(Reading.text(reader.listView, "信里只有一行字：别相信灯塔看守。"));
		Reading.tap(reader.listView, "解锁全部VIP章节");
		// With 20 coins too few for book 1001, the popup's top-up button opens BuyCoinActivity
		// with OPEN_BY_COIN set to 1.
		Reading.tap(Reading.popup(), "去充值");
		assertEquals(1, Reading.next(BuyCoinActivity.class).getIntExtra("OPEN_BY_COIN", 0));

		ReadStoryActivity reader2 = Reading.open(1002);
		Reading.tap(reader2.listView, "驶向那盏灯");
		StandIn.waitFor("the paywall", () -> last(reader2).show_state == 3);
		Reading.tap(reader2.listView, "解锁全部VIP章节");
		// Subscribing to book 1002 succeeds with the same 20 coins: the chapter appears, a 购买成功
		// toast shows, and the balance check below finds 0 coins left.
		Reading.tap(Reading.popup(), "订阅");
		StandIn.waitFor("chapter 2", () -> Reading.text(reader2.listView, "旅店的门开了，店主说：你终于来了。") != null);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		StandIn.waitFor("the end", () -> last(reader2).show_state == 4);
		assertEquals(0, StandIn.start().balance(account)[0]);
	}

	/** A wait item shows its waiting text until its timer (one minute) ends, then its own text, and the story goes on. */
	@Test
	public void waitItemHoldsTheStoryUntilItsTimerEnds() throws Exception {
		Session.startMain();
		ReadStoryActivity reader = Reading.open(1003);
		// Book 1003 reaches a wait item on its own, without any tap, and shows its waiting text
		// with a popup.
		StandIn.waitFor("the wait", () -> Reading.text(reader.listView, "县令让你一个时辰后再来。") != null);
		Reading.tap(Reading.popup(), "继续阅读");
		// After 30 of the timer's 60 seconds the item's own text must still be hidden.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertNull(Reading.text(reader.listView, "账簿的最后一页被人撕去了。"));
		// Another 31 seconds makes 61 in all, just past one minute, so the text may now appear.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		StandIn.waitFor("the wait's end", () -> Reading.text(reader.listView, "账簿的最后一页被人撕去了。") != null);
		StandIn.waitFor("the next chapter's paywall", () -> last(reader).show_state == 3);
	}

	/** Job: bars shown and hidden by a tap, sound switched off, an auto-read speed chosen (items then come one by one) and saved (8210) for the user who logged in while reading. */
	@Test
	public void barsSoundAndAutoReadSpeed() throws Exception {
		Session.startMain();
		ReadStoryActivity reader = Reading.open(1004);
		// Logging in after the reader opened sets the account whose settings must be saved.
		String account = Session.logIn("13900110004", "secret1");
		View top = reader.findViewById(R.id.top_menu);
		// The top bar starts hidden. The first tap shows it at once, while hiding is only checked
		// after one second of looper time.
		assertEquals(View.INVISIBLE, top.getVisibility());
		tapScreen(reader);
		assertEquals(View.VISIBLE, top.getVisibility());
		tapScreen(reader);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, top.getVisibility());

		assertTrue(BookUtil.isSoundSwitchOn());
		// Clicking share_rl switches the sound off in this screen.
		reader.findViewById(R.id.share_rl).performClick();
		assertFalse(BookUtil.isSoundSwitchOn());

		reader.findViewById(R.id.setting_read).performClick();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.read_speed_ll).getVisibility());
		reader.findViewById(R.id.auto_read_speed1).performClick();
		// Choosing speed 1 must save a settings value on the server with bit 18 set and bit 23
		// clear. The wait repeats until the save arrives.
		StandIn.waitFor("the setting saved", () -> {
			Long bits = server().setting(account);
			return bits != null && Util.toBitSet(bits).get(18) && !Util.toBitSet(bits).get(23);
		});

		ReadStoryActivity auto = Reading.open(1002);
		// With auto-read on, a newly opened book shows only its first item. The second item
		// appears after four seconds of looper time.
		assertNotNull(Reading.text(auto.listView, "飞船的燃料只够再跳一次。"));
		assertNull(Reading.text(auto.listView, "雷达上出现了一盏暖黄色的灯。"));
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertNotNull(Reading.text(auto.listView, "雷达上出现了一盏暖黄色的灯。"));
	}

	/**
	 * Turns the checked IOException into an AssertionError so that lambdas passed to
	 * StandIn.waitFor can call the server.
	 */
	private static StandInServer server() {
		try {
			return StandIn.start();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A down and an up event at the same point (500, 900), 50 ms apart, make one tap on the list.
	 */
	private static void tapScreen(ReadStoryActivity reader) {
		long t = SystemClock.uptimeMillis();
		reader.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 900, 0));
		reader.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 500, 900, 0));
	}

	/** Job: tapping an answered choice goes back there with a pass ticket (8592); with none left, the ticket shop. */
	@Test
	public void passTicketGoesBackToAnAnsweredChoice() throws Exception {
		Session.startMain();
		String account = Session.logIn("13900110006", "secret1");
		ReadStoryActivity reader = Reading.open(1004);
		// Finishing the other branch first makes "回宿舍睡觉" an answered choice that can be tapped
		// again later.
		Reading.tap(reader.listView, "上楼看看");
		StandIn.waitFor("the end", () -> last(reader).show_state == 4);

		Reading.tap(reader.listView, "回宿舍睡觉");
		// The account's one pass card is used: balance index 2 drops to 0 on the server and in
		// app.user.
		Reading.tap(Reading.popup(), "使用穿越票");
		// option -1 on the last item marks the choice as open again, and the text of the earlier
		// branch is gone.
		StandIn.waitFor("the choice again", () -> last(reader).show_state == 2 && last(reader).option == -1);
		assertNull(Reading.text(reader.listView, "走廊尽头，值班老师朝你招手。原来是虚惊一场。"));
		assertEquals(0, server().balance(account)[2]);
		assertEquals(0, reader.app.user.throughcard);
		Reading.tap(reader.listView, "回宿舍睡觉");
		StandIn.waitFor("the other branch", () -> Reading.text(reader.listView, "第二天，四楼的灯再也没有亮过。") != null);

		StandIn.waitFor("the end", () -> last(reader).show_state == 4);
		// A second return finds no pass card, so BuyTicketActivity opens with OPEN_BY_TICKETS 1.
		Reading.tap(reader.listView, "上楼看看");
		Reading.tap(Reading.popup(), "使用穿越票");
		StandIn.waitFor("the ticket shop", () -> org.robolectric.Shadows.shadowOf(reader).peekNextStartedActivity() != null);
		assertEquals(1, Reading.next(BuyTicketActivity.class).getIntExtra("OPEN_BY_TICKETS", 0));
	}

	/** Job: restart the book from its end (8592, a pass ticket); without tickets, the ticket shop. */
	@Test
	public void restartsTheBookFromItsEnd() throws Exception {
		Session.startMain();
		String account = Session.logIn("13900110007", "secret1");
		ReadStoryActivity reader = Reading.open(1004);
		Reading.tap(reader.listView, "上楼看看");
		StandIn.waitFor("the end", () -> last(reader).show_state == 4);

		Reading.tap(reader.listView, "从头开始");
		Reading.tap(Reading.popup(), "确定");
		// A restart leaves exactly two items, the opening text and the open first choice, and uses
		// the one pass card.
		StandIn.waitFor("the start", () -> reader.bookItems.size() == 2 && last(reader).show_state == 2 && last(reader).option == -1);
		assertEquals(0, server().balance(account)[2]);

		Reading.tap(reader.listView, "上楼看看");
		StandIn.waitFor("the end", () -> last(reader).show_state == 4);
		Reading.tap(reader.listView, "从头开始");
		Reading.tap(Reading.popup(), "确定");
		StandIn.waitFor("the ticket shop", () -> org.robolectric.Shadows.shadowOf(reader).peekNextStartedActivity() != null);
		assertEquals(1, Reading.next(BuyTicketActivity.class).getIntExtra("OPEN_BY_TICKETS", 0));
	}

	/** Job: reward the author with flowers (8520) from the reader and from the detail page; too few flowers lead to the flower shop. */
	@Test
	public void rewardsTheAuthorWithFlowers() throws Exception {
		Session.startMain();
		String account = Session.logIn("13900110008", "secret1");
		ReadStoryActivity reader = Reading.open(1004);
		reader.findViewById(R.id.dashang).performClick();
		((EditText) Reading.popup().findViewById(R.id.dashang_num)).setText("3");
		Reading.tap(Reading.popup(), "打赏");
		StandIn.waitFor("the flowers sent", () -> reader.app.user.flowers == 2);
		assertEquals(2, server().balance(account)[1]);

		reader.findViewById(R.id.dashang).performClick();
		((EditText) Reading.popup().findViewById(R.id.dashang_num)).setText("3");
		Reading.tap(Reading.popup(), "打赏");
		// Asking for 3 with only 2 left opens BuyFlowerActivity, and OPEN_BY_TIPS carries 2, the
		// same as the flowers held.
		assertEquals(2, Reading.next(BuyFlowerActivity.class).getIntExtra("OPEN_BY_TIPS", 0));

		Intent intent = new Intent(reader, NewBookDescActivity.class).putExtra("book_id", "1004").putExtra("BOOK_OPEN_TYPE", 4);
		NewBookDescActivity page = Robolectric.buildActivity(NewBookDescActivity.class, intent).setup().get();
		// The flower button has no click listener until the detail page has loaded, so the test
		// waits for one.
		StandIn.waitFor("the detail", () -> page.findViewById(R.id.flower_btn).hasOnClickListeners());
		page.findViewById(R.id.flower_btn).performClick();
		((EditText) Reading.popup().findViewById(R.id.dashang_num)).setText("2");
		Reading.tap(Reading.popup(), "打赏");
		// Sending the last 2 flowers from the detail page brings the server's count to 0.
		StandIn.waitFor("the flowers sent", () -> server().balance(account)[1] == 0);
	}

	/**
	 * Job: a reward share of the paywall (shareType 1), answered 分享成功 through WXEntryActivity, back in the reader
	 * gets the share_reward (8994/8995) on the server and on the 我的 tab; a cancelled share credits nothing.
	 */
	@Test
	public void rewardShareCreditsTheUser() throws Exception {
		MainActivity main = Session.startMain();
		String account = Session.logIn("13900110010", "secret1");
		// Opening the 我的 tab first lets it show the coins after the reward.
		main.findViewById(R.id.tab_my).performClick();
		ActivityController<ReadStoryActivity> controller = Robolectric.buildActivity(ReadStoryActivity.class,
				Reading.readerIntent(Reading.preReadIntent(1001))).setup();
		ReadStoryActivity reader = controller.get();
		StandIn.waitFor("the story", () -> reader.bookItems.size() > 1);
		Reading.tap(reader.listView, "立刻拆开");
		StandIn.waitFor("the paywall", () -> last(reader).show_state == 3);
		// The balance is taken at the paywall, so both rounds of the loop are measured from the
		// same values.
		long[] before = server().balance(account);
		WXAPIFactory.setWXAppInstalled(true);
		try {
			// The cancelled share runs first and must credit nothing. The successful one must then
			// credit the reward once.
			for (int answer : new int[] {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_OK}) {
				Reading.tap(reader.listView, "解锁全部VIP章节");
				Reading.popup().findViewById(R.id.share_to_friends).performClick();
				// Pausing and resuming the reader around WXEntryActivity mimics a return from the
				// share to the reader.
				controller.pause();
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = answer;
				Robolectric.buildActivity(WXEntryActivity.class, WXAPIFactory.entryIntent(RuntimeEnvironment.getApplication(), resp)).setup();
				controller.resume();
				if (answer != BaseResp.ErrCode.ERR_OK) {
					// the balance (8962) is asked after anything the return sent
					reader.app.user.money = -1;
					reader.sendEmptyRequest();
					StandIn.waitFor("the balance", () -> reader.app.user.money != -1);
					assertEquals(before[0], reader.app.user.money);
				}
			}
			TextView coins = (TextView) main.findViewById(R.id.my_coin);
			// For example, with 7 coins before the share the tab must show "(17)", and the server
			// must hold 10 coins, 2 flowers and 1 pass card more.
			StandIn.waitFor("the reward on the 我的 tab", () -> coins.getText().toString().contains("(" + (before[0] + 10) + ")"));
			assertArrayEquals(new long[] {before[0] + 10, before[1] + 2, before[2] + 1}, server().balance(account));
		} finally {
			// Reset in finally so that the installed flag and any saved answer do not leak into
			// other tests.
			WXAPIFactory.reset();
		}
	}

	/** A reader started without a book id says so and closes; a recreated one closes too. */
	@Test
	public void readerWithoutABookIdCloses() throws Exception {
		Session.startMain();
		// The intent carries only a book name, so the reader shows a toast and finishes.
		ActivityController<ReadStoryActivity> controller = Robolectric.buildActivity(ReadStoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReadStoryActivity.class).putExtra("bookname", "无")).setup();
		ShadowLooper.idleMainLooper();
		assertTrue(controller.get().isFinishing());
		assertEquals("获取 BOOK ID 失败", ShadowToast.getTextOfLatestToast());
		controller.destroy();

		// recreated (the screen turned), the reader closes too, without a crash
		controller = Robolectric.buildActivity(ReadStoryActivity.class, Reading.readerIntent(Reading.preReadIntent(1004))).setup();
		ReadStoryActivity reader = controller.get();
		StandIn.waitFor("the story", () -> reader.bookItems.size() > 1);
		// A reader that had loaded its story also finishes after recreate, without throwing.
		controller.recreate();
		ShadowLooper.idleMainLooper();
		assertTrue(controller.get().isFinishing());
	}

	/** Job: the book's details from the reader; leaving asks to add the book to the shelf, and yes adds it (cloud shelf). */
	@Test
	public void detailsAndLeavingWithTheShelfQuestion() throws Exception {
		Session.startMain();
		String account = Session.logIn("13900110009", "secret1");
		ReadStoryActivity reader = Reading.open(1004);
		reader.findViewById(R.id.xiangqing).performClick();
		// The details button opens BookDescActivity with the book id as the string "1004".
		Intent details = Reading.next(BookDescActivity.class);
		assertEquals("1004", details.getStringExtra("book_id"));

		reader.findViewById(R.id.back_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(Reading.text(dialog.getWindow().getDecorView(), "喜欢这本书就加入书架吧?"));
		// Confirming the shelf question adds 1004 to the cloud shelf and closes the reader.
		Reading.tap(dialog.getWindow().getDecorView(), "确定");
		StandIn.waitFor("the shelf", () -> server().shelf(account).contains(1004L) && reader.isFinishing());

		ReadStoryActivity other = Reading.open(1003);
		other.findViewById(R.id.back_rl).performClick();
		// Cancelling also closes the reader, but book 1003 stays off the shelf.
		Reading.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
		assertTrue(other.isFinishing());
		assertFalse(server().shelf(account).contains(1003L));
	}
}
