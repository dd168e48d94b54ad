/*
 * Deletes the selected books when the delete control is clicked. It first hands the whole list to
 * uploadDeletedBooks. It then removes each entry with select status 1 from the local shelf and
 * collects it in the fragment's cachedBookShelves. Entries whose book id matches a collected one
 * are removed from the list. If anything was collected while the right-hand text is visible, edit
 * mode ends: each editable flag is cleared and the header views swap back.
 */
package com.quarevex;

import android.view.View;

import com.db.BookShelf;
import com.db.BookShelfManager;

import java.util.List;

// delete click: uploads deletion, removes selected books locally, leaves edit mode and refreshes the shelf
class BookshelvesDeleteClickListener implements View.OnClickListener {
    final BookshelvesFragment fragment;
    final List list;

    BookshelvesDeleteClickListener(BookshelvesFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        // The upload gets the list before any selected entry has been taken out of it.
        fragment.uploadDeletedBooks(list);
        for (int i = 0; i < list.size(); i++) {
            if (((BookShelf) list.get(i)).getSelect_status() == 1) {
                try {
                    BookShelfManager.getInstance().removeBook(fragment.account, (BookShelf) list.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragment.cachedBookShelves.add((BookShelf) list.get(i));
            }
        }
        for (int i = 0; i < fragment.cachedBookShelves.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (((BookShelf) list.get(j)).getBook_id() == ((BookShelf) fragment.cachedBookShelves.get(i)).getBook_id()) {
                    list.remove(j);
                }
            }
        }
        if (fragment.cachedBookShelves.size() > 0) {
            if (fragment.rightText.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < list.size(); i++) {
                    ((BookShelf) list.get(i)).setEditable(false);
                }
                fragment.leftText.setVisibility(View.VISIBLE);
                fragment.leftImage.setVisibility(View.GONE);
                fragment.rightText.setVisibility(View.GONE);
                fragment.refreshEmptyState();
                fragment.adapter.notifyDataSetChanged();
            }
            // Emptying the cache here keeps the next click from matching ids collected by this
            // one.
            fragment.cachedBookShelves.clear();
        }
        fragment.refreshEmptyState();
        fragment.adapter.notifyDataSetChanged();
    }
}
