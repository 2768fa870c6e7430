/*
 * Same as GridAdapter except for the cell layout returned by getItemLayout; binding, item count
 * and the click callback are inherited unchanged.
 */
package com.talvovan.caishitong.adapter;

import android.content.Context;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.model.Grid;

import java.util.List;

/**
 * 两列宫格Adapter（农技推广），与GridAdapter只差格子布局
 */
public class Grid3Adapter extends GridAdapter {

    public Grid3Adapter(Context context, List<Grid> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_grid_njtg;
    }
}
