/*
 * Captures the adapter and a grid position at construction. On a tap it reaches the shelf fragment
 * through MainActivity, and the tap is dropped when the context is another activity or the
 * fragment field is null.
 */
package com.adapter;

import android.view.View;

import com.activity.MainActivity;
import com.quarevex.BookshelvesFragment;

/**
 * Tap on a shelf book's cover: hands the position to the shelf tab's
 * BookshelvesFragment.onBookItemClick, which asks the price and opens the book. In edit mode the
 * select layer lies over the cover and takes the tap instead.
 */
class BookShelfCoverClickListener implements View.OnClickListener {
	final BookShelfItemAdapter adapter;
	final int position;

	BookShelfCoverClickListener(BookShelfItemAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.context instanceof MainActivity) {
			BookshelvesFragment fragment = ((MainActivity) adapter.context).bookshelvesFragment;
			if (fragment != null) {
				fragment.onBookItemClick(position);
			}
		}
	}
}
