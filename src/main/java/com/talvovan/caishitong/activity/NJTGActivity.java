/*
 * Shows a feature menu: a banner across the top and a two-column grid of ten tiles, each with an
 * icon, a title and a URL. onItemClick routes a tap by the tile's position in mData. It opens the
 * tile's URL in TalvovanWebActivity, starts a dedicated activity, or shows the "building" toast.
 * initData must run before initView because the adapter is built with mData.
 */
package com.talvovan.caishitong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talvovan.caishitong.BannerGlideImageLoader;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.adapter.Grid3Adapter;
import com.talvovan.caishitong.model.Grid;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NJTGActivity extends TalvovanActivity implements Grid3Adapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private Grid3Adapter gridAdapter;
    /**
     * The order items are added here fixes the positions that onItemClick switches on, so
     * reordering the tiles means changing those cases too.
     */
    private List<Grid> mData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_njtg);

        initTitleBarBack();
        setTitle("农技推广");

        initData();
        initView();
    }

    @Override
    protected void initView() {
        Banner banner = (Banner) findViewById(R.id.svp_ad);
        // Banner images are loaded through BannerGlideImageLoader, with the page indicator on the
        // right.
        banner.setImages(Arrays.asList(bannerImgs))
                .setImageLoader(new BannerGlideImageLoader())
                .setIndicatorGravity(BannerConfig.RIGHT)
                .start();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(Color.parseColor("#dbf3f1"));
        // setPadding takes pixels, so this inset changes with screen density.
        recyclerView.setPadding(50, 50, 50, 50);

        //GridLayoutManager对象
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        //recyclerView设置布局管理器
        recyclerView.setLayoutManager(gridLayoutManager);
        gridAdapter = new Grid3Adapter(mContext, mData);
        gridAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(gridAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();

        //设置图片以及文字
        Grid grid0 = new Grid(R.drawable.icon_njtg_jszx_new, "技术在线", "http://203.0.113.1:80/jsnw/ycxw/sixinjishu/xinji/");
        Grid grid1 = new Grid(R.drawable.icon_njtg_pzxx_new, "品种信息", "http://203.0.113.1:80/jsnw/ycxw/sixinjishu/xinpi/");
        Grid grid2 = new Grid(R.drawable.icon_njtg_gxms_new, "高效模式", "http://203.0.113.1:80/jsnw/ycxw/sixinjishu/xinmo/");
        // A tile with an empty URL never reaches the web activity: its position shows a toast or
        // starts a dedicated activity.
        Grid grid3 = new Grid(R.drawable.icon_njtg_nyzb_new, "农业装备", "");
        Grid grid4 = new Grid(R.drawable.icon_njtg_hyzx_new, "行业资讯", "http://203.0.113.1:80/jsnw/ycxw/chanyexinwen/hangyezixun/");
        // Position 5 starts AgricultureVideoActivity, so onItemClick never reads this URL.
        Grid grid5 = new Grid(R.drawable.icon_njtg_nysp_new, "农业视频", "http://203.0.113.1:80/jsnw/plus/list.php?tid=27");
        Grid grid6 = new Grid(R.drawable.icon_njtg_spzs_new, "视频展示", "http://203.0.113.1:80/jsnw/pxxt/zoujinxinnongcun/");
        Grid grid7 = new Grid(R.drawable.icon_njtg_zjzx_new, "专家在线", "");
        Grid grid8 = new Grid(R.drawable.icon_njtg_wytw_new, "我要提问", "");
        Grid grid9 = new Grid(R.drawable.icon_njtg_more_new, "更多内容", "");
        //添加到mData数据源
        mData.add(grid0);
        mData.add(grid1);
        mData.add(grid2);
        mData.add(grid3);
        mData.add(grid4);
        mData.add(grid5);
        mData.add(grid6);
        mData.add(grid7);
        mData.add(grid8);
        mData.add(grid9);
    }

    @Override
    public void onItemClick(int position) {
        // Cases match list positions, not titles. Positions 0, 1, 2, 4 and 6 open their URL in
        // TalvovanWebActivity.
        switch (position) {
            case 0:
                //技术在线
                TalvovanWebActivity.newIntent(mContext, mData.get(position).getText(), mData.get(position).getUrl());
                break;
            case 1:
                //品种信息
                TalvovanWebActivity.newIntent(mContext, mData.get(position).getText(), mData.get(position).getUrl());
                break;
            case 2:
                //高效模式
                TalvovanWebActivity.newIntent(mContext, mData.get(position).getText(), mData.get(position).getUrl());
                break;
            case 3:
                //农业装备
                Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
                break;
            case 4:
                //行业资讯
                TalvovanWebActivity.newIntent(mContext, mData.get(position).getText(), mData.get(position).getUrl());
                break;
            case 5:
                //农业视频
                AgricultureVideoActivity.newIntent(mContext);
                break;
            case 6:
                //视频展示
                TalvovanWebActivity.newIntent(mContext, mData.get(position).getText(), mData.get(position).getUrl());
                break;
            case 7:
                //专家在线
                NewExpertOnlineActivity.newIntent(mContext);
                break;
            case 8:
                //我要提问
                MyQuestionsActivity.newIntent(mContext);
                break;
            case 9:
                //更多内容
                Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
                break;
            // Positions outside 0 to 9 cannot come from this ten-item list. If they did, they
            // would do nothing.
            default:
                break;
        }
    }
}
