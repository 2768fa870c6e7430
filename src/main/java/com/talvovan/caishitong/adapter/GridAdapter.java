/*
 * Binds a list of Grid items, each an image resource and a label, into RecyclerView cells.
 * Subclasses change only the cell layout through getItemLayout, which onCreateViewHolder inflates;
 * clicks are forwarded as the data index to one optional listener.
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

/**
 * 宫格Adapter：图标加文字的格子，点击回调格子的位置
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private Context context;
    private List<Grid> mDatas;

    // Provide a suitable constructor (depends on the kind of dataset)
    public GridAdapter(Context context, List<Grid> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    /**
     * 格子布局，子类只换布局（布局里须有imgView和textView）
     */
    protected int getItemLayout() {
        return R.layout.item_grid_main;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(getItemLayout(), parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Views are recycled, so the image, text and click listener are all reset on each bind.
        holder.imgView.setImageResource(mDatas.get(position).getImgRes());
        holder.textView.setText(mDatas.get(position).getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after the adapter is
                // attached; until then clicks do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list is shown as zero cells instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgView;
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated cell, and findViewById returns null if a
            // layout lacks these ids.
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    /**
     * 格子点击回调，position为数据下标
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Replaces any earlier listener; passing null turns click callbacks off.
        this.onItemClickListener = itemClickListener;
    }
}
