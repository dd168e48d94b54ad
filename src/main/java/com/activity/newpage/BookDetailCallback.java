/*
 * Turns the book detail response into a new BookDesc for NewBookDescActivity and then starts the
 * page's follow-up work. Fields from the nested book object and from the top level are copied in.
 * The result is shared through BookPreRead and mirrored into the activity's own book fields. Only
 * after that are the detail views bound and the comment, flower, book info and detail requests
 * sent. A JSONException at any key drops the rest, so a malformed response triggers no follow-up
 * call.
 */
package com.activity.newpage;

import com.book.BookPreRead;
import com.quarevex.homepage.data.BookDesc;
import com.utils.LogUtil;
import com.utils.Util;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class BookDetailCallback extends StringCallback {
    final NewBookDescActivity activity;
    BookDetailCallback(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError(Call call, Exception e) {
        // On failure only the stack trace is printed; bookDesc is not replaced and no follow-up
        // request is sent.
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            // bookDesc is replaced before parsing begins, so a missing key leaves the activity
            // holding a partly filled object instead of the previous one.
            activity.bookDesc = new BookDesc();
            JSONObject jsonObject = new JSONObject(response);
            // basepath sits at the top level beside book, not inside it.
            activity.bookDesc.basePath = jsonObject.getString("basepath");
            JSONObject bookObject = jsonObject.getJSONObject("book");
            activity.bookDesc.id = bookObject.getInt("id");
            activity.bookDesc.name = bookObject.getString("name");
            activity.bookDesc.authorAccount = bookObject.getString("author_account");
            activity.bookDesc.authorNickname = bookObject.getString("author_nickname");
            activity.bookDesc.authorCover = bookObject.getString("author_cover");
            activity.bookDesc.type = bookObject.getInt("type");
            activity.bookDesc.state = bookObject.getInt("state");
            activity.bookDesc.cover = bookObject.getString("cover");
            activity.bookDesc.wxCover = bookObject.getString("wxcover");
            activity.bookDesc.hot = bookObject.getLong("hot");
            activity.bookDesc.share = bookObject.getInt("share");
            activity.bookDesc.desc = bookObject.getString("desc");
            activity.bookDesc.label = bookObject.getString("label");
            activity.bookDesc.size = bookObject.getLong("size");
            activity.bookDesc.version = bookObject.getInt("version");
            activity.bookDesc.publish = bookObject.getInt("publish");
            activity.bookDesc.love = bookObject.getLong("love");
            activity.bookDesc.reply = bookObject.getLong("reply");
            activity.bookDesc.flowers = bookObject.getLong("flowers");
            activity.bookDesc.collections = bookObject.getLong("collections");
            activity.bookDesc.chapter = bookObject.getInt("chapter");
            activity.bookDesc.price = bookObject.getString("price");
            activity.bookDesc.updateTime = bookObject.getLong("updatetime");
            activity.bookDesc.createTime = bookObject.getLong("createtime");
            activity.bookDesc.review = bookObject.getInt("review");
            activity.bookDesc.reviewTime = bookObject.getInt("reviewtime");
            activity.bookDesc.reviewAccount = bookObject.getString("reviewaccount");
            activity.bookDesc.chapterNum = bookObject.getInt("chapternum");
            activity.bookDesc.reviewChapter = bookObject.getInt("reviewchapter");
            activity.bookDesc.reviewVersion = bookObject.getInt("reviewversion");
            activity.bookDesc.style = bookObject.getString("style");
            activity.bookDesc.compress = bookObject.getInt("compress");
            activity.bookDesc.encryptPolicy = bookObject.getInt("EncryptPolicy");
            activity.bookDesc.cryptoId = bookObject.getInt("cryptoid");
            activity.bookDesc.music = bookObject.getString("music");
            activity.bookDesc.order = bookObject.getInt("order");
            activity.bookDesc.isNew = bookObject.getInt("isnew");
            activity.bookDesc.isOnline = bookObject.getInt("isonline");
            activity.bookDesc.sign = bookObject.getInt("sign");
            activity.bookDesc.signTime = bookObject.getLong("signtime");
            activity.bookDesc.guide = bookObject.getString("guide");
            activity.bookDesc.penName = bookObject.getString("penname");
            activity.bookDesc.isShare = bookObject.getInt("isshare");
            activity.bookDesc.recommend = bookObject.getInt("recommend");
            // Rating, its weight, time_limit, the string updatetime and words come from the
            // top-level object. updatetime exists in both places: a long inside book, kept as
            // updateTime, and a string here, kept as updateTimeStr.
            activity.bookDesc.rating = jsonObject.getDouble("dmoney");
            activity.bookDesc.ratingWeight = jsonObject.getDouble("money");
            activity.bookDesc.timeLimit = jsonObject.getBoolean("time_limit");
            activity.bookDesc.updateTimeStr = jsonObject.getString("updatetime");
            activity.bookDesc.words = jsonObject.getInt("words");
            // BookPreRead receives this same instance, so later changes through either reference
            // are seen by both.
            BookPreRead.getInstance().desc = activity.bookDesc;
            activity.bookAccount = activity.bookDesc.authorAccount;
            activity.bookName = activity.bookDesc.name;
            activity.bookCover = activity.bookDesc.cover;
            activity.bookCryptoId = activity.bookDesc.cryptoId;
            activity.bookCompress = activity.bookDesc.compress;
            activity.chapter = activity.bookDesc.chapter;
            // Binding comes after every field is set, so the views see the fully filled object.
            activity.bindBookDetail();
            activity.loadComments(5, 0, activity.bookId);
            activity.sendFlowerRequest(activity.bookId);
            // This request is sent only for a logged-in user. Integer.parseInt needs bookId to be
            // a plain decimal string, and a NumberFormatException is not caught by the
            // JSONException handler.
            if (Util.isLogin()) {
                activity.requestBookInfo((long) Integer.parseInt(activity.bookId));
            }
            activity.requestBookDetailHttp();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
