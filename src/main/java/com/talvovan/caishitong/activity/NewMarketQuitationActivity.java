/*
 * Market-information menu that maps nine tiles to a title and, for four of them, a server page
 * opened in TalvovanWebActivity; the other five only show the under-construction toast. onCreate
 * sets up the title bar with a back button, then binds every tile to the single onClick handler,
 * which picks the title and address by view id.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talvovan.caishitong.R;

/**
 * 市场行情界面
 */
public class NewMarketQuitationActivity extends TalvovanActivity implements View.OnClickListener {
    /**
     * Starts this screen without passing extras.
     */
    public static void newIntent(Context context){
        Intent intent = new Intent(context, NewMarketQuitationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_quitation_new);
        initTitleBarBack();
        setTitle("市场行情");
        initView();
        setListener();
    }

    @Override
    protected void initView() {
    }

    /**
     * Each id registered here needs a case in onClick; without one, a tap leaves url empty and
     * nothing happens.
     */
    private void setListener(){
        findViewById(R.id.ll_mrhq).setOnClickListener(this);
        findViewById(R.id.ll_gdbj).setOnClickListener(this);
        findViewById(R.id.ll_ljfx).setOnClickListener(this);
        findViewById(R.id.ll_jgyc).setOnClickListener(this);
        findViewById(R.id.ll_sczs).setOnClickListener(this);
        findViewById(R.id.ll_qsfx).setOnClickListener(this);
        findViewById(R.id.ll_zdyj).setOnClickListener(this);
        findViewById(R.id.ll_hqzx).setOnClickListener(this);
        findViewById(R.id.ll_jsjy).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        String title = "";
        String url = "";
        switch (v.getId()){
            case R.id.ll_mrhq:
                title = "每日行情";
                url = Constants.server() + "/cst_pt/crawler/doCrawlerMap.do";
                break;
            case R.id.ll_gdbj:
                title = "各地报价";
                url = Constants.server() + "/cst_pt/crawler/dohnCrawlerMap.do";
                break;
            case R.id.ll_ljfx:
                title = "量价分析";
                Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_jgyc:
                title = "价格预测";
                Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_sczs:
                title = "市场走势";
                url = Constants.server() + "/cst_pt/crawler/marketBe.do";
                break;
            case R.id.ll_qsfx:
                title = "趋势分析";
                url = Constants.server() + "/cst_pt/total/getZX_TJAll.do";
                break;
            case R.id.ll_zdyj:
                title = "涨跌预警";
                Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_hqzx:
                title = "行情资讯";
                Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_jsjy:
                title = "技术建议";
                Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
                break;
        }
        // An empty url means "no page": the toast cases leave it empty, so only the four cases
        // that assign an address open the web screen. For example, ll_mrhq opens 每日行情 at the
        // daily-market address on the server.
        if (!TextUtils.isEmpty(url)){
            TalvovanWebActivity.newIntent(mContext, title, url);
        }
    }
}
