/*
 * Adapts the banner library's image callback to Glide, so each slide's path, whether a resource id
 * or an address, is loaded into its ImageView.
 */
package com.talvovan.caishitong;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图图片加载（Glide），path为图片资源id或地址
 */
public class BannerGlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
