package com.talvovan.caishitong.adapter;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.TalvovanActivity;
import com.talvovan.caishitong.activity.SellActivity;
import com.talvovan.caishitong.bean.response.SellListResponse;

import java.util.List;

/**
 * RecyclerView Adapter
 */
public class NewSellAdapter extends RecyclerView.Adapter<NewSellAdapter.ViewHolder> {
    /**
     * Must be a TalvovanActivity, because onBindViewHolder casts it for the variety lookups.
     */
    private Context context;
    private List<SellListResponse.Sell> mDatas;

    // Provide a suitable constructor (depends on the kind of dataset)
    public NewSellAdapter(Context context, List<SellListResponse.Sell> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        ImageButton imgBtnPhone;
        TextView txt01, txt02, txt03, txt04, txt05;

        public ViewHolder(View itemView) {
            super(itemView);

            img = (ImageView) itemView.findViewById(R.id.img);
            imgBtnPhone = (ImageButton) itemView.findViewById(R.id.imgBtn_phone);

            txt01 = (TextView) itemView.findViewById(R.id.txt01);
            txt02 = (TextView) itemView.findViewById(R.id.txt02);
            txt03 = (TextView) itemView.findViewById(R.id.txt03);
            txt04 = (TextView) itemView.findViewById(R.id.txt04);
            txt05 = (TextView) itemView.findViewById(R.id.txt05);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_publish, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get data from mDatas at this position
        // - replace the contents of the view with that element

        String varietyId = mDatas.get(position).getVarietyId();
        String subVarietyId = mDatas.get(position).getSubVarietyId();

        // Ids are turned into display names. The sub-variety lookup needs both ids.
        String variety = ((TalvovanActivity) context).getVarietyById(varietyId);
        String subVariety = ((TalvovanActivity) context).getSubVarietyById(varietyId, subVarietyId);

        // txt01 shows the sub-variety and txt02 the variety.
        holder.txt01.setText("品种：" + subVariety);
        holder.txt02.setText("种类：" + variety);
        holder.txt03.setText("¥" + mDatas.get(position).getPrice());
        holder.txt04.setText(mDatas.get(position).getTime());
        holder.txt05.setText(((TalvovanActivity) context).getCityById(mDatas.get(position).getProvinceId(), mDatas.get(position).getCityId()));

        // 图片
        String imgUrl = mDatas.get(position).getImgs();

        // The image slot is shown on every row; rows with no URL get a blank drawable instead.
        holder.img.setVisibility(View.VISIBLE);

        // A null or empty URL sets the blank image, which also replaces any image left in a
        // recycled holder.
        if (TextUtils.isEmpty(imgUrl)) {
            holder.img.setImageResource(R.drawable.img_blank);
        } else {
            // imgUrl is appended directly after the port, with no separator added here.
            Glide.with(context).load(Constants.server() + imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(holder.img);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the row opens SellActivity for the item bound at this position.
                SellActivity.newIntent(context, false, mDatas.get(position));
            }
        });

        holder.imgBtnPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in but does
                // not place the call.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mDatas.get(position).getMobile()));
                context.startActivity(intent);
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
