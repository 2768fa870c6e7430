// Stand-in for loader.ImageLoader of the banner library (com.youth.banner), which no registry serves.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图的图片加载
 */
public abstract class ImageLoader {

    /** 把path指向的图片显示到imageView */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
