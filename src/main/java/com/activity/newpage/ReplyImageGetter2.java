/*
 * Html.ImageGetter used by CommentNextPageParseThread. getDrawable downloads the image at the
 * given URL on the calling thread and sets its bounds by passing the intrinsic width and height
 * through Util.dip2px, with the activity as context.
 */
package com.activity.newpage;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.utils.Util;

import java.io.InputStream;
import java.net.URL;

/**
 * CommentActivity 评论 HTML 图片加载器（分页版）：
 * 与 CommentImageGetter 逻辑相同，区别在于持有的是 CommentNextPageParseThread。
 * 实现 Html.ImageGetter，将 HTML 评论中的 img 标签 URL 加载为 Drawable。
 */
class ReplyImageGetter2 implements Html.ImageGetter {
    final CommentNextPageParseThread parseThread;

    ReplyImageGetter2(CommentNextPageParseThread parseThread) {
        this.parseThread = parseThread;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        try {
            InputStream inputStream = (InputStream) new URL(source).getContent();
            drawable = Drawable.createFromStream(inputStream, "src");
            drawable.setBounds(0, 0, Util.dip2px(drawable.getIntrinsicWidth(), parseThread.callback.activity),
                    Util.dip2px(drawable.getIntrinsicHeight(), parseThread.callback.activity));
            inputStream.close();
        } catch (Exception e) {
            // Any failure yields null for that image, including an undecodable stream, where
            // createFromStream returns null and setBounds then throws.
            drawable = null;
        }
        return drawable;
    }
}
