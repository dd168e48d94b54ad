/*
 * Receives the downloaded book cover and stores it in activity.bookBitmap, resized through
 * Util.scaleBitmap with 72.0 by 72.0. A failed download is logged and leaves the field unchanged.
 */
package com.activity.bookInfo;

import android.graphics.Bitmap;

import com.utils.LogUtil;
import com.utils.Util;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

class CoverBitmapCallback extends BitmapCallback {
    final BookDescActivity activity;

    CoverBitmapCallback(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e) {
        LogUtil.logDebug("=============download failed");
        e.printStackTrace();
    }

    @Override
    public void onResponse(Bitmap response) {
        LogUtil.logDebug("=============download success");
        activity.bookBitmap = response;
        // A null response is stored as is and the resize is skipped.
        if (activity.bookBitmap != null) {
            activity.bookBitmap = Util.scaleBitmap(activity.bookBitmap,
                    72.0, 72.0);
        }
    }
}
