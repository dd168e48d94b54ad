/*
 * Opens BookDescActivity the way a ranking page or book notification does, then checks its web
 * detail page as a guest and as a logged-in user. open loads the page and waits until the shared
 * BookPreRead price and the page's authorName both belong to the requested book, so later steps
 * can read them directly. Likes and comments are checked through counts that count parses from the
 * page's HTML. Shelf adds are checked through the local BookShelfManager for a guest, or the
 * server's shelf for an account. The notification case pushes a book message, starts the main
 * screen and follows the notification's intent back to the detail page.
 */
package com.activity.bookInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.register.RegisterActivity;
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
import testsupport.WebPage;

@RunWith(RobolectricTestRunner.class)
public class BookDescTest {

	/** The intent a ranking page's gotoBookDetails (or a book notification) starts the page with. */
	static BookDescActivity open(long bookId) throws Exception {
		// The detail URL uses the local server's port, so the loaded URL can be compared exactly.
		String url = "http://127.0.0.1:" + StandIn.start().getHttpPort() + "/bookdetails?id=" + bookId + "&ostype=1&pid=h_home";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDescActivity.class).putExtra("book_details", url)
				.putExtra("book_id", String.valueOf(bookId)).putExtra("bookname", "").putExtra("BOOK_READTYPE", 0L).putExtra("BOOK_OPEN_TYPE", 4);
		// Resetting the shared price's bookId means the wait below cannot be met by a price left
		// from an earlier book.
		BookPreRead.getInstance().price.bookId = 0;
		BookDescActivity page = Robolectric.buildActivity(BookDescActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// The page is returned only once the price is for this very book and authorName is
		// non-empty.
		StandIn.waitFor("price and intro of " + bookId, () -> BookPreRead.getInstance().price.bookId == bookId && page.authorName != null && !page.authorName.isEmpty());
		return page;
	}

	/** Job: the web detail page shows the book and its price; a guest who likes or comments is sent to registration, and adds to the local shelf. */
	@Test
	public void webDetailPageAsGuest() throws Exception {
		Session.startMain();
		BookDescActivity page = open(1001);
		assertEquals("订阅", ((TextView) page.findViewById(R.id.subscription_tv)).getText().toString());
		assertEquals("一封匿名信，一座熄灭的灯塔。", page.authorName);
		WebView web = page.findViewById(R.id.webview);
		String html = WebPage.html(web);
		assertTrue(html.contains("雾港来信"));

		// A guest who taps like or comment on the page is sent to registration instead.
		WebPage.calls(web, "gotoBookLove", "{\"bookid\":\"1001\",\"bookname\":\"雾港来信\"}");
		Reading.next(RegisterActivity.class);
		WebPage.calls(web, "gotoBookReply", "{\"bookid\":\"1001\",\"bookname\":\"雾港来信\"}");
		Reading.next(RegisterActivity.class);

		page.findViewById(R.id.collect_ll).performClick();
		assertEquals("已在书架", ((TextView) page.findViewById(R.id.collect_tv)).getText().toString());
		// With no account, the book goes to the local shelf rather than to the server.
		assertTrue(BookShelfManager.getInstance().existsForAnyAccount(1001, 0));
	}

	/** Logged in: the page's like counts once, its comment button opens the comment box, where a comment is posted (an empty one is not sent); the book goes to the cloud shelf. */
	@Test
	public void webDetailPageLoggedIn() throws Exception {
		Session.startMain();
		String account = Session.logIn("13800138020", "secret20");
		BookDescActivity page = open(1004);
		WebView web = page.findViewById(R.id.webview);
		// The expected total is read before the like, so a page showing 12 likes must later show
		// 13.
		long likes = likes(web) + 1;
		WebPage.calls(web, "gotoBookLove", "{\"bookid\":\"1004\"}");
		StandIn.waitFor("like counted", () -> likes(web) == likes);
		WebPage.calls(web, "gotoBookLove", "{\"bookid\":\"1004\"}");
		StandIn.waitFor("second like refused", () -> "已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
		// The refused second like must leave the count where the first one put it.
		assertEquals(likes, likes(web));

		WebPage.calls(web, "gotoBookReply", "{\"bookid\":\"1004\"}");
		Intent replyIntent = Reading.next(BookReplyActivity.class);
		assertEquals("1004", replyIntent.getStringExtra("book_id"));
		BookReplyActivity reply = Robolectric.buildActivity(BookReplyActivity.class, replyIntent).setup().get();
		EditText box = reply.findViewById(R.id.reply_et);
		// A box holding only spaces counts as empty and must not be posted, so the reply screen
		// stays open.
		box.setText("  ");
		reply.findViewById(R.id.right_rl).performClick();
		// The condition is always true, so this passes at its first check and gives the blank
		// submit no longer than that before the assertion.
		StandIn.waitFor("a moment", () -> true);
		assertFalse(reply.isFinishing());
		// Baseline taken before posting: the real comment must raise the page's count by exactly
		// one.
		long comments = count(web, "评论") + 1;
		box.setText("校园怪谈太吓人了");
		reply.findViewById(R.id.right_rl).performClick();
		StandIn.waitFor("comment posted", () -> reply.isFinishing());
		assertEquals(comments, count(web, "评论"));

		page.findViewById(R.id.collect_ll).performClick();
		StandIn.waitFor("on the cloud shelf", () -> "已在书架".equals(((TextView) page.findViewById(R.id.collect_tv)).getText().toString()));
		// Logged in, the shelf add goes to the account's shelf on the server, checked there by
		// book id.
		assertTrue(StandIn.start().shelf(account).contains(1004L));
	}

	/** Job: a pushed book message (action 13, type 3) becomes a notification that opens the web detail page. */
	@Test
	public void bookNotificationOpensTheWebDetailPage() throws Exception {
		Session.startMain();
		String account = Session.logIn("13800138021", "secret21");
		StandIn.start().pushMessage(account, "{\"action\":13,\"type\":3,\"title\":\"新书推荐\",\"content\":\"雾港来信上线\",\"bookid\":\"1001\",\"bookname\":\"雾港来信\"}");
		// The message is pushed before the main screen is built, so the notification comes from
		// what the app picks up when it starts.
		Robolectric.buildActivity(com.activity.MainActivity.class).setup();
		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		StandIn.waitFor("notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
		android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(BookDescActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1001", open.getStringExtra("book_id"));
		BookDescActivity page = Robolectric.buildActivity(BookDescActivity.class, open).setup().get();
		assertEquals("http://127.0.0.1:" + StandIn.start().getHttpPort() + "/bookdetails?id=1001&ostype=1&pid=h_home",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	static long likes(WebView web) {
		return count(web, "点赞");
	}

	/** A count the stand-in's detail page shows ("点赞 N", "评论 N"). */
	static long count(WebView web, String what) {
		try {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile(what + " (\\d+)").matcher(WebPage.html(web));
			// Takes the first match of the label, a space and digits; a label followed by 7 gives
			// 7, and a missing label gives -1.
			return m.find() ? Long.parseLong(m.group(1)) : -1;
		} catch (Exception e) {
			// Wrapping the failure in AssertionError keeps the helper free of a throws clause, so
			// it can be used inside wait conditions.
			throw new AssertionError(e);
		}
	}
}
