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
            JSONArray array = jsonObject.getJSONArray("booklist");
            for (int i = 0; i < array.length(); i++) {
                BookDesc item = new BookDesc();
                JSONObject object = (JSONObject) array.get(i);
                item.b = object.getInt("id");
                item.c = object.getString("name");
                item.d = object.getString("author_account");
                item.e = object.getString("author_nickname");
                item.f = object.getString("author_cover");
                item.g = object.getInt("type");
                item.h = object.getInt("state");
                item.i = object.getString("cover");
                item.n = object.getString("label");
                item.j = object.getString("wxcover");
                item.k = object.getLong("hot");
                item.l = object.getInt("share");
                item.m = object.getString("desc");
                item.o = object.getLong("size");
                item.p = object.getInt("version");
                item.q = object.getInt("publish");
                item.r = object.getLong("love");
                item.s = object.getLong("reply");
                item.t = object.getLong("flowers");
                item.u = object.getLong("collections");
                item.v = object.getInt("chapter");
                item.w = object.getString("price");
                item.x = object.getLong("updatetime");
                item.y = object.getLong("createtime");
                item.z = object.getInt("review");
                item.A = object.getInt("reviewtime");
                item.B = object.getString("reviewaccount");
                item.C = object.getInt("chapternum");
                item.D = object.getInt("reviewchapter");
                item.E = object.getInt("reviewversion");
                item.F = object.getString("style");
                item.G = object.getInt("compress");
                item.H = object.getInt("EncryptPolicy");
                item.I = object.getInt("cryptoid");
                item.J = object.getString("music");
                item.K = object.getInt("order");
                item.L = object.getInt("isnew");
                item.M = object.getInt("isonline");
                item.N = object.getInt("sign");
                item.O = object.getLong("signtime");
                item.P = object.getString("guide");
                item.Q = object.getString("penname");
                item.R = object.getInt("isshare");
                item.S = object.getInt("recommend");
                activity.randomBooks.add(item);
            }
            activity.bindRecommendImages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
