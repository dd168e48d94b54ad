/*
 * Parses a follow-up page of comments off the main thread and appends the resulting RecommendBean
 * objects to CommentActivity.comments. Each top-level reply's HTML is rendered through
 * ReplyImageGetter2, which downloads images on this thread. ReplyReply children are collected
 * under a CommentReplyAdapter. Each add is posted to uiHandler and followed by message 1, so the
 * list changes only on the main thread, before updateList runs.
 */
package com.activity.newpage;

import android.text.Html;

import com.adapter.newpage.CommentReplyAdapter;
import com.quarevex.homepage.data.RecommendBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CommentActivity 评论分页数据解析线程：
 * 与 CommentPageParseThread 基本一致，区别在于：
 * - 不新建 comments 列表，而是向已有列表追加
 * - 通过 commentHandler 发送消息 1
 *
 * <p>核心逻辑：
 * 1. 解析根 JSON：提取 reply 数组和 ReplyCount。
 * 2. 逐条解析评论字段，用 ReplyImageGetter2 解析 HTML 中的图片。
 * 3. 解析嵌套评论的 ReplyReply 字段，构建子 RecommendBean 列表。
 * 4. 解析完成后发送消息 1。</p>
 */
class CommentNextPageParseThread extends Thread {
    final String json;

    final CommentNextPageCallback callback;

    CommentNextPageParseThread(CommentNextPageCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        super.run();
        try {
            JSONObject jsonObject = new JSONObject(this.json);
            JSONArray jsonArray = jsonObject.getJSONArray("reply");
            // activity.page holds the total comment count from ReplyCount. CommentScrollListener
            // compares it with comments.size() to decide whether more pages remain.
            callback.activity.page = jsonObject.getInt("ReplyCount");
            // 逐条解析顶层评论——包括嵌套的子评论
            for (int replyIndex = 0; replyIndex < jsonArray.length(); replyIndex++) {
                RecommendBean commentBean = new RecommendBean();
                JSONObject replyJson = (JSONObject) jsonArray.get(replyIndex);
                // Page and ReplyCount come from the root object, so every bean in one response
                // carries the same values. CommentLoadMoreRunnable reads page from the last bean
                // as the next request's argument.
                commentBean.page = jsonObject.getInt("Page");
                commentBean.replyCount = jsonObject.getInt("ReplyCount");
                commentBean.id = replyJson.getInt("ID");
                commentBean.bookId = replyJson.getLong("BookID");
                commentBean.account = replyJson.getString("Account");
                commentBean.nickName = replyJson.getString("NickName");
                commentBean.cover = replyJson.getString("Cover");
                commentBean.replyAccount = replyJson.getString("ReplyAccount");
                commentBean.replyNickName = replyJson.getString("ReplyNickName");
                commentBean.replyCover = replyJson.getString("ReplyCover");
                commentBean.context = replyJson.getString("Context");
                // Html.fromHtml calls the getter for each img tag during this call, so every image
                // fetch finishes here before the bean is queued.
                commentBean.spannedContext = Html.fromHtml(commentBean.context, new ReplyImageGetter2(this), null);
                commentBean.createTime = replyJson.getString("CreateTime");
                // 解析嵌套的子评论——如果存在 ReplyReply 字段
                if (replyJson.has("ReplyReply") && !replyJson.isNull("ReplyReply")) {
                    JSONArray replyReplyArray = replyJson.getJSONArray("ReplyReply");
                    for (int subIndex = 0; subIndex < replyReplyArray.length(); subIndex++) {
                        RecommendBean sub = new RecommendBean();
                        JSONObject subJson = (JSONObject) replyReplyArray.get(subIndex);
                        sub.page = jsonObject.getInt("Page");
                        sub.replyCount = jsonObject.getInt("ReplyCount");
                        sub.id = subJson.getInt("id");
                        sub.account = subJson.getString("account");
                        sub.nickName = subJson.getString("nickname");
                        sub.cover = subJson.getString("cover");
                        sub.context = subJson.getString("context");
                        sub.createTime = subJson.getString("createtime");
                        sub.replyId = subJson.getLong("reply_id");
                        commentBean.replies.add(sub);
                    }
                    commentBean.replyAdapter = new CommentReplyAdapter(callback.activity, commentBean.replies);
                }
                // 在主线程追加，适配器在那里读列表
                callback.activity.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.activity.comments.add(commentBean);
                    }
                });
            }
            // Posted Runnables and messages go into one queue in send order, so message 1 is
            // handled only after every add above has run.
            callback.activity.uiHandler.sendEmptyMessage(1); // 更新分页评论列表
        } catch (JSONException e) {
            // A failure midway still lets the beans already posted be appended, but message 1 is
            // never sent.
            e.printStackTrace();
        }
    }
}
