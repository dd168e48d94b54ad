/*
 * Fills the home-page category grid from a "labels" response. Each label becomes a CategoryView
 * with requestType 0 and is appended to fragment.categories. For page 0 only, two local tiles
 * follow: a free tile (id -1, requestType 1) and a more tile (requestType 2). After parsing, even
 * a failed parse, a new HomePageCategoryAdapter over the whole list is set on the grid.
 */
package com.quarevex.homepage;

import com.adapter.newpage.HomePageCategoryAdapter;
import com.quarevex.homepage.data.CategoryView;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页分类列表回调
 */
class CategoryListCallback extends StringCallback {
    final HomePageFragment fragment;
    /**
     * Page number of the request. Only 0 adds the two extra tiles.
     */
    final int pageIndex;

    CategoryListCallback(HomePageFragment fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // If this key is missing, the catch skips both the label loop and the extra tiles, but
            // the grid is still rebuilt below.
            JSONArray jsonArray = jsonObject.getJSONArray("labels");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject labeljsonObject = jsonArray.getJSONObject(i);
                CategoryView category = new CategoryView();
                // A missing key in any label aborts that label, all later labels and the page-0
                // extras.
                category.id = labeljsonObject.getLong("id");
                category.cover = labeljsonObject.getString("cover");
                category.name = labeljsonObject.getString("label");
                category.position = labeljsonObject.getInt("labelorder");
                category.shelves = labeljsonObject.getInt("shelves");
                category.requestType = 0;
                fragment.categories.add(category);
            }

            // The extras are appended after the server labels, so they come last in the list, with
            // positions 8 and 9.
            if (pageIndex == 0) {
                CategoryView category1 = new CategoryView();
                category1.id = -1;
                category1.name = fragment.getString(R.string.free_of_charge);
                category1.position = 8;
                category1.shelves = 1;
                category1.requestType = 1;
                fragment.categories.add(category1);

                CategoryView category2 = new CategoryView();
                // This tile keeps the default id of 0.
                category2.name=fragment.getString(R.string.more);
                category2.position = 9;
                category2.shelves = 1;
                category2.requestType = 2;
                fragment.categories.add(category2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the grid always gets a fresh adapter over whatever categories
        // were collected, including earlier calls' entries.
        fragment.categoryAdapter = new HomePageCategoryAdapter(fragment.activity, fragment.categories);
        fragment.categoryGrid.setAdapter(fragment.categoryAdapter);
        fragment.categoryAdapter.notifyDataSetChanged();
    }


}
