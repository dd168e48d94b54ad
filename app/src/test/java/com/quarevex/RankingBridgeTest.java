/*
 * Drives the JS bridge handlers behind the three ranking tabs' BridgeWebViews. Each tab is
 * selected so its page loads; then a gotoBookDetails call is lifted from the served HTML and
 * replayed, and gotoAdInfo is called for a plain ad, for a book-type ad and for incomplete data.
 * find walks the decor view to collect the web views, and Reading.next checks which screen each
 * call opened.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.activity.MainActivity;
import com.activity.advertisement.AdvertisementActivity;
import com.activity.bookInfo.BookDescActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zenranex.ssswynr.google.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;
import testsupport.WebPage;

@RunWith(RobolectricTestRunner.class)
public class RankingBridgeTest {

	/** Job: on each ranking page, a book link (gotoBookDetails) opens the book's web detail page and an ad (gotoAdInfo) the book or the ad page. */
	@Test
	public void rankingPagesOpenBooksAndAds() throws Exception {
		MainActivity main = Session.startMain();
		main.findViewById(R.id.tab_ranking).performClick();
		List<BridgeWebView> pages = new ArrayList<>();
		// The list is rebuilt on every poll because the tabs add their web views after the click.
		StandIn.waitFor("ranking pages", () -> {
			pages.clear();
			find(main.getWindow().getDecorView(), pages);
			return pages.size() == 3;
		});
		// each page loads when its tab is shown
		android.support.design.widget.TabLayout tabs = main.findViewById(R.id.tab_FindFragment_title);
		// Idling after each select lets that tab's fragment build its page before the next tab is
		// selected.
		for (int i = 0; i < 3; i++) {
			tabs.getTabAt(i).select();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		StandIn.waitFor("ranking pages loaded", () -> shadowOf(pages.get(0)).getLastLoadedUrl() != null
				&& shadowOf(pages.get(1)).getLastLoadedUrl() != null && shadowOf(pages.get(2)).getLastLoadedUrl() != null);
		for (BridgeWebView page : pages) {
			String html = WebPage.html(page);
			Matcher m = Pattern.compile("call\\(\"gotoBookDetails\",(\\{.*?\\})\\)").matcher(html);
			m.find();
			// The HTML escapes are undone with &amp; last, so a sequence such as &amp;quot;
			// becomes &quot; rather than a bare quote.
			String data = m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
			// Extracts the digits of the bookid field; for example, {"bookid":"1001",...} gives
			// 1001.
			String bookId = data.replaceAll(".*\"bookid\":\"(\\d+)\".*", "$1");

			WebPage.calls(page, "gotoBookDetails", data);
			Intent book = Reading.next(BookDescActivity.class);
			assertEquals(bookId, book.getStringExtra("book_id"));
			// The detail address is built from the server's HTTP port, the book id, ostype=1 and
			// pid=h_home.
			assertEquals("http://127.0.0.1:" + StandIn.start().getHttpPort() + "/bookdetails?id=" + bookId + "&ostype=1&pid=h_home",
					book.getStringExtra("book_details"));

			WebPage.calls(page, "gotoAdInfo", "{\"url\":\"http://127.0.0.1/bookh5/index.html\",\"type\":1,\"id\":3,\"title\":\"新用户福利\"}");
			Intent ad = Reading.next(AdvertisementActivity.class);
			assertEquals("http://127.0.0.1/bookh5/index.html", ad.getStringExtra("adUrl"));
			assertEquals("新用户福利", ad.getStringExtra("adTitle"));

			// Putting type 3, an id and a title in front of the book's data makes gotoAdInfo treat
			// the ad as a book and open BookDescActivity with the same id.
			WebPage.calls(page, "gotoAdInfo", data.replace("{", "{\"type\":3,\"id\":1,\"title\":\"书\","));
			assertEquals(bookId, Reading.next(BookDescActivity.class).getStringExtra("book_id"));

			WebPage.calls(page, "gotoAdInfo", "{\"type\":1}");
			// A type-1 ad with no url fails to parse and shows the Parse_error toast instead of
			// opening a page.
			assertEquals(main.getString(R.string.Parse_error), ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Depth-first search; the children of a BridgeWebView itself are not searched.
	 */
	private static void find(View v, List<BridgeWebView> out) {
		if (v instanceof BridgeWebView) {
			out.add((BridgeWebView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
