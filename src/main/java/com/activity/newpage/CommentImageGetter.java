package com.activity.newpage;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.utils.Util;

import java.io.InputStream;
import java.net.URL;

/**
 * CommentActivity HTML 图片加载器：
 * 实现 Html.ImageGetter，在解析评论 HTML 内容时，
 * 同步下载 img 标签中的 URL 为 Drawable，并通过 Util.dip2px() 换算边界。
 *
 * <p>核心逻辑：
 * 1. getDrawable(url)：通过 URL 获取输入流 → 创建 Drawable → 用 Util.dip2px() 设置边界。
 * 2. 任何异常均返回 null。</p>
 */
class CommentImageGetter implements Html.ImageGetter {
    final CommentPageParseThread parseThread;

    CommentImageGetter(CommentPageParseThread parseThread) {
        this.parseThread = parseThread;
    }

    /**
     * Html.fromHtml calls this on the parse thread for each img tag, and the download is
     * synchronous. Any failure returns null, including a stream that createFromStream cannot
     * decode: it returns null, setBounds then throws, and the catch handles it.
     */
    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        try {
            InputStream inputStream = (InputStream) new URL(source).getContent();
            drawable = Drawable.createFromStream(inputStream, "src");
            drawable.setBounds(0, 0, Util.dip2px(
                            drawable.getIntrinsicWidth(), parseThread.callback.activity),
                    Util.dip2px(drawable.getIntrinsicHeight(), parseThread.callback.activity));
            inputStream.close();
        } catch (Exception e) {
            drawable = null;
        }
        return drawable;
    }
}
