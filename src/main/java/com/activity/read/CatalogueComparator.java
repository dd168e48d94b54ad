/*
 * Orders BookChapter objects by chapter number, largest first; equal numbers compare as 0.
 * Example: chapters 3 and 7 sort as 7, 3.
 */
package com.activity.read;

import com.db.BookChapter;

import java.util.Comparator;

public class CatalogueComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs ) {

		BookChapter bookChapter1 = (BookChapter) lhs;
		BookChapter bookChapter2 = (BookChapter) rhs;

		if(bookChapter1.getChapter()>bookChapter2.getChapter()){
			return -1;
		}else if(bookChapter1.getChapter()<bookChapter2.getChapter()){
			return 1;
		}else{
			return 0;
		}
	}
}
