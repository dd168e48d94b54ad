/*
 * When the book cover finishes loading, turns the image in iconImageView into a blurred background
 * for mainLayout. Start, failure and cancel are ignored, so a failed load leaves the background
 * unchanged.
 */
package com.activity.newpage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class BannerImageLoadListener implements ImageLoadingListener {
    final NewBookDescActivity activity;

    BannerImageLoadListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The bitmap comes from iconImageView's current drawable rather than the loadedImage
        // argument, and the unblurred copy is kept in activity.blurBitmap.
        activity.blurBitmap = NewBookDescActivity.drawableToBitmap(activity.iconImageView.getDrawable());
        BitmapDrawable blueBitmapDrawable = new BitmapDrawable(NewBookDescActivity.blurBitmap(activity.blurBitmap, activity));
        activity.mainLayout.setBackgroundDrawable(blueBitmapDrawable);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
