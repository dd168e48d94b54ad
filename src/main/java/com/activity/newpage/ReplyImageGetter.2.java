package com.activity.newpage;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.utils.Util;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an inline image for refreshed reply HTML and scales its intrinsic size through dip2px.
 * Any exception returns null instead of throwing.
 */
class ReplyImageGetter implements Html.ImageGetter {
    final ReplyRefreshParseThread parent;
    ReplyImageGetter(ReplyRefreshParseThread asyncInner) {
        this.parent = asyncInner;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable temp;
        try {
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
