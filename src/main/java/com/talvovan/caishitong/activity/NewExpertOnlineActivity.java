/*
 * Shows a two-column grid of eleven category tiles, each an icon with a label, and opens the
 * expert list for the tapped category. initData must run before initView, because the adapter is
 * built from mData. The activity is itself the adapter's click listener. onItemClick maps the
 * tapped position to the category number passed to NewExpertListActivity, so a tile's place in
 * mData decides the type the server receives.
 */
package com.talvovan.caishitong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.adapter.Grid2Adapter;
import com.talvovan.caishitong.model.Grid;

import java.util.ArrayList;
import java.util.List;

public class NewExpertOnlineActivity extends TalvovanActivity implements Grid2Adapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private Grid2Adapter grid2Adapter;
    /**
     * Tiles in display order; an index here is the position that reaches onItemClick.
     */
    private List<Grid> mData;


    public static void newIntent(Context context) {
        Intent intent = new Intent(context, NewExpertOnlineActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        initTitleBarBack();
        setTitle("请选择专家");
        // mData has to be filled first, since initView hands it to the adapter's constructor.
        initData();
        initView();
    }

    private void initData() {
        mData = new ArrayList<>();

        // Each Grid gets a drawable, a label and an empty third value.
        Grid grid0 = new Grid(R.drawable.icon_expert_shucai, "蔬菜", "");
        Grid grid1 = new Grid(R.drawable.icon_expert_guoshu, "果树", "");
        Grid grid2 = new Grid(R.drawable.icon_expert_huahui, "花卉", "");
        Grid grid3 = new Grid(R.drawable.icon_expert_shiyongjun, "食用菌", "");
        Grid grid4 = new Grid(R.drawable.icon_expert_turanfeiliao, "土壤肥料", "");
        Grid grid5 = new Grid(R.drawable.icon_expert_nongyejixie, "农业机械", "");
        Grid grid6 = new Grid(R.drawable.icon_expert_shichangyinxiaocehua, "市场营销策划", "");
        Grid grid7 = new Grid(R.drawable.icon_expert_zhiwubaohu, "植物保护", "");
        Grid grid8 = new Grid(R.drawable.icon_expert_nongchanpinjiagong, "农产品加工", "");
        Grid grid9 = new Grid(R.drawable.icon_expert_chaye, "茶叶", "");
        // The last tile, at index 10, has no category; onItemClick answers it with a toast instead
        // of opening a list.
        Grid grid10 = new Grid(R.drawable.icon_expert_more, "更多", "");

        // Insertion order fixes the positions 0 to 10 that onItemClick switches on. Reordering
        // these lines changes which category number each tile sends.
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
        mData.add(grid10);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // With two columns, the eleven tiles fill five full rows plus a sixth row holding only the
        // "更多" tile.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        grid2Adapter = new Grid2Adapter(mContext, mData);
        // Registering this activity routes tile taps to onItemClick below.
        grid2Adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(grid2Adapter);
    }


    @Override
    public void onItemClick(int position) {
        // Positions 0 to 9 pass the position itself as the category number; for example, tapping
        // 花卉 at position 2 opens the list with type 2. A position outside 0 to 10 matches no case
        // and does nothing.
        switch (position) {
            case 0:
                NewExpertListActivity.newIntent(mContext, 0);
                break;
            case 1:
                NewExpertListActivity.newIntent(mContext, 1);
                break;
            case 2:
                NewExpertListActivity.newIntent(mContext, 2);
                break;
            case 3:
                NewExpertListActivity.newIntent(mContext, 3);
                break;
            case 4:
                NewExpertListActivity.newIntent(mContext, 4);
                break;
            case 5:
                NewExpertListActivity.newIntent(mContext, 5);
                break;
            case 6:
                NewExpertListActivity.newIntent(mContext, 6);
                break;
            case 7:
                NewExpertListActivity.newIntent(mContext, 7);
                break;
            case 8:
                NewExpertListActivity.newIntent(mContext, 8);
                break;
            case 9:
                NewExpertListActivity.newIntent(mContext, 9);
                break;
            case 10:
                // The text comes from the R.string.building resource rather than a literal.
                Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
