// Stands in for the GlideImageLoader that youth banner users write (com.youth.banner.loader.GlideImageLoader), on glide 3.7.0.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads each banner image with Glide. */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
