/*
 * Reuses all of GridAdapter's binding and click handling and only swaps the cell layout returned
 * by getItemLayout, which must still contain imgView and textView.
 */
package com.talvovan.caishitong.adapter;

import android.content.Context;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.model.Grid;

import java.util.List;

/**
 * 两列宫格Adapter（专家分类），与GridAdapter只差格子布局；
 * Grid2Adapter.OnItemClickListener即继承来的GridAdapter.OnItemClickListener
 */
public class Grid2Adapter extends GridAdapter {

    public Grid2Adapter(Context context, List<Grid> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_grid_2;
    }
}
