package com.talvovan.caishitong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.QuestionInfoActivity;
import com.talvovan.caishitong.bean.response.QuestionListResponse;

import java.util.List;

/**
 * 问题列表Adapter：标题和答复与否，点击进入问题详情
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {
    private Context context;
    private List<QuestionListResponse.Question> mDatas;

    // Provide a suitable constructor (depends on the kind of dataset)
    public QuestionAdapter(Context context, List<QuestionListResponse.Question> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvState;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvTitle.setText(mDatas.get(position).getTitle());
        // 已答复与未答复用颜色区分
        if (mDatas.get(position).isSolved()) {
            holder.tvState.setText("已回复");
            holder.tvState.setTextColor(Color.parseColor("#28bbad"));
        } else {
            holder.tvState.setText("未回复");
            holder.tvState.setTextColor(Color.parseColor("#ff6600"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开问题详情
                QuestionInfoActivity.newIntent(context, mDatas.get(position).getId());
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
