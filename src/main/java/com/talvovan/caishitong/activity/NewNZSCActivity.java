/*
 * Shows a fixed menu of eight farm-supply categories in a two-column grid below a full-width
 * header, then tells the user in a long toast that the page's functions are not yet open. onCreate
 * fills the item list before building the RecyclerView, because the adapter is constructed with
 * that list and the header view.
 */
package com.talvovan.caishitong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.adapter.NZSCAdapter;
import com.talvovan.caishitong.model.Grid;

import java.util.ArrayList;
import java.util.List;

public class NewNZSCActivity extends TalvovanActivity {

    private RecyclerView recyclerView;
    private NZSCAdapter mAdapter;
    private List<Grid> mData;
    private View header;

    /**
     * Starts the screen with no extras, since nothing on this screen reads intent data.
     */
    public static void newIntent(Context from) {
        Intent intent = new Intent(from, NewNZSCActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);

        initTitleBarBack();
        setTitle("农资商城");
        initData();
        initView();
    }

    /**
     * Items are added in the order they are handed to the adapter, and the third Grid argument is
     * left empty for every entry.
     */
    private void initData() {
        mData = new ArrayList<>();
        Grid g1 = new Grid(R.drawable.icon_nzsc_zhongzizhongmiao, "种子种苗", "");
        Grid g2 = new Grid(R.drawable.icon_nzsc_nongyebaoxian, "农业保险", "");
        Grid g3 = new Grid(R.drawable.icon_nzsc_huafei, "化肥", "");
        Grid g4 = new Grid(R.drawable.icon_nzsc_jinrongxindai, "金融信贷", "");
        Grid g5 = new Grid(R.drawable.icon_nzsc_shebeizhuangbei, "设施装备", "");
        Grid g6 = new Grid(R.drawable.icon_nzsc_nongyao, "农药", "");
        Grid g7 = new Grid(R.drawable.icon_nzsc_nongzizixun, "农资资讯", "");
        Grid g8 = new Grid(R.drawable.icon_expert_more, "更多", "");

        mData.add(g1);
        mData.add(g2);
        mData.add(g3);
        mData.add(g4);
        mData.add(g5);
        mData.add(g6);
        mData.add(g7);
        mData.add(g8);
    }

    @Override
    protected void initView() {
        header = LayoutInflater.from(mContext).inflate(R.layout.item_nzsc_header, null);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAdapter = new NZSCAdapter(mContext, header, mData);

        // The grid has two columns. Example: for a position the adapter reports as header, the
        // lookup returns the span count 2, so the header fills the row; each category returns 1,
        // so two categories share each row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.isHeader(position) ?
                        gridLayoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // The toast is shown every time the view is built, after the adapter is attached, so the
        // grid still appears behind it.
        Toast.makeText(mContext, "此页面所有功能暂未开放,敬请期待!",Toast.LENGTH_LONG).show();
    }

}
