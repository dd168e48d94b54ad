/*
 * Downloads a book cover bitmap for the activity and keeps a copy scaled by Util.scaleBitmap to 72
 * by 72, logging success or failure.
 */
package com.activity.newpage;

import android.graphics.Bitmap;

import com.utils.LogUtil;
import com.utils.Util;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

class CoverBitmapCallback extends BitmapCallback {
    final NewBookDescActivity activity;
    CoverBitmapCallback(NewBookDescActivity activity) {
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
        activity.coverBitmap = response;
        // A null bitmap is stored as it is and not scaled; on error coverBitmap is not touched at
        // all.
        if (activity.coverBitmap != null) {
            activity.coverBitmap = Util.scaleBitmap(activity.coverBitmap, 72.0, 72.0);
        }
    }
}
