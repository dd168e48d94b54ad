package com.activity.newpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.activity.bookInfo.BookReplyActivity;
import com.activity.register.RegisterActivity;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	/** Job: tap a comment on the detail page, read its replies, reply (9008); the list then shows the reply. */
	@Test
	public void readAndReplyToAComment() throws Exception {
		Session.startMain();
		Session.logIn("13800138011", "secret11");
		NewBookDescActivity page = BookDetailTest.open(1004);
		StandIn.waitFor("comments", () -> !page.recommendBeans.isEmpty());
		ListView comments = page.findViewById(R.id.listview);
		int row = comments.getHeaderViewsCount();
		while (!page.recommendBeans.get(row - comments.getHeaderViewsCount()).context.equals("短小精悍。")) {
			row++;
		}
		comments.getAdapter().getView(row, null, comments).findViewById(R.id.container).performClick();
		Intent intent = Reading.next(CommentReplayActivity.class);
		assertEquals("短小精悍。", intent.getStringExtra("Context"));

		CommentReplayActivity replies = Robolectric.buildActivity(CommentReplayActivity.class, intent).setup().get();
		StandIn.waitFor("replies", () -> replies.pageIndex >= 0 && replies.recommends != null && replies.recommends.size() == replies.pageIndex);
		int before = replies.recommends.size();
		replies.inputEdit.setText("我也喜欢");
		replies.sendButton.performClick();
		StandIn.waitFor("reply shown", () -> replies.recommends.size() == before + 1);
		assertEquals("我也喜欢", replies.recommends.get(replies.recommends.size() - 1).context);
		assertEquals("", replies.inputEdit.getText().toString());
	}

	/** An empty reply is refused; a guest who replies is sent to registration; the detail page's comment bar too. */
	@Test
	public void emptyReplyAndGuest() throws Exception {
		Session.startMain();
		NewBookDescActivity page = BookDetailTest.open(1001);
		page.findViewById(R.id.tools_bar_btn).performClick();
		Reading.next(RegisterActivity.class);

		CommentReplayActivity replies = Robolectric.buildActivity(CommentReplayActivity.class,
				new Intent().putExtra("ReplyId", "1").putExtra("Context", "x").putExtra("book_id", "1001")).setup().get();
		replies.inputEdit.setText("   ");
		replies.sendButton.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		replies.inputEdit.setText("回复");
		replies.sendButton.performClick();
		Reading.next(RegisterActivity.class);
	}

	/** A further page of replies or of comments is parsed off the UI thread; the list that the screen shows changes only on it. */
	@Test
	public void furtherPagesReachTheListOnTheUiThread() throws Exception {
		Session.startMain();
		CommentReplayActivity replies = Robolectric.buildActivity(CommentReplayActivity.class,
				new Intent().putExtra("ReplyId", "1").putExtra("Context", "x").putExtra("book_id", "1001")).setup().get();
		settle();
		int before = replies.recommends.size();
		new ReplyListCallback(replies).onResponse("{\"page\":2,\"replycount\":30,\"replys\":[{\"id\":90,\"account\":\"1\","
				+ "\"nickname\":\"读者\",\"cover\":\"\",\"context\":\"第二页\",\"createtime\":\"2026-12-01\",\"reply_id\":1}]}");
		layOutOnceParsed(replies.uiHandler, replies.listView);
		assertEquals("第二页", replies.recommends.get(before).context);

		CommentActivity all = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("book_id", "1001")).setup().get();
		settle();
		int count = all.comments.size();
		new CommentNextPageCallback(all).onResponse("{\"Page\":2,\"ReplyCount\":30,\"reply\":[{\"ID\":91,\"BookID\":1001,\"Account\":\"1\","
				+ "\"NickName\":\"读者\",\"Cover\":\"\",\"ReplyAccount\":\"\",\"ReplyNickName\":\"\",\"ReplyCover\":\"\",\"Context\":\"第二页\",\"CreateTime\":\"2026-12-01\"}]}");
		layOutOnceParsed(all.uiHandler, all.listView);
		assertEquals("第二页", all.comments.get(count).context);
	}

	/** Waits till the first page is fetched, parsed and shown. */
	private static void settle() {
		StandIn.waitFor("the first page", () -> com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0
				&& org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle()
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().endsWith("ParseThread")));
	}

	/** Once the parse thread has queued message 1, lays the list out anew before the UI thread runs, then lets it run. */
	private static void layOutOnceParsed(android.os.Handler handler, ListView list) throws InterruptedException {
		while (!handler.hasMessages(1)) {
			Thread.sleep(10);
		}
		list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
		StandIn.waitFor("the page shown", () -> !handler.hasMessages(1));
	}

	/** Job: the detail page's comment bar opens the comment box; its footer opens all comments, where a comment is posted (an empty one refused). */
	@Test
	public void postACommentFromTheDetailPage() throws Exception {
		Session.startMain();
		Session.logIn("13800138012", "secret12");
		NewBookDescActivity page = BookDetailTest.open(1002);
		page.findViewById(R.id.tools_bar_btn).performClick();
		assertEquals("1002", Reading.next(BookReplyActivity.class).getStringExtra("book_id"));

		page.findViewById(R.id.button_tv).performClick();
		CommentActivity all = Robolectric.buildActivity(CommentActivity.class, Reading.next(CommentActivity.class)).setup().get();
		// page 0 == size 0 holds before the first page comes: wait till its answer is in and parsed, or, landing late, that
		// older list may replace the one reloaded after the post and hide the new comment
		StandIn.waitFor("comments", () -> com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0
				&& org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle()
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof CommentPageParseThread)
				&& all.comments != null && all.page == all.comments.size());
		int before = all.comments.size();
		all.inputEdit.setText("");
		all.sendButton.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		all.inputEdit.setText("星河旅店真好看");
		all.sendButton.performClick();
		StandIn.waitFor("comment listed", () -> all.comments.size() == before + 1);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		boolean found = false;
		for (com.quarevex.homepage.data.RecommendBean c : all.comments) {
			found |= c.context.equals("星河旅店真好看");
		}
		assertTrue(found);
		// the detail page hears of it too
		StandIn.waitFor("detail page comments", () -> page.recommendBeans.size() == Math.min(5, before + 1));
	}
}
