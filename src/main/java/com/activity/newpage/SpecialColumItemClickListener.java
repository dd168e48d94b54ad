/*
 * Opens NewBookDescActivity for the tapped special-column book. It passes its BookID as the string
 * extra "book_id" with fixed values 0 for BOOK_READTYPE and 4 for BOOK_OPEN_TYPE.
 */
package com.activity.newpage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarevex.homepage.data.HomePageModuleInfo;

class SpecialColumItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final SpecialColumActivity activity;

    SpecialColumItemClickListener(SpecialColumActivity specialcolumactivity)
    {
        activity = specialcolumactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // List positions include header rows, so their number is subtracted first. For example,
        // with one header, tapping position 3 opens moduleInfos.get(2).
        HomePageModuleInfo homepagemoduleinfo = (HomePageModuleInfo)activity.moduleInfos.get(i - activity.listView.getHeaderViewsCount());
        Intent intent = new Intent();
        intent.putExtra("book_id", (new StringBuilder()).append("").append(homepagemoduleinfo.BookID).toString());
        intent.putExtra("BOOK_READTYPE", 0);
        intent.putExtra("BOOK_OPEN_TYPE", 4);
        intent.setClass(activity, NewBookDescActivity.class);
        activity.startActivity(intent);
    }
}
