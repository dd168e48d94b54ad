package com.activity.newpage;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.utils.Util;

import java.io.InputStream;
import java.net.URL;

class ReplyImageGetter implements Html.ImageGetter {


    final CommentReplayActivity activity;

    ReplyImageGetter(CommentReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public Drawable getDrawable(String url) {
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            Drawable d = Drawable.createFromStream(is, "src");
            d.setBounds(0, 0, Util.dip2px(d.getIntrinsicWidth(), activity) , Util.dip2px(d.getIntrinsicHeight(),activity) );
            is.close();
            return d;
        } catch (Exception e) {
            return null;
        }
    }
}
