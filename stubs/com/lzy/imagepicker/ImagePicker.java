// Stand-in for ImagePicker of the imagepicker library (com.lzy.imagepicker), which no registry serves.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * 图片选择器的配置
 */
public class ImagePicker {

    /** 选好图片时的返回码 */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** 选中图片列表（ArrayList<ImageItem>）的key */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    private ImageLoader imageLoader;

    private ImagePicker() {
    }

    /** 获取单例 */
    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    /** 获取图片加载器 */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** 设置图片加载器 */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
