// Stand-in for bean.ImageItem of the imagepicker library (com.lzy.imagepicker), which no registry serves.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * 选中的图片
 */
public class ImageItem implements Serializable {

    /** 图片文件路径 */
    public String path;
}
