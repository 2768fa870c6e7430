/*
 * Runs a form for publishing or viewing one sell listing of farm produce. onCreate reads the
 * launch extras, binds the views, wires the pickers and the submit button only in editable mode,
 * then fills the form from a passed Sell or, for a new listing, from the user's profile plus an
 * optional pick from cached productions. Pickers write both the visible text and the shared
 * varietyId, subVarietyId and id fields, which requestSellReport reads when it builds the
 * "sellReport" JSON. A successful post opens the recommendation screen and finishes with
 * RESULT_OK.
 */
package com.talvovan.caishitong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.talvovan.caishitong.Constants;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.response.BuyListResponse;
import com.talvovan.caishitong.bean.response.ProductionResponse;
import com.talvovan.caishitong.bean.response.SellListResponse;
import com.talvovan.caishitong.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every picker field and for the title-bar submit button; onClick
 * tells them apart by view id.
 */
public class SellActivity extends TalvovanActivity implements View.OnClickListener {
    private ScrollView scrollView;
    private TextView tvName, tvSex, tvMobile, tvQq, tvVariety, tvSubvariety, tvPlantingTime, tvStartTime,
            tvEndTime, tvTrace, tvFeature;
    private EditText etYield, etAllYield, etArea, etAreaBrand, etPrice, etBrand;
    private ImageView img;
    /**
     * Taken from the launch intent and false by default, so a caller that omits it gets a
     * read-only screen with no submit button.
     */
    private boolean isEditable = false;
    /**
     * Null when a new listing is being created; non-null when an existing one is opened for
     * viewing or editing.
     */
    private SellListResponse.Sell sell;
    /**
     * Kept as a field because the dialog's item listener reads it later, by the same index that
     * built the dialog rows.
     */
    private List<ProductionResponse.Production> list;

    /**
     * These five location fields are overwritten from the user's profile on every submit, so their
     * empty initial values are never the ones sent.
     */
    String provinceId = "";
    String cityId = "";
    String areaId = "";
    String streetId = "";
    String address = "";
    String varietyId = "";
    String subVarietyId = "";
    /**
     * Identifier sent as "id"; it stays empty for a new listing until a Sell is shown or a cached
     * production is chosen.
     */
    String id = "";
    /**
     * Variety and sub-variety wheel positions confirmed the last time, starting at 0; each new
     * variety dialog opens at these positions.
     */
    private final int[] lastLeftP = new int[]{0};
    private final int[] lastRightP = new int[]{0};

