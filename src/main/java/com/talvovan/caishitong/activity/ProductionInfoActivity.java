/*
 * Shows one production record read-only: its image, variety and sub-variety, dates, yields, area,
 * price, brands, feature and whether it is traced. onCreate reads the record from the intent,
 * binds the views and then fills them, and tapping the image opens it in PhotoViewActivity. The
 * record extra must be present, because the image and every field are read from it.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.response.ProductionResponse;

public class ProductionInfoActivity extends TalvovanActivity {

    private TextView tvVariety;
    private TextView tvPlantingTime;
    private TextView tvStartTime;
    private TextView tvYield;
    private TextView tvAllYield;
    private TextView tvArea;
    private TextView tvEndTime;
    private TextView tvTrace;
    private TextView tvAreaBrand;
    private TextView tvFeature;
    private TextView tvPrice;
    private TextView tvBrand;
    private ImageView img;
    private ProductionResponse.Production production;

    /**
     * The record travels as a Serializable extra under "production", the key getExtraData reads
     * back.
     */
    public static void newIntent(Context context, ProductionResponse.Production production) {
        Intent intent = new Intent(context, ProductionInfoActivity.class);
        intent.putExtra("production", production);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_info);
        initTitleBarBack();
        setTitle("生产信息");
        getExtraData();
        initView();
        fillInData();
    }

    private void getExtraData() {
        production = (ProductionResponse.Production) getIntent().getSerializableExtra("production");
    }

    @Override
    protected void initView() {
        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same server-relative image URL as the thumbnail, with the blank
                // drawable as placeholder.
                PhotoViewActivity.newIntent(mContext, Constants.server() + "/" + production.getImgs(), R.drawable.img_blank);
            }
        });
        tvVariety = (TextView) findViewById(R.id.tv_variety);
        tvPlantingTime = (TextView) findViewById(R.id.tv_plantingTime);
        tvStartTime = (TextView) findViewById(R.id.tv_startTime);
        tvYield = (TextView) findViewById(R.id.tv_yield);
        tvAllYield = (TextView) findViewById(R.id.tv_all_yield);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvEndTime = (TextView) findViewById(R.id.tv_endTime);
        tvTrace = (TextView) findViewById(R.id.tv_trace);
        tvAreaBrand = (TextView) findViewById(R.id.tv_area_brand);
        tvFeature = (TextView) findViewById(R.id.tv_feature);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvBrand = (TextView) findViewById(R.id.tv_brand);

    }

    private void fillInData() {
        // The image path is relative to the server root and is joined to it with "/". The source
        // image is cached on disk, and the blank drawable shows both while loading and when
        // loading fails.
        Glide.with(mContext).load(Constants.server() + "/" + production.getImgs())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.img_blank)
                .error(R.drawable.img_blank).centerCrop().into(img);
        //variety
        String varietyId = production.getVarietyId();
        String subVarietyId = production.getSubVarietyId();
        // Variety and sub-variety names share one label, separated by a space. The sub-variety is
        // looked up within its variety.
        tvVariety.setText(getVarietyById(varietyId) + " " + getSubVarietyById(varietyId, subVarietyId));
        tvPlantingTime.setText(production.getPlantingTime());
        tvStartTime.setText(production.getStartTime());
        tvYield.setText(production.getYield());
        tvAllYield.setText(production.getAllYield());
        tvArea.setText(production.getArea());
        tvEndTime.setText(production.getEndTime());
        // The boolean trace flag is shown as 是 for true and 否 for false.
        tvTrace.setText(production.isTrace() ? "是" : "否");
        tvAreaBrand.setText(production.getAreaBrand());
        tvFeature.setText(production.getFeature());
        tvPrice.setText(production.getPrice());
        tvBrand.setText(production.getBrand());

    }
}
