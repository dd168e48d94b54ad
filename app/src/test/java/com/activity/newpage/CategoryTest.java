/*
 * Walks the category screens from the home grid of six entries through CategoryActivity and
 * CategoryDetailActivity to a book's detail intent, and checks that a category's book list pages.
 * Each screen is built with Robolectric from the intent the previous click started, which
 * Reading.next returns, so every step also checks the extras one screen hands to the next. The
 * click helpers get a row view from the adapter and call performItemClick, so no list needs to be
 * laid out or touched.
 */
package com.activity.newpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MainActivity;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	/** Job: home grid "更多" → all categories → 悬疑 → its books → one book's detail page. */
	@Test
	public void categoryListOpensItsBooksAndABook() throws Exception {
		MainActivity main = Session.startMain();
		GridView homeGrid = main.findViewById(R.id.gridView);
		// The grid is ready once its adapter exists and holds 6 entries. Position 5 is the "更多"
		// entry, and the second test uses position 4 for "免费".
		StandIn.waitFor("home categories", () -> homeGrid.getAdapter() != null && homeGrid.getAdapter().getCount() == 6);
		click(homeGrid, 5);
		CategoryActivity all = Robolectric.buildActivity(CategoryActivity.class, Reading.next(CategoryActivity.class)).setup().get();
		// The category list loads four entries, with the category named in the assertion first.
		StandIn.waitFor("categories", () -> all.categories.size() == 4);
		assertEquals("悬疑", all.categories.get(0).name);
		click(all.gridView, 0);
		Intent detailIntent = Reading.next(CategoryDetailActivity.class);
		// The tapped category's page id travels as the string extra "pageid", here "1".
		assertEquals("1", detailIntent.getStringExtra("pageid"));
		CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, detailIntent).setup().get();
		assertEquals("悬疑", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		StandIn.waitFor("books of 悬疑", () -> detail.books.size() == 1);
		assertEquals("雾港来信", detail.books.get(0).name);
		click(detail.listView, 0);
		assertEquals("1001", Reading.next(NewBookDescActivity.class).getStringExtra("book_id"));
	}

	/** Home grid "免费" lists the free books (parent id -1); a label with more than a page loads the rest when the list reaches its end. */
	@Test
	public void freeCategoryAndLoadMore() throws Exception {
		MainActivity main = Session.startMain();
		GridView homeGrid = main.findViewById(R.id.gridView);
		StandIn.waitFor("home categories", () -> homeGrid.getAdapter() != null && homeGrid.getAdapter().getCount() == 6);
		click(homeGrid, 4);
		Intent freeIntent = Reading.next(CategoryDetailActivity.class);
		assertEquals("-1", freeIntent.getStringExtra("pageid"));
		CategoryDetailActivity free = Robolectric.buildActivity(CategoryDetailActivity.class, freeIntent).setup().get();
		StandIn.waitFor("free books", () -> free.count > 0);
		for (int i = 0; i < free.books.size(); i++) {
			// Every free book must have price "0"; the book's name is the failure message.
			assertTrue(free.books.get(i).name, free.books.get(i).price.equals("0"));
		}

		// After addBooks(1003, 24) the label with page id 3 reports count 25. The first load stops
		// at 20 books and the second brings the remaining 5.
		StandIn.start().addBooks(1003, 24);
		CategoryDetailActivity history = Robolectric.buildActivity(CategoryDetailActivity.class,
				new Intent().putExtra("pageid", "3").putExtra("module_name", "历史")).setup().get();
		StandIn.waitFor("first page", () -> history.books.size() == 20);
		assertEquals(25, history.count);
		// Selecting row 19, the last row of the first page, is what makes the list fetch the next
		// page.
		history.listView.setSelection(19);
		StandIn.waitFor("second page", () -> history.books.size() == 25);
		// Once all 25 books are loaded, the list has no footer views left.
		assertEquals(0, history.listView.getFooterViewsCount());
	}

	/**
	 * Gets a new row from the adapter, with no view to reuse, and passes it with its position and
	 * the adapter's item id to performItemClick. That fires the list's item click listener
	 * directly.
	 */
	static void click(android.widget.AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/**
	 * The cast sends the call to the AdapterView overload; without it this method would call
	 * itself.
	 */
	static void click(ListView list, int position) {
		click((android.widget.AdapterView<?>) list, position);
	}
}
