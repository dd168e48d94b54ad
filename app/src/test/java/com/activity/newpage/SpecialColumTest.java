/*
 * Opens SpecialColumActivity with the extras the home banner passes (id, contentid, title) and
 * checks its title, its header description, paging of its books and a row click. Header views come
 * before the books in the list, so book positions are offset by getHeaderViewsCount.
 */
package com.activity.newpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SpecialColumTest {

	/** Job: a special column (as the home banner opens it) shows its text and books, loads the next page at the end, and a row opens its book. */
	@Test
	public void specialColumnListsPagesAndOpensABook() throws Exception {
		Session.startMain();
		// The 20 added copies push pageCount to at least 22, so a second page follows the first 20
		// books.
		StandIn.start().addBooks(1004, 20);
		Intent intent = new Intent().putExtra("id", 2L).putExtra("contentid", 1L).putExtra("title", "夜读悬疑专题");
		SpecialColumActivity column = Robolectric.buildActivity(SpecialColumActivity.class, intent).setup().get();
		assertEquals("夜读悬疑专题", ((TextView) column.findViewById(R.id.title)).getText().toString());
		StandIn.waitFor("first page", () -> column.moduleInfos.size() == 20);
		assertEquals("适合深夜阅读的悬疑故事合集。", ((TextView) column.listView.findViewById(R.id.desc_tv)).getText().toString().trim());
		assertTrue(column.pageCount >= 22);
		// Selecting the last position loads the next page. The wait then expects moduleInfos to
		// reach pageCount, so pageCount is read as the total number of books.
		column.listView.setSelection(column.listView.getCount() - 1);
		StandIn.waitFor("next page", () -> column.moduleInfos.size() == column.pageCount);

		// the list's first row (under the header) is the column's first book
		int first = column.listView.getHeaderViewsCount();
		column.listView.performItemClick(column.listView.getAdapter().getView(first, null, column.listView), first, 0);
		assertEquals("1001", Reading.next(NewBookDescActivity.class).getStringExtra("book_id"));
	}
}
