/*
 * Parses a booklist response into BookDesc items, appends each to the activity's randomBooks and
 * then asks the activity to bind the recommendation images. Each element is read with the same
 * book keys the detail response uses, without top-level extras such as rating or word count. A
 * JSONException ends the loop and skips binding.
 */
package com.activity.newpage;

import com.quarevex.homepage.data.BookDesc;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BookListCallback extends StringCallback {
    final NewBookDescActivity activity;
    BookListCallback(NewBookDescActivity activity) {
        this.activity = activity;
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
            // A missing booklist key throws before anything is added. An empty array adds nothing
            // but still reaches bindRecommendImages.
            JSONArray array = jsonObject.getJSONArray("booklist");
            for (int i = 0; i < array.length(); i++) {
                BookDesc item = new BookDesc();
                // The cast expects every element to be an object; any other element throws
                // ClassCastException, which the JSONException handler does not catch.
                JSONObject object = (JSONObject) array.get(i);
                item.id = object.getInt("id");
                item.name = object.getString("name");
                item.authorAccount = object.getString("author_account");
                item.authorNickname = object.getString("author_nickname");
                item.authorCover = object.getString("author_cover");
                item.type = object.getInt("type");
                item.state = object.getInt("state");
                item.cover = object.getString("cover");
                item.label = object.getString("label");
                item.wxCover = object.getString("wxcover");
                item.hot = object.getLong("hot");
                item.share = object.getInt("share");
                item.desc = object.getString("desc");
                item.size = object.getLong("size");
                item.version = object.getInt("version");
                item.publish = object.getInt("publish");
                item.love = object.getLong("love");
                item.reply = object.getLong("reply");
                item.flowers = object.getLong("flowers");
                item.collections = object.getLong("collections");
                item.chapter = object.getInt("chapter");
                item.price = object.getString("price");
                item.updateTime = object.getLong("updatetime");
                item.createTime = object.getLong("createtime");
                item.review = object.getInt("review");
                item.reviewTime = object.getInt("reviewtime");
                item.reviewAccount = object.getString("reviewaccount");
                item.chapterNum = object.getInt("chapternum");
                item.reviewChapter = object.getInt("reviewchapter");
                item.reviewVersion = object.getInt("reviewversion");
                item.style = object.getString("style");
                item.compress = object.getInt("compress");
                item.encryptPolicy = object.getInt("EncryptPolicy");
                item.cryptoId = object.getInt("cryptoid");
                item.music = object.getString("music");
                item.order = object.getInt("order");
                item.isNew = object.getInt("isnew");
                item.isOnline = object.getInt("isonline");
                item.sign = object.getInt("sign");
                item.signTime = object.getLong("signtime");
                item.guide = object.getString("guide");
                item.penName = object.getString("penname");
                item.isShare = object.getInt("isshare");
                item.recommend = object.getInt("recommend");
                // randomBooks is only appended to here, so a later response adds after the earlier
                // books: 3 present plus 4 arriving gives 7.
                activity.randomBooks.add(item);
            }
            // Binding runs once after the loop; if element 2 of 5 throws, elements 0 and 1 stay in
            // randomBooks but this call is skipped.
            activity.bindRecommendImages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
