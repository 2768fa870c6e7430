/*
 * Shows a web page inside the app: newIntent passes a title and address as extras, and onCreate
 * reads them, sets up the WebView and loads the address. Both the title bar's back button and the
 * system back key step back through the page history before leaving the screen.
 */
package com.talvovan.caishitong.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvovan.caishitong.R;

/**
 * 网页浏览
 */
public class TalvovanWebActivity extends TalvovanActivity {
    /**
     * Public so launchers such as AgricultureVideoActivity can fill the same extras.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";

    private WebView webView;
    private String title;
    private String url;

    /**
     * 打开网页
     *
     * @param title 标题栏文字
     * @param url   网页地址
     */
    public static void newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, TalvovanWebActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        getExtraData();
        initTitleBarBack();
        //标题栏返回键同样先在网页历史中后退
        setTitleBarLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(title);
        initView();
        // Loaded last because webView is only assigned in initView.
        webView.loadUrl(url);
    }

    /**
     * 获取额外数据
     */
    private void getExtraData() {
        title = getIntent().getStringExtra(TITLE);
        url = getIntent().getStringExtra(URL);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //链接在本页打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        // When the WebView has no history left, the default back handling closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
