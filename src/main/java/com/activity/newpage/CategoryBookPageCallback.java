/*
 * Parses a paged category book response into BookDesc entries appended to
 * CategoryDetailActivity.books, then leaves the display refresh to activity.updateList. Unlike the
 * book-list callback, it also calls updateList on a network error, so the activity hears back on
 * both paths. The page and count written here feed CategoryDetailScrollListener, which compares
 * books.size() with count before asking for another page.
 */
package com.activity.newpage;

import com.quarevex.homepage.data.BookDesc;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CategoryDetailActivity 图书分页加载回调：
 * 解析方式与 CategoryBookListCallback 相同——
 * 解析 {@code {"page":N,"bookcount":M,"booklist":[...]}} 响应，
 * 将图书数据填充到 activity.books 列表，区别在于最后通过 activity.updateList() 刷新显示。
 *
 * <p>核心逻辑：
 * 1. onError() 打印异常，并通过 activity.updateList() 收起加载脚、恢复加载。
 * 2. onResponse() 更新 activity.page/count，解析图书列表：逐条读取 BookDesc 各字段后添加到 activity.books，
 *    通过 activity.updateList() 刷新显示。</p>
 */
class CategoryBookPageCallback extends StringCallback {
    final CategoryDetailActivity activity;

    CategoryBookPageCallback(CategoryDetailActivity categoryDetailActivity) {
        activity = categoryDetailActivity;
    }

    @Override
    public void onError(okhttp3.Call call, Exception exception) {
        // On failure, books, page and count are left as they were, and updateList is still called
        // so the activity learns the attempt ended.
        exception.printStackTrace();
        activity.updateList();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject json = new JSONObject(response);
            activity.page = json.getInt("page");
            // Each response replaces count. For example, with count 45 and 40 books loaded, the
            // scroll listener may still request one more page, but at 45 books it stops.
            activity.count = json.getInt("bookcount");
            // If booklist is missing or null, page and count still change and nothing is appended,
            // but updateList() is still called.
            if (json.has("booklist") && !json.isNull("booklist")) {
                JSONArray booklist = json.getJSONArray("booklist");
                // 逐条解析图书字段，构建 BookDesc 添加到 activity.books
                for (int bookIndex = 0; bookIndex < booklist.length(); bookIndex++) {
                    BookDesc bookDesc = new BookDesc();
                    // A non-object element fails this cast with ClassCastException, which is not
                    // the JSONException caught below.
                    JSONObject bookJson = (JSONObject) booklist.get(bookIndex);
                    // Any missing key throws JSONException. Books appended earlier from this page
                    // remain, updateList is not reached, and the exception is only printed.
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
                    // Keys are case-sensitive, and this mixed-case key must match the response
                    // exactly.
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
                    // Adds on top of the earlier pages, because activity.books is never cleared in
                    // this callback.
                    activity.books.add(bookDesc);
                }
            }
            activity.updateList(); // 通过刷新方法更新列表显示
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
