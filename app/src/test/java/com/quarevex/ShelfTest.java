/*
 * Robolectric tests that drive the shelf tab of MainActivity against the StandInServer. Books are
 * put on the device through BookShelfManager or on the server with shelve, the shelf is opened
 * with openShelf, and the grid is read back through names and item, which ask the adapter for
 * fresh row views instead of laid-out children. Login, upload, pull and delete run asynchronously,
 * so each step waits on a condition with StandIn.waitFor before asserting. later idles the paused
 * main looper for a fixed span, and pullToRefresh calls the frame's handler directly instead of
 * playing the gesture.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.activity.MainActivity;
import com.activity.bookInfo.PreReadStoryActivity;
import com.activity.login.LoginActivity;
import com.activity.newpage.NewBookDescActivity;
import com.book.BookPreRead;
import com.db.BookShelf;
import com.db.BookShelfManager;
import com.utils.DateUtils;
import com.zenranex.ssswynr.google.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	/** A book kept on this device only, as NewBookDescActivity.addToShelf stores it when logged out. */
	static void putLocalBook(int id, String name) {
		// Delegates with isUpdate 0, so the book shows no update badge.
		putLocalBook(id, name, 0);
	}

	static void putLocalBook(int id, String name, int isUpdate) {
		BookShelf bs = new BookShelf();
		// isUpdate 1 makes the item show update_rl, which openBookFromShelf relies on; with vest 0
		// and no account set, the tests find these rows through findShelfDesc("", 0).
		bs.setIsUpdate(isUpdate);
		bs.setBook_id(id);
		bs.setBookName(name);
		bs.setVest(0);
		bs.setModifyTime(DateUtils.now());
		// Called before Session.startMain in these tests, so the first shelf load already lists
		// the book.
		BookShelfManager.getInstance().saveIfAbsent(bs);
	}

	static BookshelvesFragment openShelf(MainActivity main) {
		main.findViewById(R.id.tab_bookshelves).performClick();
		// waitFor polls until MainActivity holds the fragment and its view exists, because
		// bookShelfGrid and bookShelves are read through that view afterwards.
		StandIn.waitFor("shelf shown", () -> main.bookshelvesFragment != null && main.bookshelvesFragment.getView() != null);
		return main.bookshelvesFragment;
	}

	/** The names the grid shows, in order. */
	static String names(BookshelvesFragment f) {
		// Joins each position's book_name with commas in adapter order: an empty shelf gives ""
		// and two books "A,B", so tests compare the whole shelf as one string.
		StringBuilder sb = new StringBuilder();
		GridView grid = f.bookShelfGrid;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			sb.append(sb.length() > 0 ? "," : "").append(((TextView) item(f, i).findViewById(R.id.book_name)).getText());
		}
		return sb.toString();
	}

	/** The grid's view of the book at this position. */
	static View item(BookshelvesFragment f, int i) {
		GridView grid = f.bookShelfGrid;
		// A null convertView makes the adapter build a new row on every call, so the row is not
		// the one on screen; reading it again after a click shows what the adapter's data now
		// says.
		return grid.getAdapter().getView(i, null, grid);
	}

	/**
	 * The frame's pull handler as the pull gesture calls it (the gesture's own scroll animation
	 * re-posts itself at the same instant forever under the paused looper).
	 */
	static void pullToRefresh(BookshelvesFragment f) {
		PtrFrameLayout frame = (PtrFrameLayout) f.getView().findViewById(R.id.store_house_ptr_frame);
		// The handler is read by reflection from the frame's mPtrHandler field; checkCanDoRefresh
		// must be true first, so the test fails if the grid would not allow a pull.
		PtrHandler handler = ReflectionHelpers.getField(frame, "mPtrHandler");
		assertTrue(handler.checkCanDoRefresh(frame, f.bookShelfGrid, frame.getHeaderView()));
		// The reload this starts is asynchronous, so callers wait on bookShelves afterwards.
		handler.onRefreshBegin(frame);
	}

	static void later() {
		// Runs main-looper tasks due within the next 600 ms, so work posted with a delay after tab
		// switches, logout and selection has run before the asserts.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
	}

	/** Job: see my shelf. Local books logged out; logging in uploads them and shows the cloud list; a pull fetches it again. */
	@Test
	public void seeMyShelfLocalThenCloud() throws Exception {
		putLocalBook(1001, "雾港来信");
		MainActivity main = Session.startMain();
		BookshelvesFragment shelf = openShelf(main);
		assertEquals("雾港来信", names(shelf));
		// login_tv being visible marks the logged-out state.
		assertEquals(View.VISIBLE, shelf.getView().findViewById(R.id.login_tv).getVisibility());

		String account = Session.logIn("13800000801", "secret801");
		StandInServer server = StandIn.start();
		// The upload is checked on the server: its shelf for the account must be exactly [1001].
		StandIn.waitFor("local book uploaded", () -> Arrays.asList(1001L).equals(server.shelf(account)));
		// An account on the first item shows the list now comes from the cloud rather than the
		// device-only row, which carries none.
		StandIn.waitFor("cloud shelf shown", () -> shelf.bookShelves.size() == 1 && account.equals(shelf.bookShelves.get(0).getAccount()));
		assertEquals("雾港来信", names(shelf));
		// The device-only rows are gone after the upload, so the book is not listed twice.
		assertTrue(BookShelfManager.getInstance().findShelfDesc("", 0).isEmpty());

		// a book put on the cloud shelf elsewhere appears after a pull
		server.shelve(account, 1002);
		// Book 1002 exists only on the server, so the client can list it only after this pull;
		// names shows it second.
		pullToRefresh(shelf);
		StandIn.waitFor("pulled", () -> shelf.bookShelves.size() == 2);
		assertEquals("雾港来信,星河旅店", names(shelf));
	}

	/** Events that resync the shelf: logging out drops the account's books; adding and pulling while logged out show the device's own; logging in again merges them with the cloud. */
	@Test
	public void logoutAndLoginResyncTheShelf() throws Exception {
		MainActivity main = Session.startMain();
		BookshelvesFragment shelf = openShelf(main);
		assertEquals(View.VISIBLE, shelf.getView().findViewById(R.id.read_book_btn).getVisibility());
		// Repeated StandIn.start() calls must reach the same server, since the shelf is checked
		// through a fresh call at the end.
		String account = StandIn.start().addUser("13800000802", "secret802");
		StandIn.start().shelve(account, 1003);
		Session.logIn("13800000802", "secret802");
		StandIn.waitFor("cloud shelf", () -> shelf.bookShelves.size() == 1);
		assertEquals("长安小吏", names(shelf));
		assertEquals(View.VISIBLE, shelf.bookShelfGrid.getVisibility());

		// Logout lives on MyFragment, so the tab is opened and the looper idled until that
		// fragment is in the manager.
		main.findViewById(R.id.tab_my).performClick();
		later();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyFragment) {
				((MyFragment) f).logout();
			}
		}
		later();
		// An empty names result shows the account's books were dropped, not merely hidden.
		assertEquals("", names(shelf));
		assertEquals(View.VISIBLE, shelf.getView().findViewById(R.id.read_book_btn).getVisibility());

		// a book added on its page while logged out joins the shelf (event 3); a pull reloads the device's shelf (event 14)
		Intent page = new Intent(RuntimeEnvironment.getApplication(), NewBookDescActivity.class).putExtra("book_id", "1004")
				.putExtra("BOOK_READTYPE", 0).putExtra("BOOK_OPEN_TYPE", 4);
		NewBookDescActivity desc = Robolectric.buildActivity(NewBookDescActivity.class, page).setup().get();
		// the shelf keeps the name the page has loaded (its detail, over HTTP)
		StandIn.waitFor("the book's page", () -> Reading.text(desc.getWindow().getDecorView(), "校园怪谈") != null);
		desc.findViewById(R.id.collect_ll).performClick();
		StandIn.waitFor("local book shown", () -> shelf.bookShelves.size() == 1);
		// The reference lets the wait below tell a reloaded list (a new object) from the one
		// already shown, since the count stays 1 across the pull.
		List<BookShelf> before = shelf.bookShelves;
		pullToRefresh(shelf);
		StandIn.waitFor("local shelf reloaded", () -> shelf.bookShelves != before && "校园怪谈".equals(names(shelf)));
		assertEquals("校园怪谈", names(shelf));

		// logging in again uploads the local book and merges it with the cloud list
		Session.logIn("13800000802", "secret802");
		// The merge puts the cloud book first and the uploaded device book second, now under the
		// account; the server then holds 1003 and 1004 in that order.
		StandIn.waitFor("merged", () -> shelf.bookShelves.size() == 2 && account.equals(shelf.bookShelves.get(1).getAccount()));
		assertEquals(Arrays.asList(1003L, 1004L), StandIn.start().shelf(account));
	}

	/** Job: open a book from the shelf. A tap on its cover asks the price (8568) and opens PreReadStoryActivity; the update badge goes. */
	@Test
	public void openBookFromShelf() throws Exception {
		putLocalBook(1002, "星河旅店", 1);
		MainActivity main = Session.startMain();
		BookshelvesFragment shelf = openShelf(main);
		assertEquals(View.VISIBLE, item(shelf, 0).findViewById(R.id.update_rl).getVisibility());
		// The cover click clears the flag both in the grid and in the stored row read through
		// findShelfDesc("", 0).
		item(shelf, 0).findViewById(R.id.book_cover).performClick();
		assertEquals(View.GONE, item(shelf, 0).findViewById(R.id.update_rl).getVisibility());
		assertEquals(0, BookShelfManager.getInstance().findShelfDesc("", 0).get(0).getIsUpdate());
		Application app = RuntimeEnvironment.getApplication();
		// The array lets the lambda keep the Intent it found: getNextStartedActivity removes it
		// from the queue, so a second read would not return it.
		final Intent[] next = new Intent[1];
		StandIn.waitFor("reader started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(PreReadStoryActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(1002L, next[0].getLongExtra("book_id", 0));
		assertEquals("星河旅店", next[0].getStringExtra("bookname"));
		// BookPreRead holds the price reply, so salePrice 20 shows the price request finished.
		assertEquals(20L, BookPreRead.getInstance().price.salePrice);
	}

	/** Job: delete books. Edit, select, delete, confirm: the cloud and the device forget the book and edit mode ends. */
	@Test
	public void deleteSelectedBooks() throws Exception {
		MainActivity main = Session.startMain();
		BookshelvesFragment shelf = openShelf(main);
		StandInServer server = StandIn.start();
		String account = server.addUser("13800000803", "secret803");
		server.shelve(account, 1001);
		server.shelve(account, 1002);
		Session.logIn("13800000803", "secret803");
		StandIn.waitFor("cloud shelf", () -> shelf.bookShelves.size() == 2);

		View left = shelf.getView().findViewById(R.id.left_rl);
		// left_rl toggles: the first click enters edit mode with select_rl on every item; a second
		// click with a book selected asks for confirmation in a dialog.
		left.performClick();
		assertEquals(View.VISIBLE, item(shelf, 0).findViewById(R.id.select_rl).getVisibility());
		// The server's order is not fixed here, so the book's position comes from names: 0 if the
		// grid starts with that name, otherwise 1.
		int first = names(shelf).startsWith("雾港来信") ? 0 : 1;
		item(shelf, first).findViewById(R.id.select_rl).performClick();
		later();
		left.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_pos).performClick();
		// The wait watches the server's count fall from 2 to 1; the grid and the device rows are
		// checked after it.
		StandIn.waitFor("cloud forgot it", () -> server.shelf(account).size() == 1);
		assertEquals("星河旅店", names(shelf));
		assertEquals(Collections.singletonList(1002L), server.shelf(account));
		// One row left under (account, 1) on the device shows the local copy was removed too.
		assertEquals(1, BookShelfManager.getInstance().findShelfDesc(account, 1).size());
		assertEquals(View.VISIBLE, shelf.leftText.getVisibility());
		assertEquals(View.GONE, item(shelf, 0).findViewById(R.id.select_rl).getVisibility());
	}

	/** Deleting with nothing selected, or with no network, asks nothing and keeps edit mode; 完成 leaves it. */
	@Test
	public void deleteWithNothingSelected() throws Exception {
		putLocalBook(1001, "雾港来信");
		MainActivity main = Session.startMain();
		BookshelvesFragment shelf = openShelf(main);
		View left = shelf.getView().findViewById(R.id.left_rl);
		left.performClick();
		// A second click with nothing selected must show no dialog and stay in edit mode, with
		// leftImage still visible.
		left.performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.VISIBLE, shelf.leftImage.getVisibility());
		assertEquals("雾港来信", names(shelf));

		item(shelf, 0).findViewById(R.id.select_rl).performClick();
		// With no active network the delete click stops at a toast, before any dialog, and the
		// device row stays.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		left.performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("当前网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BookShelfManager.getInstance().findShelfDesc("", 0).size());

		// right_rl leaves edit mode and also resets the item's select status to 0.
		shelf.getView().findViewById(R.id.right_rl).performClick();
		assertEquals(0, shelf.bookShelves.get(0).getSelect_status());
		assertEquals(View.VISIBLE, shelf.leftText.getVisibility());
		assertEquals(View.GONE, shelf.rightText.getVisibility());
		assertEquals(View.GONE, item(shelf, 0).findViewById(R.id.select_rl).getVisibility());
	}

	/** Job: from the empty shelf, go find books (home tab) or log in. */
	@Test
	public void emptyShelfLinks() throws Exception {
		MainActivity main = Session.startMain();
		BookshelvesFragment shelf = openShelf(main);
		View find = shelf.getView().findViewById(R.id.read_book_btn);
		assertEquals(View.VISIBLE, find.getVisibility());
		// The find-books button switches to the home tab, which leaves the shelf fragment hidden.
		find.performClick();
		later();
		assertTrue(shelf.isHidden());

		shelf.getView().findViewById(R.id.login_tv).performClick();
		// startActivity is recorded at once, so the Intent can be read straight after the click.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
