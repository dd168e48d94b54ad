/*
 * Tests the home page modules. Module 0 is a book module whose title bar leads to
 * ModuleDetailActivity and then to a book's detail page. Module 2 is a special module that leads
 * to AdvertDetailActivity and HomePageWebActivity. homeModules finds the HomePageFragment among
 * the main screen's fragments and waits until its list holds four modules. moduleRow inflates a
 * fresh row view for a position.
 */
package com.activity.newpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MainActivity;
import com.quarevex.homepage.HomePageFragment;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

	/** Job: a book module's title bar opens its full list, whose row opens the book. */
	@Test
	public void bookModuleOpensItsListAndABook() throws Exception {
		ListAdapter modules = homeModules(Session.startMain());
		moduleRow(modules, 0).findViewById(R.id.tools_bar_btn).performClick();
		Intent listIntent = Reading.next(ModuleDetailActivity.class);
		ModuleDetailActivity list = Robolectric.buildActivity(ModuleDetailActivity.class, listIntent).setup().get();
		// The list screen's title is the module's name.
		assertEquals("编辑推荐", ((TextView) list.findViewById(R.id.title)).getText().toString());
		StandIn.waitFor("module books", () -> list.moduleInfos.size() == 3);
		assertEquals("星河旅店", list.moduleInfos.get(1).Name);
		// CategoryTest.click taps row 1, whose book, 1002, opens in the detail page.
		CategoryTest.click(list.listView, 1);
		assertEquals("1002", Reading.next(NewBookDescActivity.class).getStringExtra("book_id"));
	}

	/** Job: the special module's bar opens its list of specials (each with its dates); a special (and the module's picture) opens its web page. */
	@Test
	public void specialModuleOpensItsWebPage() throws Exception {
		ListAdapter modules = homeModules(Session.startMain());
		View special = moduleRow(modules, 2);
		special.findViewById(R.id.tools_bar_btn).performClick();
		AdvertDetailActivity list = Robolectric.buildActivity(AdvertDetailActivity.class, Reading.next(AdvertDetailActivity.class)).setup().get();
		StandIn.waitFor("specials", () -> list.moduleInfos.size() == 1);
		// The position is offset by the header count so that it points at the first special rather
		// than at a header view.
		View row = list.listView.getAdapter().getView(list.listView.getHeaderViewsCount(), null, list.listView);
		// The row shows the special's start and end epoch seconds, each formatted by DateUtils and
		// joined with a dash; the expected string is built the same way.
		assertEquals(com.utils.DateUtils.formatEpochDate(1700000000) + "-" + com.utils.DateUtils.formatEpochDate(1900000000),
				((TextView) row.findViewById(R.id.time_tv)).getText().toString());
		CategoryTest.click(list.listView, 0);
		Intent fromList = Reading.next(HomePageWebActivity.class);
		assertEquals("夜读悬疑专题", fromList.getStringExtra("title"));

		special.findViewById(R.id.background_iv).performClick();
		Intent fromPicture = Reading.next(HomePageWebActivity.class);
		// The module picture passes the special's id, 1, as a long extra.
		assertEquals(1L, fromPicture.getLongExtra("id", 0));
		HomePageWebActivity page = Robolectric.buildActivity(HomePageWebActivity.class, fromPicture).setup().get();
		assertEquals("夜读悬疑专题", ((TextView) page.findViewById(R.id.title)).getText().toString());
		// The web view must load modulespecial for that id from the test server's HTTP port.
		assertEquals("http://127.0.0.1:" + StandIn.start().getHttpPort() + "/module/modulespecial?specialid=1",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	static ListAdapter homeModules(MainActivity main) {
		HomePageFragment home = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomePageFragment) {
				home = (HomePageFragment) f;
			}
		}
		// If no HomePageFragment is attached, home stays null and this line throws.
		ListView list = home.getView().findViewById(R.id.listview);
		// The header wraps the list's adapter in a HeaderViewListAdapter. Unwrapping it makes
		// position 0 the first module.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StandIn.waitFor("home modules", () -> adapter.getCount() == 4);
		return adapter;
	}

	static View moduleRow(ListAdapter modules, int position) {
		// A null convertView and a null parent make the adapter inflate a new row.
		return modules.getView(position, null, null);
	}
}
