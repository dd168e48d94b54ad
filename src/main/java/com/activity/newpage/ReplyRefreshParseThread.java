/*
 * Rebuilds CommentReplayActivity's reply state from a fresh response for CommentResponseCallback.
 * It sets pageIndex from replycount and turns each replys entry into a RecommendBean, with HTML
 * rendered through ReplyImageGetter. Each bean is added to recommends directly from this thread.
 */
package com.activity.newpage;

import android.text.Html;

import com.quarevex.homepage.data.RecommendBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a refreshed reply page off the main thread. It replaces the activity's list and then
 * posts message 0 to uiHandler.
 */
class ReplyRefreshParseThread extends Thread {

    final String json;
    final CommentResponseCallback owner;

    ReplyRefreshParseThread(CommentResponseCallback outer, String json) {
        this.owner = outer;
        this.json = json;
    }

    @Override
    public void run() {
        super.run();
        try {
            // Swapped before parsing, so old replies are dropped even if the JSON proves invalid.
            owner.activity.recommends = new ArrayList<>();
            JSONObject responseObject = new JSONObject(json);
            // ReplyListScrollListener compares this total with recommends.size() to decide whether
            // more pages remain. A missing key throws here, which leaves the new list empty.
            owner.activity.pageIndex = responseObject.getInt("replycount");
            if (responseObject.has("replys") && !responseObject.isNull("replys")) {
                JSONArray replys = responseObject.getJSONArray("replys");
                for (int i = 0; i < replys.length(); i++) {
                    RecommendBean recommendBean = new RecommendBean();
                    JSONObject reply = (JSONObject) replys.get(i);
                    // page is copied into every bean. LoadMoreDelayTask reads it from the last
                    // bean to request the next page.
                    recommendBean.page = responseObject.getInt("page");
                    recommendBean.replyCount = responseObject.getInt("replycount");
                    // 以上为评论回复的总消息
                    recommendBean.id = reply.getInt("id");
                    recommendBean.account = reply.getString("account");
                    recommendBean.nickName = reply.getString("nickname");
                    recommendBean.cover = reply.getString("cover");
                    recommendBean.context = reply.getString("context");
                    recommendBean.spannedContext = Html.fromHtml(
                            recommendBean.context,
                            new ReplyImageGetter(this),
                            null);
                    recommendBean.createTime = reply.getString("createtime");
                    recommendBean.replyId = reply.getLong("reply_id");
                    // Unlike ReplyLoadMoreParseThread, beans are added from this thread rather
                    // than posted to uiHandler.
                    owner.activity.recommends.add(recommendBean);
                }
            }
            // Sent only after the whole array parses. On a JSONException no message is sent, and
            // recommends keeps whatever was added before the error.
            owner.activity.uiHandler.sendEmptyMessage(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
