package com.talvovan.caishitong.adapter;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.PhotoViewActivity;
import com.talvovan.caishitong.bean.response.QuestionInfoResponse;

import java.util.List;

/**
 * One row per RevertInfo reply: the responder's name, education, study and reply text, plus an
 * optional avatar and image.
 */
public class QuestionInfoAdapter extends RecyclerView.Adapter<QuestionInfoAdapter.ViewHolder> {
    private Context context;
    private List<QuestionInfoResponse.RevertInfo> mDatas;

    // Provide a suitable constructor (depends on the kind of dataset)
    public QuestionInfoAdapter(Context context, List<QuestionInfoResponse.RevertInfo> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgAvatar;
        private TextView tvName, tvEducation, tvStudy, tvContent;
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);

            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvEducation = (TextView) itemView.findViewById(R.id.tv_education);
            tvStudy = (TextView) itemView.findViewById(R.id.tv_study);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            img = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_revert, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get data from mDatas at this position
        // - replace the contents of the view with that element

        holder.tvName.setText(mDatas.get(position).getName());
        holder.tvEducation.setText(mDatas.get(position).getEducation());
        holder.tvStudy.setText(mDatas.get(position).getStudy());
        holder.tvContent.setText(mDatas.get(position).getReply());

        String avatar = mDatas.get(position).getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            // Loaded as a Bitmap so setResource can wrap it in a circular drawable. The blank
            // avatar shows while loading and on error.
            Glide.with(context).load(Constants.server() + "/" + mDatas.get(position).getAvatar()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.img_avatar_blank)
                    .error(R.drawable.img_avatar_blank)
                    .into(new BitmapImageViewTarget(holder.imgAvatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            roundedBitmapDrawable.setCircular(true);
                            holder.imgAvatar.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        } else {
            // A recycled holder drops the previous reply's avatar and its pending load; clearing
            // puts the blank placeholder back.
            Glide.clear(holder.imgAvatar);
        }

        // The image is shown only when getImgs is non-empty. Otherwise it is cleared and set to
        // GONE, so the row collapses and a recycled holder shows no old picture.
        if (!TextUtils.isEmpty(mDatas.get(position).getImgs())) {
            holder.img.setVisibility(View.VISIBLE);
            Glide.with(context).load(Constants.server() + "/" + mDatas.get(position).getImgs()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.img_blank)
                    .error(R.drawable.img_blank).centerCrop().into(holder.img);
        } else {
            holder.img.setImageBitmap(null);
            holder.img.setVisibility(View.GONE);
        }

        // Set on every row. Rows without an image have the view GONE, so the listener cannot fire
        // there.
        holder.img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the same URL used for the thumbnail, with the blank drawable as fallback.
                PhotoViewActivity.newIntent(context, Constants.server() + "/" + mDatas.get(position).getImgs(), R.drawable.img_blank);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }
}
