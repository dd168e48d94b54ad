/*
 * Checks that each of the three banner pages, when clicked, starts the activity for its ad type
 * with that ad's extras. The test waits until the pager's adapter holds three pages, drains the
 * activities started during startup, then clicks each page through clickPage, which builds the
 * page view as the pager would and returns the next started activity.
 */
package com.quarevex.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.activity.MainActivity;
import com.activity.advertisement.AdvertisementActivity;
import com.activity.newpage.NewBookDescActivity;
import com.activity.newpage.SpecialColumActivity;
import com.youth.banner.Banner;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	/** Job: open a banner; the seed's three ads are a book (type 3), a special column (8) and a page (1). */
	@Test
	public void eachBannerTypeOpensItsPage() throws Exception {
		MainActivity main = Session.startMain();
		Application app = RuntimeEnvironment.getApplication();
		Banner banner = main.findViewById(R.id.banner);
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		StandIn.waitFor("banner pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// Empties the queue of started activities so that each Intent read after a click belongs
		// to that click.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}

		Intent book = clickPage(pager, 0);
		assertEquals(NewBookDescActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("1001", book.getStringExtra("book_id"));

		Intent column = clickPage(pager, 1);
		assertEquals(SpecialColumActivity.class.getName(), column.getComponent().getClassName());
		assertEquals("夜读悬疑专题", column.getStringExtra("title"));
		assertEquals(1L, column.getLongExtra("contentid", 0));

		Intent page = clickPage(pager, 2);
		assertEquals(AdvertisementActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(1, page.getIntExtra("adType", 0));
		// The expected URL takes its port from the running server, because the port is only known
		// once it has started.
		assertEquals("http://127.0.0.1:" + StandIn.start().getHttpPort() + "/bookh5/index.html", page.getStringExtra("adUrl"));
	}

	/** The page the banner shows at that position (as its pager would make it), clicked. */
	private static Intent clickPage(ViewPager pager, int position) {
		((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
