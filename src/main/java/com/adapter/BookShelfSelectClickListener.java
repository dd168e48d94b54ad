/*
 * Toggles select_status on the captured BookShelf: 1 becomes 0, and any other value, not only 0,
 * becomes 1. The grid is redrawn before event 6 is posted, so the status has already changed when
 * listeners receive it.
 */
package com.adapter;

import android.view.View;

import com.bean.LoginMsgBean;
import com.db.BookShelf;

import de.greenrobot.event.EventBus;

/**
 * Tap on a shelf book in edit mode: selects or unselects it, redraws the grid and posts event 6
 * so BookshelvesFragment shows the delete icon as enabled only while something is selected.
 */
class BookShelfSelectClickListener implements View.OnClickListener {
	final BookShelfItemAdapter adapter;
	final BookShelf shelf;

	BookShelfSelectClickListener(BookShelfItemAdapter adapter, BookShelf shelf) {
		this.adapter = adapter;
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		if (shelf.getSelect_status() == 1) {
			shelf.setSelect_status(0);
		} else {
			shelf.setSelect_status(1);
		}
		adapter.notifyDataSetChanged();
		EventBus.getDefault().post(new LoginMsgBean(6));
	}
}
