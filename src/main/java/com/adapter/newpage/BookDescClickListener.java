/*
 * Opens the book detail screen for one home page module entry when its view is clicked, starting
 * NewBookDescActivity through the context held by the given HomePageAdapter.
 */
package com.adapter.newpage;

import android.content.Intent;
import android.view.View;

import com.activity.newpage.NewBookDescActivity;
import com.quarevex.homepage.data.HomePageModuleInfo;

class BookDescClickListener implements View.OnClickListener{
        final HomePageModuleInfo info;
	    final HomePageAdapter adapter;
        
	    BookDescClickListener(HomePageAdapter adapter ,HomePageModuleInfo info) {
	    	this.adapter = adapter;
            this.info = info;
        }
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The id travels as a String because an empty string is appended to BookID; the read
            // type 0 and open type 4 are the same for every click.
            intent.putExtra("book_id", info.BookID + "");
            intent.putExtra("BOOK_READTYPE", 0);
            intent.putExtra("BOOK_OPEN_TYPE", 4);
            intent.setClass(adapter.context,
                    NewBookDescActivity.class);
            adapter.context.startActivity(intent);
        }
    }
