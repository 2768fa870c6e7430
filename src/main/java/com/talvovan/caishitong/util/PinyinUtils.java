/*
 * Maps the first character of a string to an index header. An ASCII letter is uppercased, "1"
 * becomes 热门, and anything else, including empty or null input, becomes 定位.
 */
package com.talvovan.caishitong.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    // 获取汉字串拼音中第一个字母
    public static String getFirstLetter(String text)
    {
        String str;
        if (TextUtils.isEmpty(text)){
            return "定位";
        }
        str = text.substring(0, 1); // 截取第一个字
        Pattern pattern = Pattern.compile("^[A-Za-z]+$"); // 正则表达式
        if(pattern.matcher(str).matches()) {
            str = str.toUpperCase();
        }else if("0".equals(str)){
            str = "定位";
        }else if("1".equals(str)){
            str = "热门";
        }else {
            str = "定位";
        }
        return str;
    }

}
