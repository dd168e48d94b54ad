/*
 * Opens NewBookDescActivity for a tapped search result, found in moduleInfos by its list position.
 */
package com.activity.newpage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarevex.homepage.data.HomePageModuleInfo;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchResultItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes moduleInfos directly, so the list must have no header rows, and every
        // element must be a HomePageModuleInfo for the cast to succeed.
        HomePageModuleInfo moduleInfo = (HomePageModuleInfo) activity.moduleInfos.get(position);
        // The keywordtype 9 placeholder added when no books were found opens nothing.
        if (moduleInfo.keywordtype != 9) {
            Intent intent = new Intent();
            intent.putExtra("book_id", "" + moduleInfo.BookID);
            intent.putExtra("BOOK_READTYPE", 0);
            intent.putExtra("BOOK_OPEN_TYPE", 4);
            intent.setClass(activity, NewBookDescActivity.class);
            activity.startActivity(intent);
        }
    }
}
