/*
 * Shows the expert guide screen with a working back button. Its click handler opens the server's
 * login page in an external browser, outside the app.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talvovan.caishitong.R;

/**
 * 专家指南
 */
public class ExpertGuideActivity extends TalvovanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_guide);

        initTitleBarBack();
        setTitle("专家指南");
    }

    @Override
    protected void initView() {

    }

    /**
     * Takes a View so it matches the click-handler signature. The URL is rebuilt from
     * Constants.server() on every click.
     */
    public void completeInfo(View view){
        //用外部浏览器打开登录页
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.server() + "/cst_pt/appJsp/login.jsp")));
    }
}
