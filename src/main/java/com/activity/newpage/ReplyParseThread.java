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
            callback.activity.recommendBeans = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("reply");
            for (int i = 0; i < array.length(); i++) {
                RecommendBean bean = new RecommendBean();
                JSONObject object = (JSONObject) array.get(i);
                bean.a = jsonObject.getInt("Page");
                bean.b = jsonObject.getInt("ReplyCount");
                bean.d = object.getInt("ID");
                bean.e = object.getLong("BookID");
                bean.f = object.getString("Account");
                bean.g = object.getString("NickName");
                bean.h = object.getString("Cover");
                bean.i = object.getString("ReplyAccount");
                bean.j = object.getString("ReplyNickName");
                bean.k = object.getString("ReplyCover");
                bean.l = object.getString("Context");
                bean.t = Html.fromHtml(bean.l, new HtmlImageGetter(this), null);
                bean.n = object.getString("CreateTime");
                if (object.has("ReplyReply") && !object.isNull("ReplyReply")) {
                    JSONArray reply = object.getJSONArray("ReplyReply");
                    for (int j = 0; j < reply.length(); j++) {
                        RecommendBean bean1 = new RecommendBean();
                        JSONObject object1 = (JSONObject) reply.get(j);
                        bean1.d = object1.getInt("id");
                        bean1.f = object1.getString("account");
                        bean1.g = object1.getString("nickname");
                        bean1.h = object1.getString("cover");
                        bean1.l = object1.getString("context");
                        bean1.n = object1.getString("createtime");
                        bean1.c = object1.getLong("reply_id");
                        bean.r.add(bean1);
                    }
                    bean.s = new CommentReplyAdapter(callback.activity, bean.r);
                }
                callback.activity.recommendBeans.add(bean);
            }
            callback.activity.mainHandler.sendEmptyMessage(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
