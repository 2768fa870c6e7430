/*
 * Shows a caller-supplied header view at position 0, followed by one inflated grid cell per Grid
 * in mDatas. Every adapter position after 0 maps to list index position - 1, both for binding and
 * for the index passed to the click listener. getItemCount adds one slot for the header, even when
 * mDatas is null.
 */
package com.talvovan.caishitong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.model.Grid;

import java.util.List;

public class NZSCAdapter extends RecyclerView.Adapter<NZSCAdapter.ViewHolder> {

    /**
     * Optional; clicks are ignored until setOnItemClickListener sets it, and it is read at click
     * time, so it can be set after binding.
     */
    private OnItemClickListener onItemClickListener;
    private Context context;
    private List<Grid> mDatas;
    // Provide a suitable constructor (depends on the kind of dataset)
    public NZSCAdapter(Context context, View header, List<Grid> mDatas) {
        this.context = context;
        this.header = header;
        this.mDatas = mDatas;
    }

    // header类型
    private View header;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    public boolean isHeader(int position) {
        // Compares a position with the header type constant 0, so only the first position is a
        // header.
        return position == ITEM_VIEW_TYPE_HEADER;
    }/* 通过判断item的类型，从而绑定不同的view */

    @Override
    public int getItemViewType(int position) {
        int type = ITEM_VIEW_TYPE_ITEM;
        if (isHeader(position)) {
            type = ITEM_VIEW_TYPE_HEADER;
        }
        return type;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder;

        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            // The header type wraps the view given to the constructor; it is not inflated here.
            holder = new ViewHolder(header);
        } else {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_grid_2, parent, false);
            holder = new ViewHolder(v);
        }

        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 列表头之后的条目，数据下标需减去列表头
        if (!isHeader(position)) {
            // Example: position 3 binds mDatas.get(2), the third Grid.
            holder.imgView.setImageResource(mDatas.get(position - 1).getImgRes());
            holder.textView.setText(mDatas.get(position - 1).getText());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the data index, not the adapter position, so the listener can
                        // index mDatas directly.
                        onItemClickListener.onItemClick(position - 1);
                    }
                }
            });
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list still yields 1, the header row alone.
        return mDatas == null ? 1 : mDatas.size() + 1;
    }

    /**
     * Both fields are looked up by ID in whatever view is passed, including the header view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgView;
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }
}
