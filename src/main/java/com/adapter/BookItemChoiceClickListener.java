/*
 * Captures the adapter, the choice index and the item at construction, and passes them unchanged
 * to adapter.selectChoice on every tap.
 */
package com.adapter;

import android.view.View;

import com.book.data.BookItem;

/**
 * A tap on one of a story item's choice buttons: hands the choice's position and the item to the
 * adapter, which passes it to the reader.
 */
class BookItemChoiceClickListener implements View.OnClickListener {
	final BookItemAdapter adapter;
	/**
	 * This is the index of the tapped choice among the item's buttons.
	 */
	final int option;
	final BookItem item;

	BookItemChoiceClickListener(BookItemAdapter adapter, int option, BookItem item) {
		this.adapter = adapter;
		this.option = option;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.selectChoice(option, item);
	}
}
