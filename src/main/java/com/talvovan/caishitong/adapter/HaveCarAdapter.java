/*
 * Shows vehicle offers in a RecyclerView: each row lists the route, vehicle and fee details and
 * the time, plus a phone button. The region ids on each record are turned into names through
 * lookup methods of the hosting activity, which is why the context is cast on each bind. Tapping a
 * row opens HaveCarActivity with that record, and the phone button starts a tel: view intent with
 * the record's mobile number.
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
import com.talvovan.caishitong.activity.HaveCarActivity;
import com.talvovan.caishitong.activity.TalvovanActivity;
import com.talvovan.caishitong.bean.response.HaveCarListResponse;

import java.util.List;

/**
 * 车源列表Adapter
 */
public class HaveCarAdapter extends RecyclerView.Adapter<HaveCarAdapter.ViewHolder> {
    /**
     * 须为TalvovanActivity，绑定时用它查地区名称
     */
    private Context context;
    private List<HaveCarListResponse.HaveCar> mDatas;

    // Provide a suitable constructor (depends on the kind of dataset)
    public HaveCarAdapter(Context context, List<HaveCarListResponse.HaveCar> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageButton imgBtnPhone;
        TextView txt01, txt02, txt03, txt04;

        public ViewHolder(View itemView) {
            super(itemView);

            // Views are found once per inflated row and reused when the row is recycled.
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
        HaveCarListResponse.HaveCar haveCar = mDatas.get(position);
        // The cast throws ClassCastException if the adapter was built with any other kind of
        // context.
        TalvovanActivity activity = (TalvovanActivity) context;

        // 出发地为车主所在地区，目的地为to系列；ID转名称：市 + 县
        String from = activity.getCityById(haveCar.getProvinceId(), haveCar.getCityId())
                + activity.getAreaById(haveCar.getCityId(), haveCar.getAreaId());
        String to = activity.getCityById(haveCar.getToProvinceId(), haveCar.getToCityId())
                + activity.getAreaById(haveCar.getToCityId(), haveCar.getToAreaId());

        // The city and area names are joined with no separator and the two ends by an arrow, so
        // from city A and area B to city C and area D reads "AB → CD".
        holder.txt01.setText(from + " → " + to);
        // Values are concatenated as returned, so a null field appears as the text "null".
        holder.txt02.setText("车型：" + haveCar.getCarType() + "    载重：" + haveCar.getWeight());
        holder.txt03.setText("费用：" + haveCar.getFee() + "    付款方式：" + haveCar.getPayment());
        holder.txt04.setText(haveCar.getTime());

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 只读查看该条车源
                HaveCarActivity.newIntent(context, false, mDatas.get(position));
            }
        });

        holder.imgBtnPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开拨号界面并填好号码，不直接拨出
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mDatas.get(position).getMobile()));
                // The number is read from the list when tapped, not at bind time, and ACTION_VIEW
                // needs no call permission.
                context.startActivity(intent);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }
}
