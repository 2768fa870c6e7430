/*
 * Turns a list of production records into rows of the item_production layout. Each row has five
 * text lines built from variety names, area, expected price, and planting, start and end times,
 * plus one picture. Variety IDs become names through the host activity, and the picture is loaded
 * with Glide from the server. A tap hands the record to ProductionInfoActivity.newIntent. The list
 * is kept by reference, so its owner edits it and then notifies the adapter.
 */
package com.talvovan.caishitong.adapter;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.ProductionInfoActivity;
import com.talvovan.caishitong.activity.TalvovanActivity;
import com.talvovan.caishitong.bean.response.ProductionResponse;

import java.util.List;

/**
 * 生产信息列表Adapter
 */
public class ProductionAdapter extends RecyclerView.Adapter<ProductionAdapter.ViewHolder> {
    /**
     * 须为TalvovanActivity，绑定时用它查品种名称
     */
    private Context context;
    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private List<ProductionResponse.Production> mDatas;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ProductionAdapter(Context context, List<ProductionResponse.Production> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView txt01, txt02, txt03, txt04, txt05;

        public ViewHolder(View itemView) {
            super(itemView);

            img = (ImageView) itemView.findViewById(R.id.img);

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
                .inflate(R.layout.item_production, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ProductionResponse.Production production = mDatas.get(position);
        String varietyId = production.getVarietyId();
        String subVarietyId = production.getSubVarietyId();

        // 品种ID转名称
        String variety = ((TalvovanActivity) context).getVarietyById(varietyId);
        // Both lookups go through the host activity, and the sub-variety lookup also takes the
        // parent variety ID. A context of any other type makes the cast throw ClassCastException.
        String subVariety = ((TalvovanActivity) context).getSubVarietyById(varietyId, subVarietyId);

        holder.txt01.setText("品种：" + subVariety);
        holder.txt02.setText("种类：" + variety);
        // Units come from string resources and are appended straight after each number, with no
        // space.
        holder.txt03.setText("面积：" + production.getArea() + context.getString(R.string.sown_area)
                + "    预期价格：" + production.getPrice() + context.getString(R.string.unit_price));
        holder.txt04.setText("种植时间：" + production.getPlantingTime());
        holder.txt05.setText("开始：" + production.getStartTime() + "    结束：" + production.getEndTime());

        // 图片，无图时显示空白图
        String imgUrl = production.getImgs();
        // The blank image is set here too, so a recycled row never keeps the previous record's
        // picture. TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(imgUrl)) {
            holder.img.setImageResource(R.drawable.img_blank);
        } else {
            // The image path is joined to Constants.server() with a slash. SOURCE caches the
            // downloaded original on disk. The blank drawable shows while loading and on failure,
            // and centerCrop fills the view by trimming the image's edges.
            Glide.with(context).load(Constants.server() + "/" + imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.img_blank).error(R.drawable.img_blank).centerCrop().into(holder.img);
        }

        // Set again on every bind because rows are recycled. The click reads mDatas again at the
        // position captured here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 只读查看该条生产信息
                ProductionInfoActivity.newIntent(context, mDatas.get(position));
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
