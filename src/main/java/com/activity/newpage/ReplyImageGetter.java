/*
 * Html.fromHtml calls getDrawable synchronously for each img source, so the network fetch below
 * runs on whichever thread does the HTML parse and blocks it until the image has been read.
 */
package com.activity.newpage;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.utils.Util;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an inline image for reply HTML (the comment shown at the top of CommentReplayActivity,
 * and refreshed reply HTML parsed by ReplyRefreshParseThread) and scales its intrinsic size
 * through dip2px. Any exception returns null instead of throwing.
 */
class ReplyImageGetter implements Html.ImageGetter {


    final CommentReplayActivity activity;
    final ReplyRefreshParseThread parent;

    ReplyImageGetter(CommentReplayActivity activity) {
        this.activity = activity;
        this.parent = null;
    }

    ReplyImageGetter(ReplyRefreshParseThread asyncInner) {
        this.parent = asyncInner;
        this.activity = asyncInner.owner.activity;
    }

    @Override
    public Drawable getDrawable(String url) {
        try {
            // getContent opens a blocking connection; if this runs on Android's main thread, the
            // resulting exception is caught and null is returned.
            InputStream is = (InputStream) new URL(url).getContent();
            Drawable d = Drawable.createFromStream(is, "src");
            // Without setBounds the drawable would keep empty bounds and draw nothing; here both
            // sides are the intrinsic size passed through Util.dip2px with the activity as
            // context.
            d.setBounds(0, 0, Util.dip2px(d.getIntrinsicWidth(), activity) , Util.dip2px(d.getIntrinsicHeight(),activity) );
            is.close();
            return d;
        } catch (Exception e) {
            return null;
        }
    }
}
