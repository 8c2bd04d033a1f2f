/*
 * Banner image loader that treats each banner item as an Ad and loads its image URL into the view
 * with Glide; any other item type throws ClassCastException.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.dranevex.android.cloudrefund.bean.Ad;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Ad ad = (Ad)path;
        Glide.with(context).load(ad.getImg_url()).into(imageView);
    }

}
