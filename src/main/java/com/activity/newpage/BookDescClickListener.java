/*
 * Opens another NewBookDescActivity for the book held in desc when its view is tapped.
 */
package com.activity.newpage;

import android.content.Intent;
import android.view.View;

import com.quarevex.homepage.data.BookDesc;

class BookDescClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;
    final BookDesc desc;

    BookDescClickListener(NewBookDescActivity activity, BookDesc desc) {
        this.activity = activity;
        this.desc = desc;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // book_id is passed as a String built from desc.id, with read type 0 and open type 4, the
        // same extras the search result list sends.
        intent.putExtra("book_id", "" + desc.id);
        intent.putExtra("BOOK_READTYPE", 0);
        intent.putExtra("BOOK_OPEN_TYPE", 4);
        intent.setClass(activity, NewBookDescActivity.class);
        activity.startActivity(intent);
    }
}
