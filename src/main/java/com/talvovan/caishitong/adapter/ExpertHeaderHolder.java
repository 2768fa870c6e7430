/*
 * Row holder for a section header that looks up the title and action TextViews once at
 * construction, so binding code sets their text and click listener directly.
 */
package com.talvovan.caishitong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvovan.caishitong.R;

public class ExpertHeaderHolder extends RecyclerView.ViewHolder {
    public TextView titleTV;
    public TextView actionTV;

    public ExpertHeaderHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        titleTV = (TextView) itemView.findViewById(R.id.tv_title);
        actionTV = (TextView) itemView.findViewById(R.id.tv_action);
    }
}
