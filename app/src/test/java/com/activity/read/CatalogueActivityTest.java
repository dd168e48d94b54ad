/*
 * Checks the catalogue as reached from the reader. A user with 15 coins meets the paywall in book
 * 1001, opens the catalogue and is refused a locked chapter. The user then buys chapter two for 10
 * coins and, with the 5 left, fails to buy chapter three and is sent to the coin shop. Finally a
 * chapter tap goes back to a reader that reloads on resume. row and tapRow find chapter rows by
 * their visible titles.
 */
package com.activity.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.shop.BuyCoinActivity;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CatalogueActivityTest {

	/** The chapter's row in the catalogue. */
	private static View row(CatalogueActivity catalogue, String chapterName) {
		View v = Reading.text(catalogue.findViewById(R.id.listview), chapterName);
		assertNotNull(chapterName, v);
		// Climbs from the title's text view through its parents until a view holds R.id.state,
		// which marks the whole row. If the title isn't listed, the assert above stops the test
		// with the chapter name.
		while (v.findViewById(R.id.state) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static void tapRow(CatalogueActivity catalogue, String chapterName) {
		ListView list = (ListView) catalogue.findViewById(R.id.listview);
		View row = row(catalogue, chapterName);
		// The list's own position for the row is passed as both position and id, so the
		// catalogue's item click sees the chapter a real tap would.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
	}

	/** Jobs: the catalogue from the reader, buying a chapter there (and too few coins), and back to the reader at a read chapter. */
	@Test
	public void buysAChapterAndGoesBackToTheReader() throws Exception {
		Session.startMain();
		StandInServer server = StandIn.start();
		String account = server.addUser("13900110005", "secret1");
		// By the indices later read from balance, this gives 15 coins, 5 flowers and 1 pass
		// ticket.
		server.setBalance(account, 15, 5, 1);
		Session.logIn("13900110005", "secret1");
		ActivityController<ReadStoryActivity> readerController = Robolectric.buildActivity(ReadStoryActivity.class,
				Reading.readerIntent(Reading.preReadIntent(1001))).setup();
		ReadStoryActivity reader = readerController.get();
		StandIn.waitFor("the choice", () -> Reading.text(reader.listView, "立刻拆开") != null);
		Reading.tap(reader.listView, "立刻拆开");
		StandIn.waitFor("the paywall", () -> reader.bookItems.get(reader.bookItems.size() - 1).show_state == 3);

		reader.findViewById(R.id.mulu).performClick();
		Intent intent = Reading.next(CatalogueActivity.class);
		// whereFrom 1 marks the catalogue as opened from the reader.
		assertEquals(1, intent.getIntExtra("whereFrom", 0));
		CatalogueActivity catalogue = Robolectric.buildActivity(CatalogueActivity.class, intent).setup().get();
		StandIn.waitFor("the chapters", () -> Reading.text(catalogue.findViewById(R.id.listview), "第三章 天亮以前") != null);
		assertEquals("免费", ((TextView) row(catalogue, "第一章 雾灯").findViewById(R.id.state)).getText().toString());

		tapRow(catalogue, "第三章 天亮以前");
		assertEquals("第3章尚未解锁", ShadowToast.getTextOfLatestToast());

		// Tapping a locked chapter's state label fills the buy panel: chapter two costs 10 coins,
		// so 15 − 10 leaves the 5 checked below.
		row(catalogue, "第二章 灯塔看守").findViewById(R.id.state).performClick();
		assertEquals("10", catalogue.buyMoneyView.getText().toString());
		catalogue.buyButton.performClick();
		StandIn.waitFor("the chapter bought", () -> "已购买".equals(
				((TextView) row(catalogue, "第二章 灯塔看守").findViewById(R.id.state)).getText().toString()));
		assertEquals(5, server.balance(account)[0]);

		row(catalogue, "第三章 天亮以前").findViewById(R.id.state).performClick();
		catalogue.buyButton.performClick();
		// Chapter three with only 5 coins left sends the user to the coin shop, with OPEN_BY_COIN
		// 0 for this entry.
		StandIn.waitFor("the coin shop", () -> org.robolectric.Shadows.shadowOf(catalogue).peekNextStartedActivity() != null);
		assertEquals(0, Reading.next(BuyCoinActivity.class).getIntExtra("OPEN_BY_COIN", -1));

		tapRow(catalogue, "第一章 雾灯");
		assertTrue(catalogue.isFinishing());
		// Pause and resume stand for the return. The reader must then show chapter two's line,
		// drop the line checked absent, and stop at the next paywall.
		readerController.pause().resume();
		StandIn.waitFor("the bought chapter", () -> Reading.text(reader.listView, "警官看完信，脸色变得苍白。") == null
				&& Reading.text(reader.listView, "信里只有一行字：别相信灯塔看守。") != null
				&& reader.bookItems.get(reader.bookItems.size() - 1).show_state == 3);
		// lastWhereFrom is back to -1 once the catalogue has closed.
		assertEquals(-1, CatalogueActivity.lastWhereFrom);
	}
}
