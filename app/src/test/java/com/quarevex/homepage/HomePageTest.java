/*
 * Tests the home page fragment: once the StandIn server's replies arrive, the module list,
 * category grid, banner and marquee notice are filled, and rows are built directly from their
 * adapters to read their texts. bookRowPriceBadges runs HomePageListViewAdapter over hand-made
 * items to cover each price badge case, including row reuse through convertView.
 * unreadableRepliesLeaveHomeEmpty feeds unusable bodies straight into the module and category
 * callbacks.
 */
package com.quarevex.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MainActivity;
import com.adapter.newpage.HomePageListViewAdapter;
import com.quarevex.homepage.data.HomePageModuleInfo;
import com.youth.banner.Banner;
import com.zenranex.ssswynr.google.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/** Job: browse the home page; modules, category grid, banner and notice come from the stand-in. */
	@Test
	public void homeShowsModulesCategoriesBannerAndNotice() throws Exception {
		MainActivity main = Session.startMain();
		HomePageFragment home = home(main);
		Banner banner = main.findViewById(R.id.banner);
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		// The four parts load separately, so the wait covers each: 4 modules, 6 categories, a
		// banner adapter and at least one marquee child.
		StandIn.waitFor("home filled", () -> home.moduleAdapter.getCount() == 4 && home.categoryGrid.getAdapter().getCount() == 6
				&& pager.getAdapter() != null && home.marqueeView.getChildCount() > 0);

		List<String> names = new ArrayList<>();
		for (int i = 0; i < home.moduleAdapter.getCount(); i++) {
			View row = home.moduleAdapter.getView(i, null, home.listView);
			names.add(((TextView) row.findViewById(R.id.title_tv)).getText().toString());
		}
		assertEquals(Arrays.asList("编辑推荐", "精选图片", "专题", "免费好书"), names);
		// the book module's row shows all its books
		View row = home.moduleAdapter.getView(0, null, home.listView);
		// The inner ListView creates its children only when laid out, so the row is measured at a
		// width of 480 with unbounded height and then laid out; its child count then shows all
		// three books.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		ListView books = row.findViewById(R.id.listview);
		assertEquals(3, books.getChildCount());
		assertEquals("长安小吏", ((TextView) books.getChildAt(2).findViewById(R.id.messagename)).getText().toString());

		List<String> labels = new ArrayList<>();
		for (int i = 0; i < home.categoryGrid.getAdapter().getCount(); i++) {
			// texts joins every TextView in the cell, so a label is read however the cell nests
			// its views.
			labels.add(texts(home.categoryGrid.getAdapter().getView(i, null, home.categoryGrid)));
		}
		assertEquals(Arrays.asList("悬疑", "科幻", "历史", "校园", "免费", "更多"), labels);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("新用户注册即送100书币", texts(home.marqueeView.getChildAt(0)));
	}

	/**
	 * A book row's price badge: a time-limited discount shows "N折" with the old price struck
	 * through, a time-limited free book "免费", a time-limited book with no discounted price "限免",
	 * a price below the "discounted" one "付费作品", and a book outside a time limit no badge.
	 */
	@Test
	public void bookRowPriceBadges() throws Exception {
		MainActivity main = Session.startMain();
		ArrayList<HomePageModuleInfo> items = new ArrayList<>(Arrays.asList(
				book(50, 30, true), book(0, 0, true), book(20, 0, true), book(10, 20, true), book(20, 10, false)));
		HomePageListViewAdapter adapter = new HomePageListViewAdapter(main, items);
		FrameLayout parent = new FrameLayout(main);

		View discount = adapter.getView(0, null, parent);
		// 30 of 50 is six tenths, which is the "6折" shown.
		assertEquals("6折", shown(discount, R.id.messagecover_discount));
		assertEquals("30馒头币", shown(discount, R.id.book_price_state));
		assertTrue((((TextView) discount.findViewById(R.id.book_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		assertEquals("免费", shown(adapter.getView(1, null, parent), R.id.messagecover_discount));
		assertEquals("限免", shown(adapter.getView(2, null, parent), R.id.book_price_state));
		View paid = adapter.getView(3, null, parent);
		assertEquals("付费作品", shown(paid, R.id.book_price_state));
		assertEquals(View.GONE, paid.findViewById(R.id.book_price).getVisibility());

		// a recycled row loses the badge and the strike-through
		View plain = adapter.getView(4, discount, parent);
		assertEquals(View.GONE, plain.findViewById(R.id.messagecover_discount).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.book_price_state).getVisibility());
		assertEquals(0, ((TextView) plain.findViewById(R.id.book_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		// Likewise the reused paid row must show book_price again after it was GONE.
		assertEquals(View.VISIBLE, adapter.getView(4, paid, parent).findViewById(R.id.book_price).getVisibility());
	}

	/** Replies that are not the expected JSON leave the home page empty, without the fixed categories. */
	@Test
	public void unreadableRepliesLeaveHomeEmpty() throws Exception {
		MainActivity main = Session.startMain();
		HomePageFragment home = home(main);
		StandIn.waitFor("home filled", () -> home.moduleAdapter.getCount() == 4 && home.categoryGrid.getAdapter().getCount() == 6);
		// The lists are emptied first, so the zero counts below reflect only what the callbacks
		// add from the bad replies.
		home.modules.clear();
		home.categories.clear();
		new ModuleListCallback(home).onResponse("<html>502</html>");
		new CategoryListCallback(home, 0).onResponse("{\"labels\":null}");
		// Header views of the list are subtracted, so only module rows are counted.
		assertEquals(0, home.listView.getAdapter().getCount() - home.listView.getHeaderViewsCount());
		assertEquals(0, home.categoryGrid.getAdapter().getCount());
	}

	private static HomePageModuleInfo book(int money, int dmoney, boolean timeLimit) {
		HomePageModuleInfo b = new HomePageModuleInfo();
		b.Name = "书" + money;
		b.Money = money;
		b.Dmoney = dmoney;
		b.TimeLimit = timeLimit;
		// Both show flags are on, so the adapter renders the discount and price views in every
		// case.
		b.module_show_discount = 1;
		b.module_show_price = 1;
		return b;
	}

	private static HomePageFragment home(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomePageFragment) {
				return (HomePageFragment) f;
			}
		}
		throw new AssertionError("no home page");
	}

	private static String shown(View row, int id) {
		TextView v = row.findViewById(id);
		// Asserting visibility first makes a hidden badge fail instead of matching text left in
		// the view.
		assertEquals(View.VISIBLE, v.getVisibility());
		return v.getText().toString();
	}

	/**
	 * Concatenates text in tree order; views that are neither text nor groups add nothing.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
