/*
 * Holder for one grid cell: an icon resource ID, a label and a link, set once in the constructor
 * and only read through getters afterwards.
 */
package com.talvovan.caishitong.model;

/**
 * 宫格项：图标、文字、链接
 */
public class Grid {
    private int imgRes; // 图标资源
    private String text; // 文字
    private String url; // 链接，无则为空串

    public Grid(int imgRes, String text, String url) {
        this.imgRes = imgRes;
        this.text = text;
        this.url = url;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
