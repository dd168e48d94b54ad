/*
 * Fills CategoryActivity's grid from a labels response. Each label object becomes a CategoryView
 * appended to activity.categories, and then a new CategoryAdapter over that list is set on
 * gridView. onError only prints the trace and leaves the grid untouched.
 */
package com.activity.newpage;

import com.adapter.newpage.CategoryAdapter;
import com.quarevex.homepage.data.CategoryView;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CategoryActivity 标签分类列表加载回调：
 * 解析响应中的 labels 数组，
 * 构建 CategoryView 列表并绑定到 CategoryAdapter 展示。
 *
 * <p>核心逻辑：
 * 1. onError() 直接打印异常堆栈。
 * 2. onResponse() 逐条解析 labels 数组：读取 id/cover/label/labelorder/shelves，
 *    构建 CategoryView 添加到 activity.categories。
 * 3. 解析结束后（无论是否出错）new CategoryAdapter 绑定 gridView 并 notifyDataSetChanged。</p>
 */
class CategoryLoadCallback extends StringCallback {
    final CategoryActivity activity;

    CategoryLoadCallback(CategoryActivity categoryActivity) {
        activity = categoryActivity;
    }

    @Override
    public void onError(okhttp3.Call call, Exception exception) {
        exception.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject json = new JSONObject(response);
            // A missing labels key throws before any item is added. The adapter is still built
            // afterwards over whatever categories already held.
            JSONArray jsonArray = json.getJSONArray("labels");
            // 逐条构建 CategoryView 列表
            for (int labelIndex = 0; labelIndex < jsonArray.length(); labelIndex++) {
                JSONObject labelJson = jsonArray.getJSONObject(labelIndex);
                CategoryView categoryView = new CategoryView();
                categoryView.id = labelJson.getLong("id");
                categoryView.cover = labelJson.getString("cover");
                categoryView.name = labelJson.getString("label");
                categoryView.position = labelJson.getInt("labelorder");
                categoryView.shelves = labelJson.getInt("shelves");
                // Every category parsed here gets requestType 0.
                categoryView.requestType = 0;
                // Appends without clearing, so a second response adds its labels after those of
                // the first.
                activity.categories.add(categoryView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs outside the try, so it follows both full and partial parsing; if a label fails
        // midway, the labels parsed before it are still displayed.
        activity.adapter = new CategoryAdapter(activity, activity.categories);
        activity.gridView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }
}
