/*
 * Reads the bundled asset named by the single_book_name string plus .book and passes its bytes to
 * activity.decryptBook. It posts message 1000 to uiHandler when readAsset returns null.
 */
package com.activity.bookInfo;

import com.zenranex.ssswynr.google.R;

class BookFileLoadRunnable implements Runnable {
	final PreReadStoryActivity activity;
	final long bookId;
	final String bookName;
	final String chapterName;

	BookFileLoadRunnable(PreReadStoryActivity activity, long bookId, String bookName, String chapterName) {
		this.activity = activity;
		this.bookId = bookId;
		this.bookName = bookName;
		this.chapterName = chapterName;
	}

	@Override
	public void run() {
		String fileName = activity.getResources().getString(R.string.single_book_name) + ".book";
		byte[] data = activity.readAsset(fileName);
		if (data != null) {
			// The activity's bookId and this runnable's bookId are passed as separate arguments.
			activity.decryptBook(data, activity.bookId, bookId, bookName, chapterName, 1);
		} else {
			activity.uiHandler.sendEmptyMessage(1000);
		}
	}
}
