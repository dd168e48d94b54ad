/*
 * Turns a category book-list response into BookDesc entries on the owning CategoryDetailActivity.
 * onResponse overwrites the activity's page and count, appends one BookDesc per booklist element
 * to activity.books, and then notifies the adapter. onError only prints the stack trace. The books
 * list and the adapter belong to the activity, so this callback adds to whatever the list already
 * holds, and the list grows with each successful response.
 */
package com.activity.newpage;

import com.quarevex.homepage.data.BookDesc;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CategoryDetailActivity 图书列表加载回调：
 * 解析 {@code {"page":N,"bookcount":M,"booklist":[...]}} 响应，
 * 将图书数据填充到 activity.books 列表并刷新适配器。
 *
 * <p>核心逻辑：
 * 1. onError() 直接打印异常。
 * 2. onResponse() 更新 activity.page/count，解析图书列表：逐条读取 BookDesc 各字段后添加到 activity.books，
 *    调用 adapter.notifyDataSetChanged()。</p>
 */
class CategoryBookListCallback extends StringCallback {
    final CategoryDetailActivity activity;

    CategoryBookListCallback(CategoryDetailActivity categoryDetailActivity) {
        activity = categoryDetailActivity;
    }

    @Override
    public void onError(okhttp3.Call call, Exception exception) {
        exception.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            // page and bookcount are read before booklist. A response that has those two keys but
            // no usable booklist still updates the activity's paging state, while a missing page
            // or bookcount throws JSONException and leaves everything unchanged.
            JSONObject json = new JSONObject(response);
            activity.page = json.getInt("page");
            activity.count = json.getInt("bookcount");
            // has plus isNull rejects both an absent key and a JSON null. In either case no book
            // is added and the adapter is not notified.
            if (json.has("booklist") && !json.isNull("booklist")) {
                JSONArray booklist = json.getJSONArray("booklist");
                // 逐条解析图书字段，构建 BookDesc 添加到 activity.books
                for (int bookIndex = 0; bookIndex < booklist.length(); bookIndex++) {
                    BookDesc bookDesc = new BookDesc();
                    // Each element is cast to JSONObject, and a non-object element throws
                    // ClassCastException, which the JSONException handler below does not catch.
                    JSONObject bookJson = (JSONObject) booklist.get(bookIndex);
                    // Every getInt, getLong and getString call throws JSONException on a missing
                    // key. So one absent field in book n ends the loop: books 0 to n-1 stay in
                    // activity.books, later books are not read, and notifyDataSetChanged is
                    // skipped.
                    bookDesc.id = bookJson.getInt("id");
                    bookDesc.name = bookJson.getString("name");
                    bookDesc.authorAccount = bookJson.getString("author_account");
                    bookDesc.authorNickname = bookJson.getString("author_nickname");
                    bookDesc.authorCover = bookJson.getString("author_cover");
                    bookDesc.type = bookJson.getInt("type");
                    bookDesc.state = bookJson.getInt("state");
                    bookDesc.cover = bookJson.getString("cover");
                    bookDesc.wxCover = bookJson.getString("wxcover");
                    bookDesc.hot = bookJson.getLong("hot");
                    bookDesc.share = bookJson.getInt("share");
                    bookDesc.desc = bookJson.getString("desc");
                    bookDesc.label = bookJson.getString("label");
                    bookDesc.size = bookJson.getLong("size");
                    bookDesc.version = bookJson.getInt("version");
                    bookDesc.publish = bookJson.getInt("publish");
                    bookDesc.love = bookJson.getLong("love");
                    bookDesc.reply = bookJson.getLong("reply");
                    bookDesc.flowers = bookJson.getLong("flowers");
                    bookDesc.collections = bookJson.getLong("collections");
                    bookDesc.chapter = bookJson.getInt("chapter");
                    bookDesc.price = bookJson.getString("price");
                    bookDesc.updateTime = bookJson.getLong("updatetime");
                    bookDesc.createTime = bookJson.getLong("createtime");
                    bookDesc.review = bookJson.getInt("review");
                    bookDesc.reviewTime = bookJson.getInt("reviewtime");
                    bookDesc.reviewAccount = bookJson.getString("reviewaccount");
                    bookDesc.chapterNum = bookJson.getInt("chapternum");
                    bookDesc.reviewChapter = bookJson.getInt("reviewchapter");
                    bookDesc.reviewVersion = bookJson.getInt("reviewversion");
                    bookDesc.style = bookJson.getString("style");
                    bookDesc.compress = bookJson.getInt("compress");
                    // Keys are case-sensitive. EncryptPolicy is the only mixed-case key read here
                    // and must match the response exactly.
                    bookDesc.encryptPolicy = bookJson.getInt("EncryptPolicy");
                    bookDesc.cryptoId = bookJson.getInt("cryptoid");
                    bookDesc.music = bookJson.getString("music");
                    bookDesc.order = bookJson.getInt("order");
                    bookDesc.isNew = bookJson.getInt("isnew");
                    bookDesc.isOnline = bookJson.getInt("isonline");
                    bookDesc.sign = bookJson.getInt("sign");
                    bookDesc.signTime = bookJson.getLong("signtime");
                    bookDesc.guide = bookJson.getString("guide");
                    bookDesc.penName = bookJson.getString("penname");
                    bookDesc.isShare = bookJson.getInt("isshare");
                    bookDesc.recommend = bookJson.getInt("recommend");
                    // Appends without clearing, so the same page delivered twice yields duplicate
                    // rows.
                    activity.books.add(bookDesc);
                }
                activity.adapter.notifyDataSetChanged(); // 刷新适配器显示新增数据
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
