/*
 * Covers messages pushed to a logged-in account: each one should become a notification, be saved
 * or not, light the update dot or not, and be acknowledged back to the server. logInWithPush
 * starts the main screen, logs in and waits for the account's push connection. It must run before
 * push, because push uses the server and account fields it sets. push sends the JSON, waits for
 * the matching notification and then for the acknowledgement, and tap reads the intent that
 * notification would start.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.activity.advertisement.AdvertisementActivity;
import com.activity.bookInfo.BookDescActivity;
import com.activity.personal.MyMessageActivity;
import com.db.MessageSaveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	/**
	 * Set by logInWithPush and read by push and the assertions, so each test must log in first.
	 */
	private StandInServer server;
	private String account;

	private MainActivity logInWithPush(String phone) throws Exception {
		MainActivity main = Session.startMain();
		account = Session.logIn(phone, "secret14");
		server = StandIn.start();
		// Waiting until the server lists the account's push connection ensures a route to the app
		// exists before any message is pushed.
		StandIn.waitFor("push connection", () -> server.pushAccounts().contains(account));
		return main;
	}

	/** Pushes a message and returns the notification it brings, once the app has acknowledged it. */
	private Notification push(String title, String json) {
		// The undelivered count before pushing is the baseline: the message raises it, and the
		// app's acknowledgement brings it back to this value.
		long before = server.undeliveredMessages(account);
		server.pushMessage(account, json);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted under id 0, so successive pushes are told apart only by
		// title; each test gives every message a different one.
		StandIn.waitFor("notification " + title, () -> !shadowOf(nm).getAllNotifications().isEmpty()
				&& title.equals(shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TITLE)));
		StandIn.waitFor("acknowledged", () -> server.undeliveredMessages(account) == before);
		return shadowOf(nm).getNotification(0);
	}

	private static Intent tap(Notification n) {
		// Robolectric keeps the intent wrapped by the notification's PendingIntent, which is what
		// a tap would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** Job: a pushed message (16390) is fetched (8768), saved, shown by the red dot and a notification into my messages, and acknowledged (8740). */
	@Test
	public void pushedMessageIsNotifiedSavedAndAcknowledged() throws Exception {
		MainActivity main = logInWithPush("13911140001");
		// The dot starts hidden, so any later visibility comes from the push.
		assertEquals(View.GONE, main.updateDot.getVisibility());
		Notification n = push("新章节", "{\"action\":1,\"title\":\"新章节\",\"content\":\"雾港来信更新了第三章\",\"bookid\":1001,\"name\":\"雾港来信\"}");
		assertEquals("雾港来信更新了第三章", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MyMessageActivity.class.getName(), tap(n).getComponent().getClassName());
		assertEquals(View.VISIBLE, main.updateDot.getVisibility());
		assertTrue(MessageSaveManager.getInstance().hasUnread(account));
		assertEquals(0, server.undeliveredMessages(account));
	}

	/**
	 * The notification's tap follows the action: 13 of type 3 a book's page, 13 otherwise an ad page, 14 the
	 * bookshelf, any action past 15 nothing; 13 and 2 are not stored and 13 and 14 light no dot.
	 */
	@Test
	public void notificationTapFollowsTheAction() throws Exception {
		MainActivity main = logInWithPush("13911140002");
		Intent book = tap(push("推荐", "{\"action\":13,\"type\":3,\"title\":\"推荐\",\"content\":\"今日好书\",\"bookid\":\"1002\",\"bookname\":\"星海\",\"cryptoid\":5}"));
		assertEquals(BookDescActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("1002", book.getStringExtra("book_id"));
		assertEquals(5, book.getLongExtra("BOOK_CRYPTOID", 0));
		assertTrue(book.getStringExtra("book_details").endsWith(":" + server.getHttpPort() + "/bookdetails?id=1002&ostype=1&pid=h_home"));

		Intent ad = tap(push("活动", "{\"action\":13,\"type\":1,\"title\":\"活动\",\"content\":\"限时折扣\",\"url\":\"http://127.0.0.1/sale\"}"));
		assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://127.0.0.1/sale", ad.getStringExtra("adUrl"));

		Intent shelf = tap(push("书架", "{\"action\":14,\"title\":\"书架\",\"content\":\"你收藏的书更新了\",\"bookid\":1001}"));
		assertEquals(MainActivity.class.getName(), shelf.getComponent().getClassName());
		assertEquals(1, shelf.getIntExtra("open_type", 0));
		// Only actions 13 and 14 have been pushed so far, so the dot must still be hidden and
		// nothing unread saved.
		assertEquals(View.GONE, main.updateDot.getVisibility());
		assertFalse(MessageSaveManager.getInstance().hasUnread(account));

		Intent note = tap(push("公告", "{\"action\":2,\"title\":\"公告\",\"content\":\"系统维护\"}"));
		assertEquals(MyMessageActivity.class.getName(), note.getComponent().getClassName());
		assertFalse(MessageSaveManager.getInstance().hasUnread(account));

		// an action outside 0-15 gives an empty notification with nothing to open, still acknowledged
		assertNull(push("", "{\"action\":16,\"title\":\"未知\",\"content\":\"?\"}").contentIntent);
	}
}
