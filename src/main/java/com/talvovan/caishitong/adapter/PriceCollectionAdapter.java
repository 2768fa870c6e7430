/*
 * Turns a list of price records into rows of the item_record layout. Each row shows variety,
 * market and origin, wholesale and market price, and packaging and volume. Variety and sub-variety
 * IDs are converted to names through the host activity at bind time. A tap on a row hands that
 * record to PriceCollectionActivity.newIntent. The list is kept by reference, so its owner edits
 * it and then notifies the adapter.
 */
package com.talvovan.caishitong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.PriceCollectionActivity;
import com.talvovan.caishitong.activity.TalvovanActivity;
import com.talvovan.caishitong.bean.response.PriceCollectionResponse;

import java.util.List;

/**
 * 价格采集列表Adapter
 */
public class PriceCollectionAdapter extends RecyclerView.Adapter<PriceCollectionAdapter.ViewHolder> {
    /**
     * 须为TalvovanActivity，绑定时用它查品种名称
     */
    private Context context;
    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private List<PriceCollectionResponse.PriceCollection> mDatas;

    // Provide a suitable constructor (depends on the kind of dataset)
    public PriceCollectionAdapter(Context context, List<PriceCollectionResponse.PriceCollection> mDatas) {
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
        PriceCollectionResponse.PriceCollection priceCollection = mDatas.get(position);
        String varietyId = priceCollection.getVarietyId();
        String subVarietyId = priceCollection.getSubVarietyId();

        // 品种ID转名称
        String variety = ((TalvovanActivity) context).getVarietyById(varietyId);
        // The sub-variety lookup needs the parent variety ID too, so both IDs come from the same
        // record. A context that is not a TalvovanActivity makes these casts throw
        // ClassCastException.
        String subVariety = ((TalvovanActivity) context).getSubVarietyById(varietyId, subVarietyId);

        // The sub-variety name comes first, with the variety name in full-width brackets. For
        // variety name A and sub-variety name B, the line reads 品种：B（A）.
        holder.txt01.setText("品种：" + subVariety + "（" + variety + "）");
        holder.txt02.setText("市场：" + priceCollection.getMarket() + "    来源：" + priceCollection.getOrigin());
        holder.txt03.setText("批发价：" + priceCollection.getPrice() + "    市场价：" + priceCollection.getMarketPrice());
        holder.txt04.setText("包装：" + priceCollection.getPackageStyle() + "    交易量：" + priceCollection.getVoluem());

        // Reattached on every bind because rows are recycled. The click re-reads mDatas at the
        // position captured here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 只读查看该条价格
                PriceCollectionActivity.newIntent(context, false, mDatas.get(position));
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