    /**
     * Plain start with no result back to the caller.
     */
    public static void newIntent(Context context, boolean isEditable, SellListResponse.Sell sell) {
        Intent intent = new Intent(context, SellActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("sell", sell);
        context.startActivity(intent);
    }

    /**
     * The caller's onActivityResult gets RESULT_OK with this requestCode only after a successful
     * submit.
     */
    public static void newIntentForResult(Activity activity, boolean isEditable, SellListResponse.Sell sell, int requestCode) {
        Intent intent = new Intent(activity, SellActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("sell", sell);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // Must run before initView and setListener, because both branch on isEditable.
        getExtraData();
        initTitleBarBack();
        setTitle("我要卖");
        initView();
        setListener();
        // Runs last because it writes into the views that initView binds.
        fillInData();
    }

    private void getExtraData() {
        isEditable = getIntent().getBooleanExtra("isEditable", false);
        // The Sell travels as a Serializable extra; a missing extra gives null, which fillInData
        // treats as a new listing.
        sell = (SellListResponse.Sell) getIntent().getSerializableExtra("sell");
    }

    @Override
    protected void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvQq = (TextView) findViewById(R.id.tv_qq);

        // With attachToRoot true, inflate returns the ScrollView itself, so the lookups below find
        // the attached include_sell views through it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_sell, scrollView, true);
        tvVariety = (TextView) view.findViewById(R.id.tv_variety);
        tvSubvariety = (TextView) view.findViewById(R.id.tv_subvariety);
        tvPlantingTime = (TextView) view.findViewById(R.id.tv_plantingTime);
        tvStartTime = (TextView) view.findViewById(R.id.tv_startTime);
        etYield = (EditText) view.findViewById(R.id.et_yield);
        etAllYield = (EditText) view.findViewById(R.id.et_all_yield);
        etArea = (EditText) view.findViewById(R.id.et_area);
        tvEndTime = (TextView) view.findViewById(R.id.tv_endTime);
        tvTrace = (TextView) view.findViewById(R.id.tv_trace);
        etAreaBrand = (EditText) view.findViewById(R.id.et_area_brand);
        tvFeature = (TextView) view.findViewById(R.id.tv_feature);
        etPrice = (EditText) view.findViewById(R.id.et_price);
        etBrand = (EditText) view.findViewById(R.id.et_brand);
        img = (ImageView) view.findViewById(R.id.img);

        // The right title-bar text button is the submit control, shown only when editing.
        if (isEditable) {
            setTitleBarRightBtnTxt("提交");
            setTitleBarRightTxtBtnVisibility(View.VISIBLE);
        } else {
            setTitleBarRightTxtBtnVisibility(View.INVISIBLE);
        }

    }

    private void setListener() {
        // In editable mode the picker fields open dialogs and the right button submits; the
        // EditTexts keep their default typing.
        if (isEditable) {
            setTitleBarRightTxtBtnListener(this);
            tvVariety.setOnClickListener(this);
            tvSubvariety.setOnClickListener(this);
            tvPlantingTime.setOnClickListener(this);
            tvStartTime.setOnClickListener(this);
            tvEndTime.setOnClickListener(this);
            tvTrace.setOnClickListener(this);
            tvFeature.setOnClickListener(this);
        } else {
            // A null key listener stops typing while leaving the text visible; the picker fields
            // get no listener here, so tapping them does nothing.
            etYield.setKeyListener(null);
            etAllYield.setKeyListener(null);
            etArea.setKeyListener(null);
            etAreaBrand.setKeyListener(null);
            etPrice.setKeyListener(null);
            etBrand.setKeyListener(null);
        }
    }

    private void fillInData() {
        // Existing listing: contact details and ids come from the Sell, and its id is kept so a
        // resubmit sends the same id.
        if (sell != null) {
            tvName.setText(sell.getName());
            tvSex.setText(sell.getSex());
            tvMobile.setText(sell.getMobile());
            tvQq.setText(sell.getQq());

            varietyId = sell.getVarietyId();
            subVarietyId = sell.getSubVarietyId();
            // Only the ids are stored; the visible names are resolved from them through the
            // inherited lookups.
            tvVariety.setText(getVarietyById(varietyId));
            tvSubvariety.setText(getSubVarietyById(varietyId, subVarietyId));
            tvPlantingTime.setText(sell.getPlantingTime());
            tvStartTime.setText(sell.getStartTime());
            etYield.setText(sell.getYield());
            etAllYield.setText(sell.getAllYield());
            etArea.setText(sell.getArea());
            tvEndTime.setText(sell.getEndTime());
            // Submit treats trace as true only when this text equals Constants.BOOL[0].
            tvTrace.setText(sell.isTrace() ? "是" : "否");
            etAreaBrand.setText(sell.getAreaBrand());
            tvFeature.setText(sell.getFeature());
            etPrice.setText(sell.getPrice());
            etBrand.setText(sell.getBrand());
            id = sell.getId();

        } else {
            // New listing: contact details come from the logged-in profile held by the
            // application.
            tvName.setText(getMyApplication().getPersionDetail().getName());
            tvSex.setText(getMyApplication().getPersionDetail().getSex());
            tvMobile.setText(getMyApplication().getPersionDetail().getMobile());
            tvQq.setText(getMyApplication().getPersionDetail().getQq());

            // Offers a previously saved production to prefill the rest of the form.
            getProductionListAndShow();
        }
    }

    private void getProductionListAndShow() {
        // The cache key is built from the stored account, e.g. account "abc" gives key
        // "abc&production"; an empty value means no dialog and a blank form.
        String account = SPUtil.getSharedStringData(mContext, "account");
        String jsonProduction = SPUtil.getSharedStringData(mContext, account + "&production");
        if (!TextUtils.isEmpty(jsonProduction)) {
            // Parses the cached JSON; an empty or missing list shows nothing.
            ProductionResponse productionResponse = new Gson().fromJson(jsonProduction, ProductionResponse.class);
            list = productionResponse.getDetail().getList();
            if (list != null && !list.isEmpty()) {
                String[] items = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    ProductionResponse.Production production = list.get(i);
                    String varietyId = production.getVarietyId();
                    String subVarietyId = production.getSubVarietyId();
                    String subVariety = getSubVarietyById(varietyId, subVarietyId);
                    // Each row reads sub-variety / area plus the sown_area string / price plus the
                    // unit_price string, e.g. area "10" and price "3" give "<name> / 10<sown_area>
                    // / 3<unit_price>".
                    items[i] = subVariety + " / " + production.getArea() + getString(R.string.sown_area) + " / " +
                            production.getPrice() + getString(R.string.unit_price);
                }
                // Row i of the adapter is list element i, so the clicked position maps straight
                // back to its production.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, items);
                DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                        .setContentHolder(new ListHolder())
                        .setAdapter(adapter)
                        .setGravity(Gravity.CENTER)
                        .setCancelable(true)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                // The dialog is dismissed before the form is filled from the
                                // chosen production.
                                dialog.dismiss();
                                selectProductionToSell(list.get(position));
                            }
                        })
                        .create();
                dialogPlus.show();
            }
        }
    }

    /**
     * Copies every form field from the production, including its id, so the submit carries that
     * production's id.
     */
    private void selectProductionToSell(ProductionResponse.Production production) {
        varietyId = production.getVarietyId();
        subVarietyId = production.getSubVarietyId();
        tvVariety.setText(getVarietyById(varietyId));
        tvSubvariety.setText(getSubVarietyById(varietyId, subVarietyId));

        tvPlantingTime.setText(production.getPlantingTime());
        tvStartTime.setText(production.getStartTime());
        etYield.setText(production.getYield());
        etAllYield.setText(production.getAllYield());
        etArea.setText(production.getArea());
        tvEndTime.setText(production.getEndTime());
        tvTrace.setText(production.isTrace() ? "是" : "否");
        etAreaBrand.setText(production.getAreaBrand());
        tvFeature.setText(production.getFeature());
        etPrice.setText(production.getPrice());
        etBrand.setText(production.getBrand());
        id = production.getId();
    }

    @Override
    public void onClick(View v) {
        // Only the listeners set in editable mode reach here, so in read-only mode this switch
        // never runs.
        switch (v.getId()) {
            case R.id.tv_variety:
            case R.id.tv_subvariety:
                selectVariety();
                break;
            // All three date fields share selectDate and pass themselves as the view that receives
            // the result.
            case R.id.tv_plantingTime:
                selectDate((TextView) v);
                break;
            case R.id.tv_startTime:
                selectDate((TextView) v);
                break;
            case R.id.tv_endTime:
                selectDate((TextView) v);
                break;
            case R.id.tv_trace:
                selectTrace();
                break;
            case R.id.tv_feature:
                selectFeature();
                break;
            // The title-bar submit button.
            case R.id.tv_right:
                requestSellReport();
                break;
        }
    }

    private void requestSellReport() {
        // The uid and the location always come from the profile, not from the form; name, sex,
        // mobile and qq come from the displayed text.
        String uid = getMyApplication().getPersionDetail().getUid();
        provinceId = getMyApplication().getPersionDetail().getProvinceId();
        cityId = getMyApplication().getPersionDetail().getCityId();
        areaId = getMyApplication().getPersionDetail().getAreaId();
        streetId = getMyApplication().getPersionDetail().getStreetId();
        address = getMyApplication().getPersionDetail().getAddress();

        String name = tvName.getText().toString();
        String sex = tvSex.getText().toString();
        String mobile = tvMobile.getText().toString();
        String qq = tvQq.getText().toString();

        // Only the two variety ids are checked; when either check reports true, nothing is sent.
        // Every other field is sent as typed, possibly empty.
        if (checkStrNull(varietyId, "请选择种类") ||
                checkStrNull(subVarietyId, "请选择种类")) {
            return;
        }
        String plantingTime = tvPlantingTime.getText().toString();
        String startTime = tvStartTime.getText().toString();
        String yield = etYield.getText().toString();
        String allYield = etAllYield.getText().toString();
        String area = etArea.getText().toString();
        String endTime = tvEndTime.getText().toString();
        // A trace text other than Constants.BOOL[0], including an empty one, is sent as false.
        boolean trace = Constants.BOOL[0].equals(tvTrace.getText().toString());
        String areaBrand = etAreaBrand.getText().toString();
        String brand = etBrand.getText().toString();
        String feature = tvFeature.getText().toString();
        String price = etPrice.getText().toString();
        // The description and image list are always sent as empty strings.
        String remark = "";
        String imgs = "";

        try {
            // Request envelope shape: {"cmd":"sellReport","params":{...}}.
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "sellReport");

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("id" , id);
            jsonParams.put("uid", uid);
            jsonParams.put("name", name);
            jsonParams.put("sex", sex);
            jsonParams.put("mobile", mobile);
            jsonParams.put("qq", qq);
            jsonParams.put("provinceId", provinceId);
            jsonParams.put("cityId", cityId);
            jsonParams.put("areaId", areaId);
            jsonParams.put("streetId", streetId);
            jsonParams.put("address", address);
            jsonParams.put("varietyId", varietyId);
            jsonParams.put("subVarietyId", subVarietyId);
            jsonParams.put("plantingTime", plantingTime);
            jsonParams.put("startTime", startTime);
            jsonParams.put("yield", yield);
            jsonParams.put("allYield", allYield);
            jsonParams.put("area", area);
            jsonParams.put("endTime", endTime);
            jsonParams.put("trace", trace);
            jsonParams.put("areaBrand", areaBrand);
            jsonParams.put("brand", brand);
            jsonParams.put("feature", feature);
            jsonParams.put("price", price);
            jsonParams.put("description", remark);
            jsonParams.put("imgs", imgs);
            jobj.put("params", jsonParams);

            String url = Constants.server() + "/cst_api/api";
            // Posts the JSON body to the API endpoint; the request is tagged with this activity's
            // context.
            OkHttpUtils.post(url)
                    .tag(mContext)
                    .postJson(jobj.toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            // Loading indicator shown before the request goes out.
                            showLoading("正在提交...");
                        }

                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onAfter(isFromCache, s, call, response, e);
                            // onAfter is where the indicator is removed, so it closes whether the
                            // request succeeds or fails.
                            dismissLoading();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                SellListResponse sellListResponse = new Gson().fromJson(s, SellListResponse.class);
                                // A result of "0" means success; any other result shows the
                                // server's resultNote, and a null parse, such as from an empty
                                // body, shows nothing.
                                if (sellListResponse != null && "0".equals(sellListResponse.getResult())) {
                                    Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
                                    // Recommendations come from the first returned item only; if
                                    // there is none, the recommendation screen is skipped but the
                                    // activity still finishes.
                                    if (sellListResponse.getDetail() != null && sellListResponse.getDetail().getList() != null &&
                                            sellListResponse.getDetail().getList().size() > 0) {
                                        List<BuyListResponse.Buy> recommendList = sellListResponse.getDetail().getList()
                                                .get(0).getRecommendList();
                                        PublishResultActivity.newIntent(mContext, BuyListResponse.Buy.class, recommendList);
                                    }
                                    // Set before finish so the caller of newIntentForResult
                                    // receives RESULT_OK.
                                    setResult(RESULT_OK);
                                    finish();
                                } else if (sellListResponse != null) {
                                    Toast.makeText(mContext, sellListResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // Error text prefers the HTTP response message, then the exception
                            // message, then this default.
                            String errormsg = "请求失败";
                            if (response != null) {
                                errormsg = response.message();
                            } else if (e != null) {
                                errormsg = e.getMessage();
                            }
                            Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //是否有溯源凭证
    private void selectTrace() {
        // The soft keyboard is hidden so that it is not left open while the bottom picker dialog
        // is in use.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.
                    getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // One wheel holds the Constants.BOOL options; the choice is read only on confirm.
        final WheelPicker picker = (WheelPicker) LayoutInflater.from(mContext).inflate(R.layout.dialog_one_picker, null);
        picker.setData(Arrays.asList(Constants.BOOL));
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object data, int position) {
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
                                // Reads the wheel position at confirm time, so scrolling and then
                                // cancelling leaves the field unchanged.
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

    //品种
    private void selectVariety() {
        // In-dialog positions, copied into lastLeftP and lastRightP only when the user confirms.
        final int[] leftPos = new int[]{0};
        final int[] rightP = new int[]{0};
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.
                    getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_picker, null);

        final WheelPicker wheelLeft = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelRight = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);
        // Left wheel lists the application's varieties and opens at the last confirmed index.
        wheelLeft.setData(getMyApplication().varieties);
        wheelLeft.setSelectedItemPosition(lastLeftP[0]);
        leftPos[0] = lastLeftP[0];
        wheelLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object data, int position) {
                // Changing the variety reloads the right wheel with that variety's sub-varieties
                // and resets it to 0, e.g. a last right index of 3 becomes 0 after the left wheel
                // moves from 0 to 2.
                wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(position)));
                leftPos[0] = position;
                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });
        // The right wheel's initial list matches the restored left position, so lastRightP indexes
        // the right list.
        wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(lastLeftP[0])));
        wheelRight.setSelectedItemPosition(lastRightP[0]);
        rightP[0] = lastRightP[0];
        wheelRight.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object data, int position) {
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
                                // On confirm, the positions become the new defaults and the ids
                                // are recomputed from them before the names are shown.
                                lastLeftP[0] = leftPos[0];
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

    //特征
    private void selectFeature() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.
                    getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The wheel holds the Constants.FEATURE options; tvFeature changes only on confirm.
        final WheelPicker picker = (WheelPicker) LayoutInflater.from(mContext).inflate(R.layout.dialog_one_picker, null);
        picker.setData(Arrays.asList(Constants.FEATURE));
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object data, int position) {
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
                                // Reads the wheel position at confirm time, so cancelling leaves
                                // the field unchanged.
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
}
