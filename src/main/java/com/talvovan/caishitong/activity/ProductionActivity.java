/*
 * Form for entering or editing one production record and reporting it to the API. It is prefilled
 * from an optional record passed in by the caller. Variety and sub-variety come from a two-wheel
 * bottom dialog, and trace and feature from one-wheel dialogs over constant arrays. Dates use the
 * inherited selectDate, and a photo comes from the image picker. The selected ids, the record's
 * image path, the picked file and the last confirmed wheel positions are fields shared between
 * these pickers and submission. On submit, the report JSON is built first; if a photo was picked,
 * it is uploaded before the JSON is posted. A result of "0" sets RESULT_OK and closes the screen.
 */
package com.talvovan.caishitong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvovan.caishitong.Constants;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.Cresponse;
import com.talvovan.caishitong.bean.response.ProductionResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductionActivity extends TalvovanActivity implements View.OnClickListener {

    /**
     * Request code for the image picker; onActivityResult checks it together with the picker's own
     * result code.
     */
    private static final int IMAGE_PICKER = 0;

    /**
     * Plain start: the RESULT_OK set after a successful submit is not delivered to this caller.
     * newIntentForResult passes a request code so that it can be.
     */
    public static void newIntent(Context context, ProductionResponse.Production production) {
        Intent intent = new Intent(context, ProductionActivity.class);
        intent.putExtra("production", production);
        context.startActivity(intent);
    }

    public static void newIntentForResult(Activity activity, ProductionResponse.Production production, int requestCode) {
        Intent intent = new Intent(activity, ProductionActivity.class);
        intent.putExtra("production", production);
        activity.startActivityForResult(intent, requestCode);
    }

    private TextView tvVariety;
    private TextView tvSubvariety;
    private TextView tvPlantingTime;
    private TextView tvStartTime;
    private EditText etYield;
    private EditText etAllYield;
    private EditText etArea;
    private TextView tvEndTime;
    private TextView tvTrace;
    private EditText etAreaBrand;
    private TextView tvFeature;
    private EditText etPrice;
    private EditText etBrand;
    private ImageView imgView;
    private Button btnSubmit;

    /**
     * Optional existing record; when it is null the form starts empty and fillInData skips
     * prefilling.
     */
    private ProductionResponse.Production production;

    /**
     * Selected ids, set either from the prefilled record or when the variety dialog is confirmed;
     * submission refuses to proceed while either is empty.
     */
    private String varietyId;
    private String subVarietyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production);
        initTitleBarBack();
        setTitle("生产信息");
        getExtraData();
        initView();
        setListener();
        fillInData();
    }

    private void getExtraData() {
        production = (ProductionResponse.Production) getIntent().getSerializableExtra("production");
    }

    @Override
    protected void initView() {
        tvVariety = (TextView) findViewById(R.id.tv_variety);
        tvSubvariety = (TextView) findViewById(R.id.tv_subvariety);
        tvPlantingTime = (TextView) findViewById(R.id.tv_plantingTime);
        tvStartTime = (TextView) findViewById(R.id.tv_startTime);
        etYield = (EditText) findViewById(R.id.et_yield);
        etAllYield = (EditText) findViewById(R.id.et_all_yield);
        etArea = (EditText) findViewById(R.id.et_area);
        tvEndTime = (TextView) findViewById(R.id.tv_endTime);
        tvTrace = (TextView) findViewById(R.id.tv_trace);
        etAreaBrand = (EditText) findViewById(R.id.et_area_brand);
        tvFeature = (TextView) findViewById(R.id.tv_feature);
        etPrice = (EditText) findViewById(R.id.et_price);
        etBrand = (EditText) findViewById(R.id.et_brand);
        imgView = (ImageView) findViewById(R.id.img);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    private void setListener() {
        tvVariety.setOnClickListener(this);
        tvSubvariety.setOnClickListener(this);
        tvPlantingTime.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvTrace.setOnClickListener(this);
        tvFeature.setOnClickListener(this);
        imgView.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void fillInData() {
        if (production != null) {
            varietyId = production.getVarietyId();
            subVarietyId = production.getSubVarietyId();
            // Labels are resolved from the ids through inherited lookups, so the record's ids, not
            // display names, drive what is shown.
            tvVariety.setText(getVarietyById(varietyId));
            tvSubvariety.setText(getSubVarietyById(varietyId, subVarietyId));
            tvPlantingTime.setText(production.getPlantingTime());
            tvStartTime.setText(production.getStartTime());
            etYield.setText(production.getYield());
            etAllYield.setText(production.getAllYield());
            etArea.setText(production.getArea());
            tvEndTime.setText(production.getEndTime());
            // Written as literal text here, while selectTrace writes entries of Constants.BOOL;
            // requestProductionReport maps the label back to a boolean by comparing it with
            // Constants.BOOL[0].
            tvTrace.setText(production.isTrace() ? "是" : "否");
            etAreaBrand.setText(production.getAreaBrand());
            tvFeature.setText(production.getFeature());
            etPrice.setText(production.getPrice());
            etBrand.setText(production.getBrand());
            // The stored image path is kept so that an unchanged image is sent again in
            // params.imgs; the same path, appended to the server address, loads the preview.
            imgs = production.getImgs();
            Glide.with(mContext)
                    .load(Constants.server() + "/" + production.getImgs())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.img_blank).error(R.drawable.img_blank).centerCrop()
                    .into(imgView);
        }
    }

    /**
     * Image path sent with the report; it stays empty for a new record, and picking a new photo
     * does not change it.
     */
    String imgs = "";

    private void requestProductionReport() {
        // Reads the user id from the application's person detail, which must be present before
        // submitting.
        String uid = getMyApplication().getPersionDetail().getUid();
        if (checkStrNull(varietyId, "请选择种类")) return;
        if (checkStrNull(subVarietyId, "请选择种类")) return;
        String plantingTime = tvPlantingTime.getText().toString();
        String startTime = tvStartTime.getText().toString();
        String yield = etYield.getText().toString();
        String allYield = etAllYield.getText().toString();
        String area = etArea.getText().toString();
        String endTime = tvEndTime.getText().toString();
        // trace is true only when the label text equals Constants.BOOL[0]; any other text,
        // including an empty label, sends false.
        boolean trace = Constants.BOOL[0].equals(tvTrace.getText().toString());
        String areaBrand = etAreaBrand.getText().toString();
        String brand = etBrand.getText().toString();
        String feature = tvFeature.getText().toString();
        String price = etPrice.getText().toString();
        // description is always sent as an empty string.
        String description = "";
        // One timestamp is used both in params.timeStamp and as the upload's query parameter, so
        // both requests of one submission carry the same value.
        long timeStamp = System.currentTimeMillis();
        // Declared final so the upload callback can capture it and post it after the upload
        // succeeds.
        final JSONObject jobj = new JSONObject();
        try {
            jobj.put("cmd", "productionReport");
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("varietyId", varietyId);
            params.put("subVarietyId", subVarietyId);
            params.put("plantingTime", plantingTime);
            params.put("startTime", startTime);
            params.put("yield", yield);
            params.put("allYield", allYield);
            params.put("area", area);
            params.put("endTime", endTime);
            params.put("trace", trace);
            params.put("areaBrand", areaBrand);
            params.put("brand", brand);
            params.put("feature", feature);
            params.put("price", price);
            params.put("description", description);
            params.put("imgs", imgs);
            params.put("timeStamp", timeStamp);
            jobj.put("params", params);
            // With a picked photo the upload runs first and the report is posted only after it
            // succeeds; without one the report is posted directly.
            if (file != null) {
                OkHttpUtils
                        .post(Constants.server() + "/cst_api/api/OnePicUpload?timeStamp=" + timeStamp)
                        .tag(mContext)
                        .params("pic", file)
                        .execute(new StringCallback() {
                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                showLoading("提交中...");
                            }

                            @Override
                            public void onAfter(boolean isFromCache, @Nullable String body, Call call, @Nullable Response response, @Nullable Exception e) {
                                super.onAfter(isFromCache, body, call, response, e);
                                dismissLoading();
                            }

                            @Override
                            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                                // Only HTTP status 200 continues to the report; any other status
                                // shows the failure toast and the report is not sent.
                                if (response.code() == 200) {
                                    // The upload's response body is not read; jobj was built
                                    // before the upload and is posted unchanged.
                                    postJson(jobj.toString());
                                } else {
                                    Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                                super.onError(isFromCache, call, response, e);
                                String error = "请求失败";
                                if (response != null) error = response.message();
                                else if (e != null) error = e.getMessage();
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                postJson(jobj.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the report JSON to the API endpoint. Result "0" is success: it sets RESULT_OK and
     * closes the screen. Any other result shows the server's note and leaves the form as it is. A
     * body Gson cannot parse shows the parse error's message.
     */
    private void postJson(String jsonStr) {
        OkHttpUtils
                .post(Constants.server() + "/cst_api/api")
                .tag(mContext)
                .postJson(jsonStr)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("提交中...");
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String body, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, body, call, response, e);
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        try {
                            Cresponse cre = new Gson().fromJson(body, Cresponse.class);
                            if ("0".equals(cre.getResult())) {
                                Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(mContext, cre.getResultNote(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        String error = "请求失败";
                        // Same order of error text as the upload: HTTP status message, then
                        // exception message, then the default text.
                        if (response != null) error = response.message();
                        else if (e != null) error = e.getMessage();
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * One-element arrays so the anonymous dialog listeners can update them; they keep the last
     * confirmed wheel positions across openings of the variety dialog. They start at 0 and change
     * only on confirmation, not from the prefilled record.
     */
    private final int[] lastLeftP = {0};
    private final int[] lastRightP = {0};

    private void selectVariety() {

        // leftP and rightP hold the pending positions for this opening of the dialog, seeded from
        // the last confirmed ones. They are copied to lastLeftP and lastRightP only when the user
        // confirms.
        final int[] leftP = {0};
        leftP[0] = lastLeftP[0];
        final int[] rightP = {0};

        // Hides the soft keyboard if a view has focus, so it does not cover the bottom dialog.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
        }

        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_picker, null);
        final WheelPicker wheelLeft = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelRight = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);

        wheelLeft.setData(getMyApplication().varieties);
        wheelLeft.setSelectedItemPosition(lastLeftP[0]);
        wheelLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Choosing a new variety reloads the right wheel with that variety's sub-varieties
                // and resets the pending sub-variety to position 0. Example: confirmed 2/1, scroll
                // left to 4, and right becomes 0; cancel keeps 2/1, while confirm stores 4/0.
                wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(position)));
                leftP[0] = position;
                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });

        // The right wheel starts with the sub-varieties of the last confirmed variety, at the last
        // confirmed sub-variety position.
        wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(lastLeftP[0])));
        wheelRight.setSelectedItemPosition(lastRightP[0]);
        rightP[0] = lastRightP[0];
        wheelRight.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                rightP[0] = position;
            }
        });

        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                dialog.dismiss();
                                // Confirming copies the pending positions, converts them to ids
                                // and refreshes both labels from the ids. Cancel leaves ids and
                                // positions unchanged.
                                lastLeftP[0] = leftP[0];
                                lastRightP[0] = rightP[0];
                                varietyId = getVarietyIdByIndex(lastLeftP[0]);
                                subVarietyId = getSubVarietyIdByIndex(varietyId, lastRightP[0]);
                                tvVariety.setText(getVarietyById(varietyId));
                                tvSubvariety.setText(getSubVarietyById(varietyId, subVarietyId));
                                break;
                        }
                    }
                })
                .setContentHolder(new ViewHolder(pickerView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create();
        dialogPlus.show();

    }


    private void selectTrace() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
        }

        final WheelPicker picker = (WheelPicker) LayoutInflater.from(mContext).inflate(R.layout.dialog_one_picker, null);
        // The item listener below does nothing; the position is read from the wheel only when the
        // user confirms. The wheel starts at its default position on each opening.
        picker.setData(Arrays.asList(Constants.BOOL));
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

            }
        });

        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                dialog.dismiss();
                                // The label becomes the Constants.BOOL entry at the wheel's
                                // current position.
                                tvTrace.setText(Constants.BOOL[picker.getCurrentItemPosition()]);
                                break;
                        }
                    }
                })
                .setContentHolder(new ViewHolder(picker))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create();
        dialogPlus.show();
    }

    private void selectFeature() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
        }

        final WheelPicker picker = (WheelPicker) LayoutInflater.from(mContext).inflate(R.layout.dialog_one_picker, null);
        // Same pattern as selectTrace, but over Constants.FEATURE and filling the feature label.
        picker.setData(Arrays.asList(Constants.FEATURE));
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

            }
        });

        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                dialog.dismiss();
                                tvFeature.setText(Constants.FEATURE[picker.getCurrentItemPosition()]);
                                break;
                        }
                    }
                })
                .setContentHolder(new ViewHolder(picker))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create();
        dialogPlus.show();
    }

    /**
     * Launches the picker for a result; the chosen image is handled in onActivityResult under
     * IMAGE_PICKER.
     */
    private void pickPicture() {
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the variety and the sub-variety labels open the same two-wheel dialog.
            case R.id.tv_variety:
            case R.id.tv_subvariety:
                selectVariety();
                break;
            case R.id.img:
                pickPicture();
                break;
            case R.id.btn_submit:
                requestProductionReport();
                break;
            case R.id.tv_plantingTime:
                // selectDate is inherited and receives the label it should fill.
                selectDate(tvPlantingTime);
                break;
            case R.id.tv_startTime:
                selectDate(tvStartTime);
                break;
            case R.id.tv_endTime:
                selectDate(tvEndTime);
                break;
            case R.id.tv_trace:
                selectTrace();
                break;
            case R.id.tv_feature:
                selectFeature();
                break;
        }
    }

    /**
     * Photo picked in this session; when non-null, submission uploads it before posting the
     * report. It stays set until another pick replaces it.
     */
    File file;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other result code, such as a cancelled picker, are ignored without a
        // message.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> imgs = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                int width = imgView.getWidth();
                int height = imgView.getHeight();
                // Only the first picked item is used; it is shown at the image view's current
                // measured size and kept as the file to upload.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, imgs.get(0).path, imgView, width, height);
                file = new File(imgs.get(0).path);
            } else {
                Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
