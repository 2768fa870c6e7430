/*
 * Shows a publish-succeeded page: a success image above a list of the published buy or sell items
 * passed in by the caller. The element class the caller passes picks which adapter draws the list.
 * The list is shown once, with pull refresh and load more turned off.
 */
package com.talvovan.caishitong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.adapter.NewBuyAdapter;
import com.talvovan.caishitong.adapter.NewSellAdapter;
import com.talvovan.caishitong.bean.response.BuyListResponse;
import com.talvovan.caishitong.bean.response.SellListResponse;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishResultActivity extends TalvovanActivity {

    private XRecyclerView xRecyclerView;
    private ImageView headerView;

    private List<BuyListResponse.Buy> buyList = new ArrayList<>();
    private List<SellListResponse.Sell> sellList = new ArrayList<>();

    private NewBuyAdapter buyAdapter;
    private NewSellAdapter sellAdapter;
    private Class clazz;
    private List list;
    private RecyclerView.Adapter adapter;

    /**
     * clazz must be BuyListResponse.Buy or SellListResponse.Sell to get an adapter. The list must
     * hold elements of that class and be Serializable, since it is cast to Serializable here.
     */
    public static void newIntent(Context context, Class clazz, List list) {
        Intent intent = new Intent(context, PublishResultActivity.class);
        intent.putExtra("clazz", clazz);
        intent.putExtra("list", (Serializable) list);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getExtraData();
        initTitleBarBack();
        setTitle("发布成功");
        initView();
    }

    private void getExtraData() {
        // Class is Serializable, so it can travel as an extra and is read back with a plain cast.
        clazz = (Class) getIntent().getExtras().get("clazz");
        list = (List) getIntent().getSerializableExtra("list");
    }

    @Override
    protected void initView() {
        headerView = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin is in pixels and separates the success image from the first item.
        layoutParams.bottomMargin = 10;
        headerView.setLayoutParams(layoutParams);
        headerView.setBackgroundColor(Color.WHITE);
        headerView.setImageResource(R.drawable.img_publish_success);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        // The list is fixed, so neither refresh nor paging is offered.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        // The header is added before the adapter is set, so it sits above the first item.
        xRecyclerView.addHeaderView(headerView);

        // An identity comparison on the class picks the adapter, and both adapters take the raw
        // list unchecked.
        if (clazz == BuyListResponse.Buy.class) {

            adapter = new NewBuyAdapter(mContext, list);
        } else if (clazz == SellListResponse.Sell.class) {
            adapter = new NewSellAdapter(mContext, list);
        }
        xRecyclerView.setAdapter(adapter);

    }
}
