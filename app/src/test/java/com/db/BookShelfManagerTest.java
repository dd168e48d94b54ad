/*
 * Exercises BookShelfManager's per-account shelf: ordering by modifyTime in both directions,
 * saving a known book again, pruning to the server's list, and moving guest books into an account
 * at login. Each test uses its own account names and book ids on the shared singleton, so the
 * tests don't see each other's rows.
 */
package com.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shelf as the app keeps it in its database. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfManagerTest {
	private final BookShelfManager shelf = BookShelfManager.getInstance();

	private static BookShelf book(String account, int id, int vest, long modifyTime) {
		BookShelf b = new BookShelf();
		b.setAccount(account);
		b.setBook_id(id);
		b.setVest(vest);
		b.setModifyTime(modifyTime);
		return b;
	}

	private static List<Integer> ids(List<BookShelf> books) {
		List<Integer> ids = new ArrayList<Integer>();
		for (BookShelf b : books) {
			ids.add(b.getBook_id());
		}
		return ids;
	}

	@Test
	public void shelfIsOrderedByTimeAndPrunedToTheServersList() {
		shelf.saveBook("u1", book("u1", 11, 1, 300));
		shelf.saveBook("u1", book("u1", 12, 1, 100));
		shelf.saveBook("u1", book("u1", 13, 1, 200));
		shelf.saveBook("u2", book("u2", 14, 1, 50));
		// Descending modifyTime 300, 200, 100 gives books 11, 13, 12; u2's book never appears in
		// u1's list.
		assertEquals(Arrays.asList(11, 13, 12), ids(shelf.findShelfDesc("u1", 1)));
		assertEquals(Arrays.asList(12, 13, 11), ids(shelf.findShelfAsc("u1", 1)));

		// saving a known book again moves it, and keeps its previous time
		shelf.saveBook("u1", book("u1", 12, 1, 400));
		assertEquals(Arrays.asList(12, 11, 13), ids(shelf.findShelfDesc("u1", 1)));

		// Only 12 and 13 are in the server's list, so 11 is deleted from u1's shelf.
		shelf.removeAbsentBooks("u1", Arrays.asList(book("u1", 12, 1, 0), book("u1", 13, 1, 0)));
		assertEquals(Arrays.asList(12, 13), ids(shelf.findShelfDesc("u1", 1)));
		// an empty server list deletes nothing
		shelf.removeAbsentBooks("u1", new ArrayList<BookShelf>());
		assertEquals(2, shelf.findShelfDesc("u1", 1).size());
		// Pruning u1 leaves u2's book 14 in place.
		assertEquals("other accounts keep their books", 1, shelf.findShelfDesc("u2", 1).size());
	}

	@Test
	public void guestBooksMoveToTheAccountAtLogin() {
		// Guest books are saved with an empty account and vest 0, while account books use vest 1;
		// the queries below rely on that split.
		shelf.saveBook("", book("", 21, 0, 10));
		shelf.saveBook("", book("", 22, 0, 10));
		shelf.saveBook("u3", book("u3", 22, 1, 10));

		shelf.syncLocalShelf("u3");

		assertEquals("a guest copy of a book the account has is dropped; the other moves",
				Arrays.asList(22, 21), ids(shelf.findShelfAsc("u3", 1)));
		// After the sync, no guest rows are left under vest 0.
		assertEquals(0, shelf.findShelfAsc("", 0).size());
	}
}
