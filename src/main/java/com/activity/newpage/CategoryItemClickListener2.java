/*
 * Opens NewBookDescActivity for the tapped book, indexing activity.books directly by the clicked
 * position.
 */
package com.activity.newpage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarevex.homepage.data.BookDesc;

/**
 * CategoryDetailActivity 图书列表单项点击监听器：
 * 用户点击图书列表项时，跳转到 NewBookDescActivity 展示图书详情。
 *
 * <p>核心逻辑：
 * 1. 从 activity.books 获取点击位置的 BookDesc。
 * 2. 构建 Intent，putExtra book_id、BOOK_READTYPE=0、BOOK_OPEN_TYPE=4。
 * 3. 跳转 NewBookDescActivity。</p>
 */
class CategoryItemClickListener2 implements AdapterView.OnItemClickListener {
    final CategoryDetailActivity activity;

    CategoryItemClickListener2(CategoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        BookDesc bookDesc = (BookDesc) activity.books.get(position);
        Intent intent = new Intent();
        // The id goes out as a String extra, while BOOK_READTYPE and BOOK_OPEN_TYPE are int
        // extras, so the receiving screen must read each with the matching type.
        intent.putExtra("book_id", "" + bookDesc.id);
        intent.putExtra("BOOK_READTYPE", 0);
        intent.putExtra("BOOK_OPEN_TYPE", 4);
        intent.setClass(activity, NewBookDescActivity.class);
        activity.startActivity(intent);
    }
}
