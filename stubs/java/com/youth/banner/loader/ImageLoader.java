/*
 * Stand-in for banner 1.x's ImageLoader, written for this project from its caller
 * (utils/GlideImageLoader): makes the image view of a banner page and loads one of the banner's
 * images into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
