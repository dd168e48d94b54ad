/*
 * Stores and restores one catalogue through LitePal. deleteAll empties the BookChapter table;
 * fillChapters then either saves a newly received list or fills an empty list from storage.
 */
package com.db;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Keeps the last catalogue received (reply 8529) in the BookChapter table, so the catalogue can
 * be shown again when a later request fails.
 */
public class BookChapterManager {
	private static BookChapterManager instance = null;

	public static BookChapterManager getInstance() {
		if (instance == null) {
			instance = new BookChapterManager();
		}
		return instance;
	}

	/**
	 * 删除保存的全部章节（收到新的目录之前调用）
	 */
	public void deleteAll() {
		DataSupport.deleteAll(BookChapter.class);
	}

	/**
	 * An empty list is filled with the stored chapters of the book. A list holding a freshly
	 * received catalogue is stored when the book has no stored chapters yet (deleteAll ran before
	 * the reply was parsed), so calling this again with the same list stores nothing twice.
	 */
	public void fillChapters(long bookId, List<BookChapter> chapters) {
		// The id goes in as a string because LitePal's where() takes text arguments; the query
		// returns every stored row for the book.
		List<BookChapter> stored = DataSupport.where("bookID = ?", bookId + "").find(BookChapter.class);
		if (chapters.isEmpty()) {
			chapters.addAll(stored);
		} else if (stored.isEmpty()) {
			// Each save() inserts one row. A non-empty list is not saved when rows for the book
			// already exist, and if both lists are empty nothing happens.
			for (BookChapter chapter : chapters) {
				chapter.save();
			}
		}
	}
}
