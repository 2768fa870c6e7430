/*
 * Opens the shared web-page screen on a fixed agriculture video list; newIntent only fills the
 * TITLE and URL extras that the parent activity reads in onCreate.
 */
package com.talvovan.caishitong.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 农业视频，沿用网页浏览界面
 */
public class AgricultureVideoActivity extends TalvovanWebActivity {

    public static void newIntent(Context context) {
        Intent intent = new Intent(context, AgricultureVideoActivity.class);
        intent.putExtra(TITLE, "农业视频");
        intent.putExtra(URL, "http://203.0.113.1:80/jsnw/plus/list.php?tid=27");
        context.startActivity(intent);
    }
}
