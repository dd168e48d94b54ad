/*
 * Tests the search screen: hot words, suggestions while typing, paged results, search history, the
 * author results screen and the no-result row. Searches go to the test server, so each step waits
 * for searchResults (suggestions) or moduleInfos (results) to reach a given size. suggestion taps
 * a row it inflates from resultListView's adapter.
 */
package com.activity.newpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MainActivity;
import com.widget.flowlayoutdemo.YhFlowLayout;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Job: from the home search bar, see hot words, type (suggestions), search (results, history), open a result, clear history. */
	@Test
	public void searchFromHomeFindsABookAndKeepsHistory() throws Exception {
		MainActivity main = Session.startMain();
		main.findViewById(R.id.search_btn).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, Reading.next(SearchActivity.class)).setup().get();
		YhFlowLayout hot = search.findViewById(R.id.hot_search);
		// Four hot words are expected, and the first one is the first book's name.
		StandIn.waitFor("hot words", () -> hot.getChildCount() == 4);
		assertEquals("雾港来信", ((TextView) hot.getChildAt(0)).getText().toString());

		search.inputEditText.setText("雾港");
		StandIn.waitFor("suggestions", () -> search.searchResults.size() >= 2);
		// The first suggestion has keywordtype 3, and the second is the full book name.
		assertEquals(3, search.searchResults.get(0).keywordtype);
		assertEquals("雾港来信", search.searchResults.get(1).keyword);

		search.findViewById(R.id.search_ll_btn).performClick();
		// The search button searches for the typed text. It gives one result, shows the result
		// list and puts the keyword at the head of the history.
		StandIn.waitFor("results", () -> search.moduleInfos.size() == 1);
		assertEquals(View.VISIBLE, search.moduleListView.getVisibility());
		YhFlowLayout history = search.findViewById(R.id.history_search);
		assertEquals("雾港", ((TextView) history.getChildAt(0)).getText().toString());
		CategoryTest.click(search.moduleListView, 0);
		assertEquals("1001", Reading.next(NewBookDescActivity.class).getStringExtra("book_id"));

		search.findViewById(R.id.delete_history_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Deleting the history asks for confirmation in a dialog. The button tapped is the one
		// carrying the Confirm string, after which the history layout is empty.
		Reading.tap(dialog.getWindow().getDecorView(), search.getString(R.string.Confirm));
		assertEquals(0, history.getChildCount());
	}

	/** An empty keyword is refused; a suggestion opens an author's or a book's results; tapping a hot word fills the box. */
	@Test
	public void emptyKeywordAndSuggestions() throws Exception {
		Session.startMain();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		YhFlowLayout hot = search.findViewById(R.id.hot_search);
		StandIn.waitFor("hot words", () -> hot.getChildCount() == 4);

		search.findViewById(R.id.search_ll_btn).performClick();
		StandIn.waitFor("a moment", () -> true);
		// An empty keyword adds no history and gives no results, and the result list stays hidden.
		assertEquals(0, ((YhFlowLayout) search.findViewById(R.id.history_search)).getChildCount());
		assertTrue(search.moduleInfos.isEmpty());
		assertEquals(View.GONE, search.moduleListView.getVisibility());

		// The hot word at index 2 fills the box with its text, which in turn brings two
		// suggestions.
		hot.getChildAt(2).performClick();
		assertEquals("青山", search.inputEditText.getText().toString());
		StandIn.waitFor("suggestions for 青山", () -> search.searchResults.size() == 2);
		// An author suggestion opens the author results screen with keyword 青山 and keywordtype 0.
		suggestion(search, 1);
		Intent author = Reading.next(SearchAuthorResultActivity.class);
		assertEquals("青山", author.getStringExtra("keyword"));
		assertEquals(0, author.getIntExtra("keywordtype", -1));

		search.inputEditText.setText("星河");
		StandIn.waitFor("suggestions for 星河", () -> search.searchResults.size() >= 2 && search.searchResults.get(1).keyword.startsWith("星河旅店"));
		// A suggestion with keywordtype 1 opens that book's detail page directly. Suggestion 0
		// runs a full search, whose first result is book 1002.
		assertEquals(1, search.searchResults.get(1).keywordtype);
		suggestion(search, 1);
		assertEquals("1002", Reading.next(NewBookDescActivity.class).getStringExtra("book_id"));
		suggestion(search, 0);
		StandIn.waitFor("results for 星河", () -> !search.moduleInfos.isEmpty());
		assertEquals(1002L, search.moduleInfos.get(0).BookID);
	}

	/** Results and an author's results (拾遗 wrote the added copies) page by 20, loading the next page at the end of the list, and a page that comes back empty ends the load too; a search that finds nothing shows one row that opens nothing. */
	@Test
	public void resultsPageAndNothingFound() throws Exception {
		Session.startMain();
		// addBooks puts 21 more copies of book 1002 on the server, so its name matches at least 22
		// books, more than one page of 20.
		java.util.List<Long> added = StandIn.start().addBooks(1002, 21);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.inputEditText.setText("星河旅店");
		search.submitSearch();
		StandIn.waitFor("first page", () -> search.moduleInfos.size() == 20);
		// After the first page, currentPage holds at least 22, and the list is expected to reach
		// that size once the second load is in.
		int total = search.currentPage;
		assertTrue(total >= 22);
		// Selecting row 19, the last row of the first page, reaches the end of the list and starts
		// the next page.
		search.moduleListView.setSelection(19);
		StandIn.waitFor("second page", () -> search.moduleInfos.size() == total);

		SearchAuthorResultActivity author = Robolectric.buildActivity(SearchAuthorResultActivity.class,
				new Intent().putExtra("keyword", "拾遗").putExtra("keywordtype", 0)).setup().get();
		StandIn.waitFor("author's first page", () -> author.moduleInfos.size() == 20);
		author.resultListView.setSelection(19);
		// The author's second page must bring the list to currentPage, capped at 40, which is two
		// pages of 20.
		StandIn.waitFor("author's second page", () -> author.moduleInfos.size() == Math.min(40, author.currentPage));
		assertEquals("拾遗", author.moduleInfos.get(0).Author);
		CategoryTest.click(author.resultListView, 0);
		assertEquals(String.valueOf(author.moduleInfos.get(0).BookID), Reading.next(NewBookDescActivity.class).getStringExtra("book_id"));

		// the copies are withdrawn before the next page: the page without a list still ends the load
		search.submitSearch();
		// The search is run again, and the added copies are removed only after its first page is
		// in, so the next page comes back without a list.
		StandIn.waitFor("first page again", () -> search.moduleInfos.size() == 20);
		StandIn.start().removeBooks(added);
		search.moduleListView.setSelection(19);
		// Handling that empty page brings currentPage below the earlier total, and no footer view
		// is left on the list.
		StandIn.waitFor("the empty page", () -> search.currentPage < total);
		assertEquals(0, search.moduleListView.getFooterViewsCount());

		search.inputEditText.setText("无此书名");
		search.submitSearch();
		// A search with no hit gives a single entry with keywordtype 9, and tapping it starts no
		// activity.
		StandIn.waitFor("nothing found", () -> search.moduleInfos.size() == 1 && search.moduleInfos.get(0).keywordtype == 9);
		CategoryTest.click(search.moduleListView, 0);
		assertEquals(null, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void suggestion(SearchActivity search, int position) {
		// Suggestions live in resultListView, while results use moduleListView.
		ListView list = search.resultListView;
		View row = list.getAdapter().getView(position, null, list);
		// The click handler sits on the row's root_ll view, so that view is the one clicked.
		row.findViewById(R.id.root_ll).performClick();
	}
}
