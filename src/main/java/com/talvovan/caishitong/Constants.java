/*
 * Holds the fixed option lists shown in choice fields and two base addresses; server() and
 * weather() read a system property on every call and fall back to the built-in address when it is
 * unset.
 */
package com.talvovan.caishitong;

/**
 * 常量
 */
public class Constants {
    //是否
    public static final String[] BOOL = new String[]{"是", "否"};
    //性别
    public static final String[] SEX = new String[]{"男", "女"};
    //包装方式
    public static final String[] PACKAGE_STYLE = new String[]{"散装", "箱装", "袋装", "筐装"};
    //产品特点
    public static final String[] FEATURE = new String[]{"普通", "绿色", "有机", "无公害"};

    /**
     * 服务器地址，系统属性caishitong.server可改
     */
    public static String server() {
        return System.getProperty("caishitong.server", "http://203.0.113.10:18060");
    }

    /**
     * 天气服务地址，系统属性caishitong.weather可改
     */
    public static String weather() {
        return System.getProperty("caishitong.weather", "http://api.map.baidu.com");
    }
}
