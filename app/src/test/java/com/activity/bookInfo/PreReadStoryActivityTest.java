/*
 * Drives the book pre-read screen against the StandIn test server and checks what it hands on to
 * the reader. Each test first starts the main screen through Session. It then builds
 * PreReadStoryActivity or ReadStoryActivity with Robolectric and polls with StandIn.waitFor until
 * the asynchronous loads show up on screen or on disk. The cases cover an encrypted paid book, a
 * book with its own style package, an unknown book id, and cloud progress that is newer than the
 * device's own.
 */
package com.activity.bookInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.activity.read.ReadStoryActivity;
import com.book.data.BookStyleRead;
import com.common.Constant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PreReadStoryActivityTest {

	/** Job: start reading a paid, encrypted book: detail, key, content, decryption; the book file is kept for the next time. */
	@Test
	public void opensAnEncryptedBookAndKeepsItsFile() throws Exception {
		Session.startMain();
		// Reading.preReadIntent builds the pre-read intent, and readerIntent returns the intent
		// that screen starts for the reader. Its extras carry the id as a string, price 30,
		// original price 50, not bought (0) and crypto id 7.
		Intent intent = Reading.readerIntent(Reading.preReadIntent(1001));
		assertEquals("1001", intent.getStringExtra("book_id"));
		assertEquals(30, intent.getLongExtra("BOOK_PRICE", 0));
		assertEquals(50, intent.getLongExtra("BOOK_ORIGINALPRICE", 0));
		assertEquals(0, intent.getIntExtra("BOOK_IS_BUY", -1));
		assertEquals(7, intent.getLongExtra("BOOK_CRYPTOID", 0));
		// The content file sits under booksDir/notaccount/1001 because no one is logged in, and it
		// is still on disk after the pre-read has finished.
		assertTrue(new File(Constant.booksDir + "/notaccount/1001/1.xml").isFile());

		// A second pre-read of the same book feeds the reader, which is then polled until a row
		// holds the decrypted opening line of the story.
		ReadStoryActivity reader = Robolectric.buildActivity(ReadStoryActivity.class, Reading.readerIntent(Reading.preReadIntent(1001))).setup().get();
		StandIn.waitFor("the story", () -> Reading.text(reader.listView, "凌晨三点，码头的雾灯还亮着。") != null);
	}

	/** The book's style package (/book/style/detail, then the package from ImageSrv) is unpacked and the reader draws with it. */
	@Test
	public void readsWithTheBooksStylePackage() throws Exception {
		Session.startMain();
		ReadStoryActivity reader = Reading.open(1003);
		// styleLoaded on the BookStyleRead singleton shows that the package was unpacked before
		// the row colour is compared.
		assertTrue(BookStyleRead.getInstance().styleLoaded);
		TextView text = Reading.text(reader.listView, "县令把一本旧账簿丢在你面前。");
		// The row's text colour must be the package's #1e3c5a rather than the reader's own colour.
		assertEquals(Color.parseColor("#1e3c5a"), text.getCurrentTextColor());
	}

	/** A book the server does not know: its message, and the screen closes. */
	@Test
	public void unknownBookClosesWithTheServersMessage() throws Exception {
		Session.startMain();
		// This intent is built by hand with book_id 9999 as a long extra and the name "?", instead
		// of coming from Reading.preReadIntent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreReadStoryActivity.class).putExtra("book_id", 9999L).putExtra("bookname", "?");
		// A null reader intent means the pre-read screen started no reader. A toast must also
		// exist, carrying the server's message.
		assertNull(Reading.readerIntent(intent));
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	/** Job: progress kept in the cloud (from a login made while reading); a newer record from another device is offered and, taken, opens the reader there. */
	@Test
	public void newerCloudProgressIsOfferedAndOpensThere() throws Exception {
		Session.startMain();
		ReadStoryActivity reader = Reading.open(1004);
		// Logging in after the reader is open makes its progress go to the cloud under that
		// account.
		String account = Session.logIn("13900110003", "secret1");
		// Tapping the choice moves the story onto path 2, which the poll below looks for in the
		// uploaded record.
		Reading.tap(reader.listView, "上楼看看");
		StandInServer server = StandIn.start();
		StandIn.waitFor("the record in the cloud", () -> {
			Object[] r = server.record(account, 1004);
			// Index 2 of the server's record is the progress JSON, which must contain path [2]
			// before the reader is closed.
			return r != null && ((String) r[2]).contains("\"path\":[2]");
		});
		reader.finish();

		// The sleep puts at least 5 ms between the upload and the record written next.
		Thread.sleep(5);
		// The replacement record puts the reader at current 6 on path [3], a different branch from
		// the device's path [2].
		server.putRecord(account, 1004, "{\"current\":6,\"path\":[3],\"read_flag\":[],\"chapterfirst\":[{\"chapter\":1,\"index\":1,\"path\":0}]}");
		Intent preRead = Reading.preReadIntent(1004);
		PreReadStoryActivity pre = Robolectric.buildActivity(PreReadStoryActivity.class, preRead).setup().get();
		// The pre-read screen compares this record with the device's and asks in a dialog; the
		// test waits until that dialog is showing.
		StandIn.waitFor("the sync question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		Reading.tap(dialog.getWindow().getDecorView(), "立即跳转");
		final Intent[] next = new Intent[1];
		// The intent is kept through the array from inside the lambda, because
		// getNextStartedActivity removes it from the queue as it returns it.
		StandIn.waitFor("the reader", () -> (next[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		ReadStoryActivity again = Robolectric.buildActivity(ReadStoryActivity.class, next[0]).setup().get();
		StandIn.waitFor("the other branch", () -> Reading.text(again.listView, "第二天，四楼的灯再也没有亮过。") != null);
		// The other branch's line must be absent, which shows the reader opened on the cloud path
		// rather than the local one.
		assertNull(Reading.text(again.listView, "走廊尽头，值班老师朝你招手。原来是虚惊一场。"));
	}
}
