// Stand-in for loader.ImageLoader of the imagepicker library (com.lzy.imagepicker), which no registry serves.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 图片选择器的图片加载
 */
public interface ImageLoader {

    /** 把path的图片按给定宽高显示到imageView */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
