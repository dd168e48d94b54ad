/*
 * Routes taps on the home page's category grid: the last cell opens CategoryActivity, and any
 * other cell opens CategoryDetailActivity for the category at that position, passing its id and
 * name as extras.
 */
package com.quarevex.homepage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.activity.newpage.CategoryActivity;
import com.activity.newpage.CategoryDetailActivity;
import com.quarevex.homepage.data.CategoryView;

/** 分类点击事件 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    /** 外部类 */
    final HomePageFragment fragment;

    /** 构造器 */
    CategoryItemClickListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell is chosen by position alone, whatever it holds; with 8 categories,
        // position 7 opens CategoryActivity and positions 0 to 6 open details.
        if (this.fragment.categories.size() - 1 == position) {
            Intent intent = new Intent();
            intent.setClass(this.fragment.activity, CategoryActivity.class);
            this.fragment.startActivity(intent);
        } else {
            CategoryView category = this.fragment.categories.get(position);

            Intent intent = new Intent();
            // Concatenating with "" passes both values as Strings whatever their field types; a
            // null name would arrive as the text "null".
            intent.putExtra("pageid", "" + category.id);
            intent.putExtra("module_name", "" + category.name);
            intent.setClass(this.fragment.activity, CategoryDetailActivity.class);
            this.fragment.startActivity(intent);
        }
    }
}
