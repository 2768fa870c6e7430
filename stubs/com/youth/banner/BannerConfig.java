// Stand-in for BannerConfig of the banner library (com.youth.banner), which no registry serves.
package com.youth.banner;

/**
 * 轮播图配置
 */
public class BannerConfig {

    /** 指示器靠右 */
    public static final int RIGHT = 7;
}
