/*
 * Orders by BookUpdateTime, larger first, then by bookID, larger first: times 200 and 100 give -1,
 * so the book updated at 200 sorts ahead, and equal time and id give 0.
 */
package com.activity.personal;

import com.bean.Book;

import java.util.Comparator;

/**
 * 作品排序：最近更新的在前，更新时间相同时按书籍编号从大到小。
 */
class WorksComparator implements Comparator<Book> {
	final MyWorksActivity activity;

	WorksComparator(MyWorksActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Book a, Book b) {
		if (a.BookUpdateTime != b.BookUpdateTime) {
			return a.BookUpdateTime > b.BookUpdateTime ? -1 : 1;
		}
		if (a.bookID != b.bookID) {
			return a.bookID > b.bookID ? -1 : 1;
		}
		return 0;
	}
}
