/*
 * Supplies images for Html.fromHtml by fetching each img source URL directly and sizing the
 * drawable in pixels from its intrinsic size with Util.dip2px, using the reply activity as
 * context.
 */
package com.activity.newpage;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.utils.Util;

import java.io.InputStream;
import java.net.URL;

class HtmlImageGetter implements Html.ImageGetter {
    final ReplyParseThread parser;
    HtmlImageGetter(ReplyParseThread parser) {
        this.parser = parser;
    }
    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable;
        try {
            URL url = new URL(source);
            InputStream is = (InputStream) url.getContent();

            drawable = Drawable.createFromStream(is, "src");
            drawable.setBounds(0, 0, Util.dip2px(drawable.getIntrinsicWidth(), parser.callback.activity),
                    Util.dip2px(drawable.getIntrinsicHeight(), parser.callback.activity));
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            drawable = null;
        }
        return drawable;
    }
}
