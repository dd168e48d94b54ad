/*
 * Exercises the main screen's four tabs: each click must leave exactly one visible fragment in the
 * content container and colour only that tab's label. A second case opens the screen with
 * open_type 1 and checks that it starts on the bookshelf but does not go back there after a pause
 * and resume. The ranking case reads the last URL each ranking page's WebView loaded, and treats
 * null as a page not yet created. All the helpers work from the support fragment manager's list,
 * so they see whatever fragments the activity holds at that moment.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quarevex.BookshelvesFragment;
import com.quarevex.MyFragment;
import com.quarevex.NewRankingFragment;
import com.quarevex.RankingReDuFragment;
import com.quarevex.RankingTuiJianFragment;
import com.quarevex.RankingzuixinFragment;
import com.quarevex.homepage.HomePageFragment;
import com.zenranex.ssswynr.google.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/** Job: switch tabs; each tab shows its own fragment alone and highlights its label. */
	@Test
	public void eachTabShowsItsFragment() throws Exception {
		MainActivity main = Session.startMain();
		// The home tab is expected right after start, before any click.
		assertShown(main, HomePageFragment.class, R.id.recommend_tv);

		main.findViewById(R.id.tab_bookshelves).performClick();
		// Switching is not immediate, so each click waits until the new fragment becomes the
		// visible one before the labels are checked.
		StandIn.waitFor("bookshelf", () -> shown(main) instanceof BookshelvesFragment);
		assertShown(main, BookshelvesFragment.class, R.id.bookshelves_tv);

		main.findViewById(R.id.tab_my).performClick();
		StandIn.waitFor("my", () -> shown(main) instanceof MyFragment);
		assertShown(main, MyFragment.class, R.id.my_tv);

		main.findViewById(R.id.tab_ranking).performClick();
		StandIn.waitFor("ranking", () -> shown(main) instanceof NewRankingFragment);
		assertShown(main, NewRankingFragment.class, R.id.ranking_tv);

		main.findViewById(R.id.tab_recommend).performClick();
		StandIn.waitFor("home", () -> shown(main) instanceof HomePageFragment);
		assertShown(main, HomePageFragment.class, R.id.recommend_tv);
	}

	/** open_type 1 (from the reader) opens the main screen on the bookshelf, once: a later resume keeps the tab chosen. */
	@Test
	public void openTypeOneOpensOnTheShelfOnce() throws Exception {
		// The first start is left running; the second activity, built with the extra, is the one
		// checked.
		Session.startMain();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("open_type", 1)).setup();
		MainActivity main = c.get();
		StandIn.waitFor("bookshelf", () -> shown(main) instanceof BookshelvesFragment);
		assertShown(main, BookshelvesFragment.class, R.id.bookshelves_tv);
		main.findViewById(R.id.tab_recommend).performClick();
		// Pausing and resuming after choosing home shows whether the open_type extra is applied
		// again; the assertion expects home to stay.
		c.pause().resume();
		StandIn.waitFor("home", () -> shown(main) != null);
		assertShown(main, HomePageFragment.class, R.id.recommend_tv);
	}

	/**
	 * The ranking tab's three pages are titled from the strings and load their web page only once
	 * they are turned to: the first on opening, the others on their turn.
	 */
	@Test
	public void rankingPagesLoadLazily() throws Exception {
		MainActivity main = Session.startMain();
		// The expected page URLs are built from the port the local server listens on.
		String web = "http://127.0.0.1:" + StandIn.start().getHttpPort();
		main.findViewById(R.id.tab_ranking).performClick();
		StandIn.waitFor("recommend page loaded", () -> url(main, RankingTuiJianFragment.class) != null);
		TabLayout tabs = main.findViewById(R.id.tab_FindFragment_title);
		assertEquals(3, tabs.getTabCount());
		assertEquals(main.getString(R.string.The_editors_recommend), tabs.getTabAt(0).getText());
		assertEquals(main.getString(R.string.List_of_heat), tabs.getTabAt(1).getText());
		assertEquals(main.getString(R.string.The_latest_upload), tabs.getTabAt(2).getText());
		assertEquals(web + "/bookrecommend?ostype=1&pid=h_home", url(main, RankingTuiJianFragment.class));
		// The hot page has not been turned to yet, so its fragment has no view and url returns
		// null.
		assertEquals(null, url(main, RankingReDuFragment.class));

		ViewPager pager = main.findViewById(R.id.vp_FindFragment_pager);
		pager.setCurrentItem(1);
		StandIn.waitFor("hot page loaded", () -> url(main, RankingReDuFragment.class) != null);
		assertEquals(web + "/bookhot?ostype=1&pid=h_home", url(main, RankingReDuFragment.class));
		pager.setCurrentItem(2);
		StandIn.waitFor("new page loaded", () -> url(main, RankingzuixinFragment.class) != null);
		assertEquals(web + "/booknew?&ostype=1&pid=h_home", url(main, RankingzuixinFragment.class));
	}

	/**
	 * Returns the visible fragment placed in R.id.content, or null when there is none; a second
	 * visible one fails the test at once, so callers always get a single answer.
	 */
	private static Fragment shown(MainActivity main) {
		Fragment visible = null;
		for (Fragment f : fragments(main)) {
			if (f != null && f.isVisible() && f.getId() == R.id.content) {
				assertEquals("one fragment shown at a time", null, visible);
				visible = f;
			}
		}
		return visible;
	}

	private static void assertShown(MainActivity main, Class<?> fragment, int label) {
		assertEquals(fragment, shown(main).getClass());
		int highlighted = main.getResources().getColor(R.color.common_text_bg_323232);
		for (int tv : new int[] {R.id.recommend_tv, R.id.ranking_tv, R.id.bookshelves_tv, R.id.my_tv}) {
			// Each label must carry the highlight colour exactly when it belongs to the expected
			// tab; with the bookshelf shown, for example, bookshelves_tv must match and the other
			// three must not.
			assertEquals(tv == label, ((TextView) main.findViewById(tv)).getCurrentTextColor() == highlighted);
		}
	}

	private static List<Fragment> fragments(MainActivity main) {
		return main.getSupportFragmentManager().getFragments();
	}

	/**
	 * Returns the last URL loaded by the WebView of the first fragment of the given class that
	 * already has a view, or null when no such fragment exists yet.
	 */
	private static String url(MainActivity main, Class<?> page) {
		for (Fragment f : fragments(main)) {
			if (f != null && f.getClass() == page && f.getView() != null) {
				return shadowOf((android.webkit.WebView) f.getView().findViewById(R.id.webview)).getLastLoadedUrl();
			}
		}
		return null;
	}
}
