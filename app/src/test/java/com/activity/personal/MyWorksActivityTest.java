/*
 * Tests MyWorksActivity. For an author account it checks that works are listed latest update
 * first, each with a chapter count and a state, that a work's chapters unfold under it when
 * tapped, and that preview leads to the reader. For an account without works it checks that the
 * empty notice shows. The author account is registered with setLogin before logging in, and the my
 * tab must show after_login_ll before the works entry is clicked. text reads a TextView's text
 * from a row by id.
 */
package com.activity.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MainActivity;
import com.activity.bookInfo.PreReadStoryActivity;
import com.activity.read.ReadStoryActivity;
import com.quarevex.MyFragment;
import com.quarevex.MyFragmentTest;
import com.zenranex.ssswynr.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyWorksActivityTest {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Job: an author's works (8760), latest update first; a work's chapters (8528) unfold under it; preview opens it in the reader. */
	@Test
	public void listsWorksAndPreviewsOne() throws Exception {
		// setLogin is given the same phone and password that logIn uses below.
		StandIn.start().setLogin("20000001", "13913130002", "secret132");
		MainActivity main = Session.startMain();
		Session.logIn("13913130002", "secret132");
		MyFragment my = MyFragmentTest.openMy(main);
		StandIn.waitFor("author entries", () -> my.rootView.findViewById(R.id.after_login_ll).getVisibility() == View.VISIBLE);
		my.rootView.findViewById(R.id.zuopin_rl).performClick();
		MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class, Reading.next(MyWorksActivity.class)).setup().get();
		assertEquals(works.getString(R.string.My_work), works.titleView.getText().toString());
		ListView list = works.findViewById(R.id.listview2);
		// The check asks for at least two works, since other tests may have added copies.
		StandIn.waitFor("works", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("雾港来信", text(first, R.id.works_name_tv));
		// the older work comes last (other tests may have added copies of it, updated at the same time, higher ids first)
		int last = list.getAdapter().getCount() - 1;
		assertEquals("长安小吏", text(list.getAdapter().getView(last, null, list), R.id.works_name_tv));
		assertEquals("共3章", text(first, R.id.works_info_tv));
		assertEquals(works.getString(R.string.IsOnline_1), text(first, R.id.works_state_tv));
		// The chapter area stays GONE until the work's head is tapped.
		assertEquals(View.GONE, first.findViewById(R.id.works_chapter_ll).getVisibility());

		first.findViewById(R.id.works_head_ll).performClick();
		// A new row is read from the adapter on every check, so it shows the adapter's state once
		// the chapters arrive rather than the state of the older row first.
		StandIn.waitFor("chapters", () -> ((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.works_chapter_ll)).getChildCount() == 3);
		ViewGroup chapters = list.getAdapter().getView(0, null, list).findViewById(R.id.works_chapter_ll);
		assertEquals(View.VISIBLE, chapters.getVisibility());
		assertEquals("第2章", text(chapters.getChildAt(1), R.id.chapter));
		assertEquals("第二章 灯塔看守", text(chapters.getChildAt(1), R.id.context));
		assertEquals(works.getString(R.string.IsOnline_1), text(chapters.getChildAt(1), R.id.state));
		// Only the tapped work unfolds; the last work's chapter area stays GONE.
		assertEquals(View.GONE, list.getAdapter().getView(last, null, list).findViewById(R.id.works_chapter_ll).getVisibility());

		first.findViewById(R.id.preview).performClick();
		Intent preRead = Reading.next(PreReadStoryActivity.class);
		// Preview passes BOOK_READTYPE 1 and the book id as a long, 1001.
		assertEquals(1, preRead.getIntExtra("BOOK_READTYPE", 0));
		assertEquals(1001L, preRead.getLongExtra("book_id", 0));
		// The reader is built from Reading.readerIntent(preRead) and counts as loaded once
		// bookItems holds more than one item.
		ReadStoryActivity reader = Robolectric.buildActivity(ReadStoryActivity.class, Reading.readerIntent(preRead)).setup().get();
		StandIn.waitFor("the story", () -> reader.bookItems.size() > 1);
	}

	/** A user with no works gets the empty notice instead of a list. */
	@Test
	public void noWorksShowsTheEmptyNotice() throws Exception {
		Session.startMain();
		Session.logIn("13913130032", "secret232");
		// The activity is built directly, without going through the my tab.
		MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
		StandIn.waitFor("reply", () -> works.emptyLayout.getVisibility() == View.VISIBLE);
		assertEquals(works.getString(R.string.no_work), works.successHint.getText().toString());
		// With no works, the list's store_house_ptr_frame is hidden and only the empty layout
		// shows.
		assertEquals(View.GONE, works.findViewById(R.id.store_house_ptr_frame).getVisibility());
	}
}
