/*
 * Turns a list of cargo-seeking-vehicle entries into rows of the item_logistics layout. Before
 * filling four text lines, it converts each entry's province, city and area IDs to names through
 * the host activity. onCreateViewHolder inflates a row and caches its views. onBindViewHolder
 * refills a recycled row for a position and reattaches the row and phone click listeners. The list
 * is stored by reference, so its owner must edit it and then call a notify method before the rows
 * change.
 */
package com.talvovan.caishitong.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.NeedCarActivity;
import com.talvovan.caishitong.activity.TalvovanActivity;
import com.talvovan.caishitong.bean.response.NeedCarListResponse;

import java.util.List;

/**
 * 货源（求车）列表Adapter
 */
public class NeedCarAdapter extends RecyclerView.Adapter<NeedCarAdapter.ViewHolder> {
    /**
     * 须为TalvovanActivity，绑定时用它查地区名称
     */
    private Context context;
    /**
     * Null is allowed and shows as zero rows through getItemCount.
     */
    private List<NeedCarListResponse.NeedCar> mDatas;

    // Provide a suitable constructor (depends on the kind of dataset)
    public NeedCarAdapter(Context context, List<NeedCarListResponse.NeedCar> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    /**
     * Caches the row's view lookups, so a recycled row is only refilled and not searched again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageButton imgBtnPhone;
        TextView txt01, txt02, txt03, txt04;

        public ViewHolder(View itemView) {
            super(itemView);

            imgBtnPhone = (ImageButton) itemView.findViewById(R.id.imgBtn_phone);

            txt01 = (TextView) itemView.findViewById(R.id.txt01);
            txt02 = (TextView) itemView.findViewById(R.id.txt02);
            txt03 = (TextView) itemView.findViewById(R.id.txt03);
            txt04 = (TextView) itemView.findViewById(R.id.txt04);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_logistics, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        NeedCarListResponse.NeedCar needCar = mDatas.get(position);
        // Throws ClassCastException if the adapter was given any other kind of Context.
        TalvovanActivity activity = (TalvovanActivity) context;

        // 起止地区ID转名称：市 + 县
        String from = activity.getCityById(needCar.getFromProvinceId(), needCar.getFromCityId())
                + activity.getAreaById(needCar.getFromCityId(), needCar.getFromAreaId());
        // Each place is the city name joined straight to the area name, with no separator. The
        // area lookup is keyed by that end's city ID as well as its area ID. The row then reads as
        // start place, arrow, end place.
        String to = activity.getCityById(needCar.getToProvinceId(), needCar.getToCityId())
                + activity.getAreaById(needCar.getToCityId(), needCar.getToAreaId());

        holder.txt01.setText(from + " → " + to);
        holder.txt02.setText("货物：" + needCar.getGoodsType() + "    车型：" + needCar.getCarType());
        holder.txt03.setText("付款方式：" + needCar.getPayment() + "    用车时间：" + needCar.getDateAsk());
        holder.txt04.setText(needCar.getTime());

        // Listeners are set again on every bind because the row may have been showing another
        // entry. They read mDatas again at the captured position instead of holding needCar.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 只读查看该条货源
                NeedCarActivity.newIntent(context, false, mDatas.get(position));
            }
        });

        holder.imgBtnPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开拨号界面并填好号码，不直接拨出
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mDatas.get(position).getMobile()));
                // No FLAG_ACTIVITY_NEW_TASK is needed, since context is an Activity.
                context.startActivity(intent);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
