/*
 * Opens CategoryDetailActivity for the tapped category, passing its id and name as the string
 * extras "pageid" and "module_name".
 */
package com.activity.newpage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarevex.homepage.data.CategoryView;

class CategoryItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final CategoryActivity activity;

    CategoryItemClickListener(CategoryActivity categoryactivity)
    {
        activity = categoryactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // The row position indexes categories directly, so the list must show no header rows ahead
        // of the categories.
        CategoryView categoryview = (CategoryView)activity.categories.get(i);
        Intent intent = new Intent();
        // Appending to an empty builder turns the id into text; a null name would become the text
        // "null".
        intent.putExtra("pageid", (new StringBuilder()).append("").append(categoryview.id).toString());
        intent.putExtra("module_name", (new StringBuilder()).append("").append(categoryview.name).toString());
        intent.setClass(activity, CategoryDetailActivity.class);
        activity.startActivity(intent);
    }
}
