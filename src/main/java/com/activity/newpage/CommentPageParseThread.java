/*
 * Parses the first page of comments off the main thread into a new CommentActivity.comments list,
 * then sends message 0 so uiHandler passes that list to setComments. Each top-level reply becomes
 * a RecommendBean whose HTML is rendered through CommentImageGetter, which downloads images on
 * this thread. ReplyReply children are gathered into the bean's replies with a
 * CommentReplyAdapter. Unlike the next-page parser, this thread fills the list directly instead of
 * posting each add.
 */
package com.activity.newpage;

import android.text.Html;

import com.adapter.newpage.CommentReplyAdapter;
import com.quarevex.homepage.data.RecommendBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CommentActivity 初始评论数据解析线程：
 * 从 JSON 响应中提取评论列表及嵌套回复数据，
 * 构建 RecommendBean 和 CommentReplyAdapter 供列表展示使用。
 *
 * <p>核心逻辑：
 * 1. 创建新的空 comments 列表。
 * 2. 解析根 JSON：读取 reply 数组和 ReplyCount。
 * 3. 逐条评论构建 RecommendBean：解析评论自身字段 + 用 CommentImageGetter 解析 HTML 内容中的图片。
 * 4. 解析评论的嵌套回复（ReplyReply 字段）：构建 RecommendBean 列表和 CommentReplyAdapter。
 * 5. 解析完成通过 commentHandler 发送消息 0。</p>
 */
class CommentPageParseThread extends Thread {
    final String json;
    final CommentPageCallback callback;

    CommentPageParseThread(CommentPageCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        super.run();
        try {
            // The new list is assigned before parsing, so earlier comments are dropped even if the
            // JSON that follows fails to parse.
            callback.activity.comments = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(this.json);
            JSONArray replyArray = jsonObject.getJSONArray("reply");
            // Total comment count, which CommentScrollListener compares with comments.size(). For
            // example, ReplyCount 45 with 20 beans loaded leaves more to fetch.
            callback.activity.page = jsonObject.getInt("ReplyCount");

            // 逐条解析顶层评论
            for (int replyIndex = 0; replyIndex < replyArray.length(); replyIndex++) {
                RecommendBean recommendBean = new RecommendBean();
                JSONObject replyJson = (JSONObject) replyArray.get(replyIndex);
                // The root-level Page is copied into each bean, and CommentLoadMoreRunnable later
                // sends the last bean's page as the next request argument.
                recommendBean.page = jsonObject.getInt("Page");
                recommendBean.replyCount = jsonObject.getInt("ReplyCount");
                recommendBean.id = replyJson.getInt("ID");
                recommendBean.bookId = replyJson.getLong("BookID");
                recommendBean.account = replyJson.getString("Account");
                recommendBean.nickName = replyJson.getString("NickName");
                recommendBean.cover = replyJson.getString("Cover");
                recommendBean.replyAccount = replyJson.getString("ReplyAccount");
                recommendBean.replyNickName = replyJson.getString("ReplyNickName");
                recommendBean.replyCover = replyJson.getString("ReplyCover");
                recommendBean.context = replyJson.getString("Context");
                // 用 CommentImageGetter 将 HTML 中的图片 URL 加载为可显示的 Drawable
                recommendBean.spannedContext = Html.fromHtml(recommendBean.context, new CommentImageGetter(this), null);
                recommendBean.createTime = replyJson.getString("CreateTime");
                // 解析嵌套回复——如果存在 ReplyReply 字段
                if (replyJson.has("ReplyReply") && !replyJson.isNull("ReplyReply")) {
                    JSONArray replyReplyArray = replyJson.getJSONArray("ReplyReply");
                    for (int subIndex = 0; subIndex < replyReplyArray.length(); subIndex++) {
                        RecommendBean sub = new RecommendBean();
                        JSONObject subJson = (JSONObject) replyReplyArray.get(subIndex);
                        sub.page = jsonObject.getInt("Page");
                        sub.replyCount = jsonObject.getInt("ReplyCount");
                        // Nested replies use lowercase keys and reply_id, unlike the capitalised
                        // keys of top-level replies. Keys are case-sensitive.
                        sub.id = subJson.getInt("id");
                        sub.account = subJson.getString("account");
                        sub.nickName = subJson.getString("nickname");
                        sub.cover = subJson.getString("cover");
                        sub.context = subJson.getString("context");
                        sub.createTime = subJson.getString("createtime");
                        sub.replyId = subJson.getLong("reply_id");
                        recommendBean.replies.add(sub);
                    }
                    // 创建嵌套回复适配器——如果该评论下有回复
                    recommendBean.replyAdapter = new CommentReplyAdapter(callback.activity, recommendBean.replies);
                }
                callback.activity.comments.add(recommendBean);
            }
            // Reached only when the loop completes. A JSONException skips it, so setComments is
            // not called after a failed parse.
            callback.activity.uiHandler.sendEmptyMessage(0); // 切换到主线程更新 UI
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
