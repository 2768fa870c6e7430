/*
 * For each position, asks the sectioned adapter whether it is a header or footer and returns the
 * grid's current span count for those. Reading getSpanCount on each call keeps the answer right if
 * the count changes.
 */
package com.talvovan.caishitong.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * 分组网格的跨列规则：组头、组尾占满一行，条目占一格
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    private GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
