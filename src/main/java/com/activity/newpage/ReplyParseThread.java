/*
 * Parses a reply list JSON into RecommendBean objects on its own thread and then signals the
 * activity's handler. A new list is put on the activity first. Each top-level reply becomes a bean
 * whose HTML text is turned into a Spanned, and nested replies become child beans with their own
 * adapter. Message 0 is sent only after the whole array has been parsed.
 */
package com.activity.newpage;

import android.text.Html;

import com.adapter.newpage.CommentReplyAdapter;
import com.quarevex.homepage.data.RecommendBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReplyParseThread extends Thread {
    final ReplyListCallback2 callback;
    final String json;
    ReplyParseThread(ReplyListCallback2 callback, String json) {
        this.callback = callback;
        this.json = json;
    }
    @Override
    public void run() {
        super.run();
        try {
            // The list is replaced before parsing, so a JSONException leaves a partial list on the
            // activity and sends no message.
            callback.activity.recommendBeans = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("reply");
            for (int i = 0; i < array.length(); i++) {
                RecommendBean bean = new RecommendBean();
                JSONObject object = (JSONObject) array.get(i);
                // Page and ReplyCount are read from the top level on every pass, so all beans from
                // one response carry the same two values.
                bean.page = jsonObject.getInt("Page");
                bean.replyCount = jsonObject.getInt("ReplyCount");
                bean.id = object.getInt("ID");
                bean.bookId = object.getLong("BookID");
                bean.account = object.getString("Account");
                bean.nickName = object.getString("NickName");
                bean.cover = object.getString("Cover");
                bean.replyAccount = object.getString("ReplyAccount");
                bean.replyNickName = object.getString("ReplyNickName");
                bean.replyCover = object.getString("ReplyCover");
                bean.context = object.getString("Context");
                // fromHtml calls HtmlImageGetter for each img tag, so every image is downloaded
                // here before the next field is read; a failed image gives a null drawable.
                bean.spannedContext = Html.fromHtml(bean.context, new HtmlImageGetter(this), null);
                bean.createTime = object.getString("CreateTime");
                // With 3 nested entries the bean gets 3 children and one adapter over them; a
                // missing or null ReplyReply sets neither here.
                if (object.has("ReplyReply") && !object.isNull("ReplyReply")) {
                    JSONArray reply = object.getJSONArray("ReplyReply");
                    for (int j = 0; j < reply.length(); j++) {
                        RecommendBean bean1 = new RecommendBean();
                        JSONObject object1 = (JSONObject) reply.get(j);
                        // Nested replies use lower-case keys and keep context as raw text, with no
                        // Spanned form.
                        bean1.id = object1.getInt("id");
                        bean1.account = object1.getString("account");
                        bean1.nickName = object1.getString("nickname");
                        bean1.cover = object1.getString("cover");
                        bean1.context = object1.getString("context");
                        bean1.createTime = object1.getString("createtime");
                        bean1.replyId = object1.getLong("reply_id");
                        bean.replies.add(bean1);
                    }
                    bean.replyAdapter = new CommentReplyAdapter(callback.activity, bean.replies);
                }
                callback.activity.recommendBeans.add(bean);
            }
            callback.activity.handler.sendEmptyMessage(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
