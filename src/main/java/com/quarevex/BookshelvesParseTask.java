/*
 * Turns the server's shelf listing into stored rows and in-memory entries off the main thread. A
 * reply with result true, err 14006 and a positive count is handled in four steps. Each item in
 * data becomes a BookShelf saved for the account, the full set is passed to removeAbsentBooks, and
 * the account's stored shelf is read back. The merge into the fragment's list and the redraw are
 * then posted to the handler, in that order. A matching reply with count zero clears the account's
 * rows instead, and any other reply changes nothing stored.
 */
package com.quarevex;

import com.db.BookShelf;
import com.db.BookShelfManager;
import com.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// parses server booklist JSON, syncs to local DB, merges and notifies UI
class BookshelvesParseTask implements Runnable {
    final BookshelvesSyncCallback parent;
    final String response;

    BookshelvesParseTask(BookshelvesSyncCallback parent, String response) {
        this.parent = parent;
        this.response = response;
    }

    /**
     * Runs on a worker thread. The merge into fragment.bookShelves and then the adapter
     * notification are posted to the handler.
     */
    @Override
    public void run() {
        // Creating the list here lets the posted merge call size and add on it.
        if (parent.fragment.bookShelves == null) {
            parent.fragment.bookShelves = new ArrayList();
        }
        String str = response;
        try {
            JSONObject jsonObject = new JSONObject(str);
            boolean result = jsonObject.getBoolean("result");
            int err = jsonObject.getInt("err");
            // count is read before the result check, so a reply without it throws JSONException
            // and is ignored even when result and err match.
            int count = jsonObject.getInt("count");
            if (result && err == 14006) {
                if (count > 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List serverBooks = new ArrayList();
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        BookShelf bookShelf = new BookShelf();
                        JSONObject item = jsonArray.optJSONObject(i);
                        bookShelf.setBook_id(item.getInt("id"));
                        bookShelf.setBookName(item.getString("name"));
                        bookShelf.setBookCover(item.getString("cover"));
                        bookShelf.setChapter(item.getInt("chapter"));
                        bookShelf.setUpdateTime(item.getLong("updatetime"));
                        bookShelf.setBook_account(item.getString("author"));
                        bookShelf.setBook_cryptoid(item.getLong("encrypt_id"));
                        bookShelf.setBook_compress(item.getInt("compress"));
                        bookShelf.setBook_encrypt_policy(item.getInt("encrypt_policy"));
                        bookShelf.setAccount(parent.fragment.account);
                        // Vest 1 is set on each entry built from the reply, and the posted merge
                        // removes every in-memory entry with vest 1 before adding the fresh rows.
                        bookShelf.setVest(1);
                        bookShelf.setModifyTime(DateUtils.now());
                        serverBooks.add(bookShelf);
                        try {
                            BookShelfManager.getInstance().saveBook(parent.fragment.account, bookShelf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Called once, after every item has had its save attempt, with the full
                        // set built above; a failed save only printed its trace.
                        BookShelfManager.getInstance().removeAbsentBooks(parent.fragment.account, serverBooks);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List shelfBooks;
                    try {
                        // The account's stored shelf is read back with the argument 1; if the read
                        // throws, merged is null.
                        shelfBooks = BookShelfManager.getInstance().findShelfAsc(parent.fragment.account, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        shelfBooks = null;
                    }
                    final List merged = shelfBooks;
                    // The merge is posted rather than done here, so bookShelves is changed on the
                    // handler's thread and not on this worker thread.
                    parent.fragment.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removals are gathered first and applied afterwards so the index loop
                            // is not disturbed. Example: in-memory entries with vest 1 and ids 5
                            // and 7, plus a local entry with id 9, while merged holds ids 5 and 9.
                            // All three are collected and removed, then merged's 5 and 9 are
                            // appended.
                            List toRemove = new ArrayList();
                            if (parent.fragment.bookShelves.size() > 0) {
                                for (int i = 0; i < parent.fragment.bookShelves.size(); i++) {
                                    if (((BookShelf) parent.fragment.bookShelves.get(i)).getVest() == 1) {
                                        toRemove.add(parent.fragment.bookShelves.get(i));
                                    } else {
                                        for (int j = 0; j < merged.size(); j++) {
                                            if (((BookShelf) parent.fragment.bookShelves.get(i)).getBook_id() == ((BookShelf) merged.get(j)).getBook_id()) {
                                                toRemove.add(parent.fragment.bookShelves.get(i));
                                            }
                                        }
                                    }
                                }
                                for (int i = 0; i < toRemove.size(); i++) {
                                    parent.fragment.bookShelves.remove(toRemove.get(i));
                                }
                            }
                            for (int i = 0; i < merged.size(); i++) {
                                parent.fragment.bookShelves.add((BookShelf) merged.get(i));
                            }
                        }
                    });
                    // Posted after the merge on the same handler, so the redraw runs once the
                    // merged list is in place.
                    parent.fragment.handler.post(new BookshelvesNotifyRunnable(this));
                    // Returning skips the clear below, which is reached only when count is not
                    // positive.
                    return;
                }
                try {
                    BookShelfManager.getInstance().clearAccount(parent.fragment.account);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
