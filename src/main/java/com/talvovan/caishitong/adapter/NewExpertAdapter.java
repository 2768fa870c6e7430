/*
 * Lists experts grouped into sections, with one header per NewExpertListResponse.Experts entry,
 * one row per Expert inside it, and no section footers. Each section shows at most three rows
 * until its header action is tapped. The per-section expanded flag lives in mBooleanMap;
 * getItemCountForSection reads it, and the header click toggles it before calling
 * notifyDataSetChanged. Rows open NewExpertInfoActivity for their expert and load the avatar from
 * the server into a circular drawable.
 */
package com.talvovan.caishitong.adapter;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.NewExpertInfoActivity;
import com.talvovan.caishitong.bean.response.NewExpertListResponse;

import java.util.List;

public class NewExpertAdapter extends SectionedRecyclerViewAdapter<ExpertHeaderHolder, ExpertHolder, RecyclerView.ViewHolder> {
    private List<NewExpertListResponse.Experts> expertsList;
    /**
     * Expanded flag per section index; a section never toggled reads as false, so it starts
     * collapsed.
     */
    private SparseBooleanArray mBooleanMap;
    private LayoutInflater mInflater;
    private Context mContext;

    public NewExpertAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBooleanMap = new SparseBooleanArray();
    }

    /**
     * Replaces the whole list and refreshes every section; a null or empty list gives zero
     * sections.
     */
    public void setData(List<NewExpertListResponse.Experts> list) {
        expertsList = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        return expertsList != null && !expertsList.isEmpty() ? expertsList.size() : 0;
    }

    @Override
    protected int getItemCountForSection(int section) {

        List<NewExpertListResponse.Expert> experts = expertsList.get(section).getExperts();

        // 未展开时最多显示3条
        int size = experts == null ? 0 : experts.size();
        // Example: five experts show 3 when collapsed and 5 when expanded; two experts show 2
        // either way.
        if (size >= 3 && !mBooleanMap.get(section)) {
            size = 3;
        }

        if (experts == null || experts.isEmpty()) {
            size = 0; // 为了在UI目录下隐藏空数据
        }

        return size;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected ExpertHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_expert_header, parent, false);
        return new ExpertHeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ExpertHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_expert_new, parent, false);
        return new ExpertHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(final ExpertHeaderHolder holder, final int section) {
        holder.actionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time rather than at bind time, so repeated taps on the
                // same bound header alternate correctly.
                boolean isOpen = mBooleanMap.get(section);
                String text;
                //用SparseBooleanArray保存每一个section的展开状态
                if (isOpen) {
                    text = "展开";
                } else {
                    text = "关闭";
                }
                // Toggling the flag changes what getItemCountForSection returns, and
                // notifyDataSetChanged makes the list query counts again and rebind.
                mBooleanMap.put(section, !isOpen);
                // Text updates at once. The rebind sets the same text from the map.
                holder.actionTV.setText(text);
                notifyDataSetChanged();
            }
        });
        holder.titleTV.setText(expertsList.get(section).getHeader());

        // Sets the label from the stored flag on every bind, so a recycled header shows its own
        // section's state rather than the previous one's.
        holder.actionTV.setText(mBooleanMap.get(section) ? "关闭" : "展开");
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(final ExpertHolder holder, final int section, final int position) {
        // position is the row index inside the section and is passed straight into that section's
        // expert list.
        holder.nameTV.setText(expertsList.get(section).getExperts().get(position).getName());
        holder.educationTV.setText("学历：" + expertsList.get(section).getExperts().get(position).getEducation());
        holder.studyTV.setText("专业：" + expertsList.get(section).getExperts().get(position).getStudy());

        // The whole row and the goto button open the same expert detail screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewExpertInfoActivity.newIntent(mContext, expertsList.get(section).getExperts().get(position));
            }
        });

        holder.gotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewExpertInfoActivity.newIntent(mContext, expertsList.get(section).getExperts().get(position));
            }
        });

        String avatar = expertsList.get(section).getExperts().get(position).getAvatar();
        // An empty or null avatar path skips Glide and shows the blank avatar directly.
        if (!TextUtils.isEmpty(avatar)) {
            // Builds the URL as the server address, a slash, then the stored path; the blank
            // avatar shows while loading and on error.
            Glide.with(mContext).load(Constants.server() + "/" + avatar).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.img_avatar_blank)
                    .error(R.drawable.img_avatar_blank)
                    .into(new BitmapImageViewTarget(holder.avatarImg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Overriding setResource wraps the loaded bitmap in a circular
                            // drawable instead of setting it as is.
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            roundedBitmapDrawable.setCircular(true);
                            holder.avatarImg.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        } else {
            holder.avatarImg.setImageResource(R.drawable.img_avatar_blank);
        }
    }
}
