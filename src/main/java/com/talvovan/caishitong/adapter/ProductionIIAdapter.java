/*
 * Turns a list of collected production records into rows of the item_record layout, the same
 * layout PriceCollectionAdapter uses. Each row has four lines: sub-variety, variety, area with
 * total yield, and price. Variety IDs become names through the host activity at bind time. A tap
 * hands the record to ProductionIIActivity.newIntent. The list is kept by reference, so its owner
 * edits it and then notifies the adapter.
 */
package com.talvovan.caishitong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.ProductionIIActivity;
import com.talvovan.caishitong.activity.TalvovanActivity;
import com.talvovan.caishitong.bean.response.ProductionIIResponse;

import java.util.List;

/**
 * 信息采集列表Adapter
 */
public class ProductionIIAdapter extends RecyclerView.Adapter<ProductionIIAdapter.ViewHolder> {
    /**
     * 须为TalvovanActivity，绑定时用它查品种名称
     */
    private Context context;
    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private List<ProductionIIResponse.ProductionII> mDatas;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ProductionIIAdapter(Context context, List<ProductionIIResponse.ProductionII> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt01, txt02, txt03, txt04;

        public ViewHolder(View itemView) {
            super(itemView);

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
                .inflate(R.layout.item_record, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ProductionIIResponse.ProductionII productionII = mDatas.get(position);
        String varietyId = productionII.getVarietyId();
        String subVarietyId = productionII.getSubVarietyId();

        // 品种ID转名称
        String variety = ((TalvovanActivity) context).getVarietyById(varietyId);
        // The sub-variety lookup takes the parent variety ID as well. A context that is not a
        // TalvovanActivity makes the cast throw ClassCastException.
        String subVariety = ((TalvovanActivity) context).getSubVarietyById(varietyId, subVarietyId);

        holder.txt01.setText("品种：" + subVariety);
        holder.txt02.setText("种类：" + variety);
        // Area gets the sown-area unit string, while total yield is shown bare with no unit added.
        holder.txt03.setText("面积：" + productionII.getArea() + context.getString(R.string.sown_area)
                + "    总产量：" + productionII.getAllYield());
        holder.txt04.setText("价格：" + productionII.getPrice() + context.getString(R.string.unit_price));

        // Reattached on each bind because rows are recycled. The click reads mDatas again at the
        // position captured here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 只读查看该条信息
                ProductionIIActivity.newIntent(context, false, mDatas.get(position));
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
