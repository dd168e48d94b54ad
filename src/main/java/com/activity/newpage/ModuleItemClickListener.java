/*
 * Opens NewBookDescActivity for the tapped row, taking the book from activity.moduleInfos by
 * position.
 */
package com.activity.newpage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarevex.homepage.data.HomePageModuleInfo;

class ModuleItemClickListener implements AdapterView.OnItemClickListener {
    final ModuleDetailActivity activity;

    ModuleItemClickListener(ModuleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes moduleInfos directly, so list rows must line up one to one with
        // that list.
        HomePageModuleInfo info = activity.moduleInfos.get(position);
        // 跳转到书籍详情页
        Intent intent = new Intent();
        // The book id is sent as a String, with BOOK_READTYPE 0 and BOOK_OPEN_TYPE 4 as fixed
        // ints.
        intent.putExtra("book_id", info.BookID + "");
        intent.putExtra("BOOK_READTYPE", 0);
        intent.putExtra("BOOK_OPEN_TYPE", 4);
        intent.setClass(activity, NewBookDescActivity.class);
        activity.startActivity(intent);
    }
}
