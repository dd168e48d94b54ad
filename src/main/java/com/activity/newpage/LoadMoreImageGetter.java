/*
 * Supplies drawables for img tags in reply HTML parsed by ReplyLoadMoreParseThread. Each image is
 * downloaded synchronously on that thread.
 */
package com.activity.newpage;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.utils.Util;

import java.io.InputStream;
import java.net.URL;

class LoadMoreImageGetter implements Html.ImageGetter {
    final ReplyLoadMoreParseThread parent;
    LoadMoreImageGetter(ReplyLoadMoreParseThread asyncInner) {
        this.parent = asyncInner;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable temp;
        try {
            // Bounds are converted from dip to pixels using the owning activity. Any failure while
            // fetching or decoding the image, including a null drawable hitting setBounds, returns
            // null.
            InputStream is = (InputStream) new URL(source).getContent();
            temp = Drawable.createFromStream(is, "src");
            temp.setBounds(0, 0, Util.dip2px(temp.getIntrinsicWidth(), parent.owner.activity),
                    Util.dip2px(temp.getIntrinsicHeight(), parent.owner.activity));
            is.close();
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }

}
