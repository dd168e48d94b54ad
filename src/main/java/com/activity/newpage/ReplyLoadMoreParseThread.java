/*
 * Parses a load-more reply response on its own thread. Each replys entry becomes a RecommendBean,
 * with its HTML rendered through LoadMoreImageGetter, and is posted to uiHandler to be appended to
 * recommends. Message 1 then hides the footer.
 */
package com.activity.newpage;

import android.text.Html;

import com.quarevex.homepage.data.RecommendBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReplyLoadMoreParseThread extends Thread {
    final ReplyListCallback owner;
    final String json;

    ReplyLoadMoreParseThread(ReplyListCallback replyListCallback, String response) {
        this.owner = replyListCallback;
        this.json = response;
    }

    @Override
    public void run() {
        super.run();
        try {
            JSONObject responseObject = new JSONObject(json);
            // A missing or null replys array adds nothing, but message 1 is still sent.
            if (responseObject.has("replys") && !responseObject.isNull("replys")) {
                JSONArray replys = responseObject.getJSONArray("replys");
                for (int i = 0; i < replys.length(); i++) {
                    RecommendBean recommendBean = new RecommendBean();
                    JSONObject reply = (JSONObject) replys.get(i);
                    // page and replycount belong to the whole response and are copied into every
                    // bean. LoadMoreDelayTask reads page from the last bean.
                    recommendBean.page = responseObject.getInt("page");
                    recommendBean.replyCount = responseObject.getInt("replycount");
                    // 以上为评论回复的总消息
                    recommendBean.id = reply.getInt("id");
                    recommendBean.account = reply.getString("account");
                    recommendBean.nickName = reply.getString("nickname");
                    recommendBean.cover = reply.getString("cover");
                    recommendBean.context = reply.getString("context");
                    // Html.fromHtml calls the image getter for each img tag, so images are
                    // downloaded here, one after another.
                    recommendBean.spannedContext = Html.fromHtml(
                            recommendBean.context,
                            new LoadMoreImageGetter(this),
                            null);
                    recommendBean.createTime = reply.getString("createtime");
                    recommendBean.replyId = reply.getLong("reply_id");
                    // add data on the UI thread, where the adapter reads the list
                    owner.activity.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            owner.activity.recommends.add(recommendBean);
                        }
                    });
                }
            }
            // Queued after all the add Runnables on the same handler, so it is handled after them.
            owner.activity.uiHandler.sendEmptyMessage(1);
        } catch (JSONException e) {
            // A JSONException stops parsing; beans already posted stay, and message 1 is not sent.
            e.printStackTrace();
        }
    }
}
