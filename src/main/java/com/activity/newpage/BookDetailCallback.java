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
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            activity.bookDesc = new BookDesc();
            JSONObject jsonObject = new JSONObject(response);
            activity.bookDesc.a = jsonObject.getString("basepath");
            JSONObject bookObject = jsonObject.getJSONObject("book");
            activity.bookDesc.b = bookObject.getInt("id");
            activity.bookDesc.c = bookObject.getString("name");
            activity.bookDesc.d = bookObject.getString("author_account");
            activity.bookDesc.e = bookObject.getString("author_nickname");
            activity.bookDesc.f = bookObject.getString("author_cover");
            activity.bookDesc.g = bookObject.getInt("type");
            activity.bookDesc.h = bookObject.getInt("state");
            activity.bookDesc.i = bookObject.getString("cover");
            activity.bookDesc.j = bookObject.getString("wxcover");
            activity.bookDesc.k = bookObject.getLong("hot");
            activity.bookDesc.l = bookObject.getInt("share");
            activity.bookDesc.m = bookObject.getString("desc");
            activity.bookDesc.n = bookObject.getString("label");
            activity.bookDesc.o = bookObject.getLong("size");
            activity.bookDesc.p = bookObject.getInt("version");
            activity.bookDesc.q = bookObject.getInt("publish");
            activity.bookDesc.r = bookObject.getLong("love");
            activity.bookDesc.s = bookObject.getLong("reply");
            activity.bookDesc.t = bookObject.getLong("flowers");
            activity.bookDesc.u = bookObject.getLong("collections");
            activity.bookDesc.v = bookObject.getInt("chapter");
            activity.bookDesc.w = bookObject.getString("price");
            activity.bookDesc.x = bookObject.getLong("updatetime");
            activity.bookDesc.y = bookObject.getLong("createtime");
            activity.bookDesc.z = bookObject.getInt("review");
            activity.bookDesc.A = bookObject.getInt("reviewtime");
            activity.bookDesc.B = bookObject.getString("reviewaccount");
            activity.bookDesc.C = bookObject.getInt("chapternum");
            activity.bookDesc.D = bookObject.getInt("reviewchapter");
            activity.bookDesc.E = bookObject.getInt("reviewversion");
            activity.bookDesc.F = bookObject.getString("style");
            activity.bookDesc.G = bookObject.getInt("compress");
            activity.bookDesc.H = bookObject.getInt("EncryptPolicy");
            activity.bookDesc.I = bookObject.getInt("cryptoid");
            activity.bookDesc.J = bookObject.getString("music");
            activity.bookDesc.K = bookObject.getInt("order");
            activity.bookDesc.L = bookObject.getInt("isnew");
            activity.bookDesc.M = bookObject.getInt("isonline");
            activity.bookDesc.N = bookObject.getInt("sign");
            activity.bookDesc.O = bookObject.getLong("signtime");
            activity.bookDesc.P = bookObject.getString("guide");
            activity.bookDesc.Q = bookObject.getString("penname");
            activity.bookDesc.R = bookObject.getInt("isshare");
            activity.bookDesc.S = bookObject.getInt("recommend");
            activity.bookDesc.Y = jsonObject.getDouble("dmoney");
            activity.bookDesc.Z = jsonObject.getDouble("money");
            activity.bookDesc.V = jsonObject.getBoolean("time_limit");
            activity.bookDesc.W = jsonObject.getString("updatetime");
            activity.bookDesc.X = jsonObject.getInt("words");
            BookPreRead.getInstance().desc = activity.bookDesc;
            activity.bookAccount = activity.bookDesc.d;
            activity.bookName = activity.bookDesc.c;
            activity.bookCover = activity.bookDesc.i;
            activity.bookCryptoId = activity.bookDesc.I;
            activity.bookCompress = activity.bookDesc.G;
            activity.chapter = activity.bookDesc.v;
            activity.bindBookDetail();
            activity.loadComments(5, 0, activity.bookId);
            activity.sendFlowerRequest(activity.bookId);
            if (Util.isLogin()) {
                activity.requestBookInfo((long) Integer.parseInt(activity.bookId));
            }
            activity.requestBookDetailHttp();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
