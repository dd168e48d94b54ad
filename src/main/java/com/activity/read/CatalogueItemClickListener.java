/*
 * Opens a chapter chosen in the catalogue list, depending on that chapter's read state and on the
 * static CatalogueActivity.whereFrom.
 */
package com.activity.read;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.activity.bookInfo.PreReadStoryActivity;
import com.db.BookChapter;
import com.zenranex.ssswynr.google.R;

class CatalogueItemClickListener implements AdapterView.OnItemClickListener {
	final CatalogueActivity activity;

	CatalogueItemClickListener(final CatalogueActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("boxing")
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) 
	{
        // The click position indexes activity.chapters directly, so the list must be backed by
        // that same list in the same order.
        final BookChapter chapter = (BookChapter) activity.chapters.get(position);

		// Read state 0 is refused with a toast. The zero-based chapter number is shown plus one,
		// so chapter 4 is shown as 5; the +1L keeps the sum a long.
		if (chapter.getReadState() == 0)
		{
			activity.showToast(activity.getResources().getString(R.string.the)
                    + (chapter.getChapter() + 1L) + activity.getResources().getString(R.string.unread_chapter));
		}
		else if(chapter.getReadState() == 1
                || chapter.getReadState() == 2)
		{    
			// From mode 0 the catalogue closes and opens PreReadStoryActivity. From mode 1 it only
			// records the chosen index and closes. States other than 0, 1 and 2, and other modes,
			// do nothing.
			if (CatalogueActivity.whereFrom == 0)
			{
				activity.finish();
                // lastWhereFrom is static, so the chosen book index is still held after finish()
                // ends this activity.
                CatalogueActivity.lastWhereFrom = chapter.getBookindex();
                final Bundle bundle = new Bundle();
                bundle.putLong("book_id", activity.bookId);
                bundle.putString("bookname", activity.bookName);
                bundle.putInt("BOOK_READTYPE", 0);
                // BOOK_CHAPTER carries the total chapter count, not the clicked position.
                bundle.putInt("BOOK_CHAPTER", activity.chapters.size());
                activity.openActivityWithExtras(PreReadStoryActivity.class, bundle);
            }
			else if (CatalogueActivity.whereFrom == 1)
			{
				CatalogueActivity.lastWhereFrom = chapter.getBookindex();
				activity.finish();
			}
		}
		
	}

}
