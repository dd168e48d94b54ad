/*
 * Handles a tap on a search suggestion by its keywordtype: 0 asks the hosting SearchActivity to
 * show author results for the keyword, 1 opens the book's detail screen, 3 asks the activity to
 * run the search, and other types do nothing.
 */
package com.adapter.newpage;

import android.content.Intent;
import android.view.View;

import com.activity.newpage.NewBookDescActivity;
import com.activity.newpage.SearchActivity;
import com.bean.SearchResultBean;

class SearchAssociateClickListener implements View.OnClickListener {
	
	final SearchResultBean bean;
	final SearchAssociateAdapter adapter;
	
	SearchAssociateClickListener(SearchAssociateAdapter adapter, SearchResultBean bean) {
		this.adapter = adapter;
		this.bean = bean;
	}
	
	@Override
	public void onClick(View v) {
		// Types 0 and 3 cast the adapter's context to SearchActivity, so the adapter must be
		// created with that activity as its context.
		if (bean.keywordtype == 0) {
			((SearchActivity)adapter.context).openAuthorResult(bean.keyword, bean.keywordtype);
        } else if (bean.keywordtype == 1) {
        	Intent intent = new Intent();
            intent.putExtra("book_id", bean.bookId + "");
            intent.putExtra("BOOK_READTYPE", 0);
            intent.putExtra("BOOK_OPEN_TYPE", 4);
            intent.setClass(adapter.context,
                    NewBookDescActivity.class);
            adapter.context.startActivity(intent);
        } else if (bean.keywordtype == 3) {
        	((SearchActivity) adapter.context).submitSearch();
        }
	}
}
