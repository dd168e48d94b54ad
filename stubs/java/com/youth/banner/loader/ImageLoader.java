// Stands in for youth banner's com.youth.banner.loader.ImageLoader.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Shows one banner image (path is what was given to the banner: a URL, a resource id...). */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
