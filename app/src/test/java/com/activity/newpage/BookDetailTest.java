/*
 * Tests the book detail page, NewBookDescActivity, against books on the test server. It checks the
 * fields the page shows, the price, the related books and comments, and liking and shelving both
 * as a guest and when logged in. open builds the page and blocks until the detail, exactly three
 * related books and the price for that book have all arrived; text reads a TextView by id.
 * CommentTest reuses both helpers.
 */
package com.activity.newpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.activity.register.RegisterActivity;
import com.app.MyApplication;
import com.book.BookPreRead;
import com.db.BookShelfManager;
import com.zenranex.ssswynr.google.R;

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
public class BookDetailTest {

	static NewBookDescActivity open(long bookId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewBookDescActivity.class).putExtra("book_id", String.valueOf(bookId))
				.putExtra("BOOK_READTYPE", 0).putExtra("BOOK_OPEN_TYPE", 4);
		// The price's bookId is reset to 0 so the wait below passes only once this book's price
		// has arrived, not one left over from an earlier test.
		BookPreRead.getInstance().price.bookId = 0;
		NewBookDescActivity page = Robolectric.buildActivity(NewBookDescActivity.class, intent).setup().get();
		// All three conditions are awaited together because each is filled in asynchronously.
		StandIn.waitFor("detail, related books and price of " + bookId, () -> page.bookDesc != null && page.randomBooks.size() == 3
				&& BookPreRead.getInstance().price.bookId == bookId);
		return page;
	}

	static String text(NewBookDescActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Job: a book's detail page shows the book, its price, 3 related books (refreshed on demand), its comments. */
	@Test
	public void detailPageShowsTheBook() throws Exception {
		Session.startMain();
		NewBookDescActivity page = open(1001);
		assertEquals("雾港来信", text(page, R.id.bookName));
		assertEquals("青山", text(page, R.id.auther_name));
		assertEquals("悬疑", text(page, R.id.category));
		assertEquals("连载", text(page, R.id.category_state));
		assertEquals("4000字", text(page, R.id.font_count));
		// The sale price is shown as a decimal with the currency name (30 becomes 30.0馒头币). The
		// original price has a leading parenthesis.
		assertEquals("30.0馒头币", text(page, R.id.price_tv));
		assertEquals("(50.0馒头币", text(page, R.id.origin_price));
		assertEquals("订阅", text(page, R.id.subscription_tv));
		assertEquals(30, BookPreRead.getInstance().price.salePrice);
		// Comments arrive after the page opens, so they get their own wait, for at least two
		// entries.
		StandIn.waitFor("comments", () -> page.recommendBeans.size() >= 2);
		boolean found = false;
		for (com.quarevex.homepage.data.RecommendBean c : page.recommendBeans) {
			if (c.context.equals("结局太意外了！")) {
				found = true;
				assertEquals("林溪", c.nickName);
				assertEquals("同感，灯塔那段写得好。", c.replies.get(0).context);
			}
		}
		assertTrue(found);
		// None of the three related books may be the book the page is showing.
		for (int i = 0; i < 3; i++) {
			assertNotEquals(1001, page.randomBooks.get(i).id);
		}

		// After a refresh the wait only checks that the list is back at three entries.
		page.findViewById(R.id.refresh_btn).performClick();
		StandIn.waitFor("new related books", () -> page.randomBooks.size() == 3);
		page.findViewById(R.id.recommend_iv2).performClick();
		// The second related cover opens a new detail page for the book at index 1.
		assertEquals(String.valueOf(page.randomBooks.get(1).id), Reading.next(NewBookDescActivity.class).getStringExtra("book_id"));
	}

	/** Jobs: like a book and add it to the shelf; a guest is sent to registration to like, and the book goes on the local shelf. */
	@Test
	public void guestLikeOpensRegistrationAndShelfIsLocal() throws Exception {
		Session.startMain();
		NewBookDescActivity page = open(1002);
		// A guest's like does not count; it starts registration instead.
		page.findViewById(R.id.notify_iv).performClick();
		Reading.next(RegisterActivity.class);
		assertEquals("加入书架", text(page, R.id.collect_tv));
		page.findViewById(R.id.collect_ll).performClick();
		assertEquals("已在书架", text(page, R.id.collect_tv));
		// A guest's shelf entry is local, with type 0; existsForAnyAccount finds it whatever the
		// account.
		assertTrue(BookShelfManager.getInstance().existsForAnyAccount(1002, 0));
	}

	/** Logged in with the page open: the balance is fetched (8962), a like counts once (a second is refused), the book goes to the cloud shelf. */
	@Test
	public void loggedInLikeAndCollect() throws Exception {
		Session.startMain();
		NewBookDescActivity page = open(1003);
		String account = Session.logIn("13800138010", "secret10");
		// The balance fetched after login must read 100 before the page is used.
		StandIn.waitFor("balance", () -> MyApplication.getInstance().user.money == 100);
		// The like count is read before the tap so the change can be checked as exactly +1.
		long likes = Long.parseLong(text(page, R.id.dianzan_count));
		page.findViewById(R.id.notify_iv).performClick();
		StandIn.waitFor("like counted", () -> text(page, R.id.dianzan_count).equals(String.valueOf(likes + 1)));
		page.findViewById(R.id.notify_iv).performClick();
		StandIn.waitFor("second like refused", () -> "已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));

		page.findViewById(R.id.collect_ll).performClick();
		StandIn.waitFor("on the shelf", () -> text(page, R.id.collect_tv).equals("已在书架"));
		// A logged-in user's shelf entry goes both to the server's shelf for the account and to
		// the local shelf with type 1.
		assertTrue(StandIn.start().shelf(account).contains(1003L));
		assertTrue(BookShelfManager.getInstance().isOnShelf(account, 1003, 1));
	}
}
