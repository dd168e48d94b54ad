/*
 * Receives a downloaded bitmap and stores it on the activity as shareBitmap, after
 * Util.scaleBitmap has resized it.
 */
package com.activity.read;

import android.graphics.Bitmap;

import com.utils.LogUtil;
import com.utils.Util;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

class CoverBitmapCallback extends BitmapCallback {
    final ReadStoryActivity activity;

    CoverBitmapCallback(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e) {
        // On failure shareBitmap is left unchanged; the error is only logged and printed.
        LogUtil.logDebug("=============download failed");
        e.printStackTrace();
    }

    @Override
    public void onResponse(Bitmap response) {
        LogUtil.logDebug("=============download success");
        // A null response overwrites any earlier shareBitmap with null. Only a non-null bitmap
        // goes to Util.scaleBitmap with 72.0, 72.0.
        activity.shareBitmap = response;
        if (activity.shareBitmap != null) {
            activity.shareBitmap = Util.scaleBitmap(activity.shareBitmap, 72.0, 72.0);
        }
    }
}
