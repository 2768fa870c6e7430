/*
 * A screen for creating, or just viewing, a purchase listing. onCreate reads the launch extras,
 * builds the form inside the scroll view, and wires the pickers and the submit button only when
 * the screen is editable. It then fills the form from the passed Buy, or from the signed-in
 * profile when none was passed. Three bottom-sheet wheel pickers write their choices into text
 * views, and the variety picker also writes the variety/sub-variety id fields. Submitting combines
 * the form, those ids, `id` and the profile's location into a "buyReport" JSON command. A
 * successful reply can open PublishResultActivity with recommendations, sets RESULT_OK and
 * finishes.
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
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.talvovan.caishitong.Constants;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.response.BuyListResponse;
import com.talvovan.caishitong.bean.response.SellListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every click, telling them apart by view id: the title-bar submit button and
 * the four text views that open pickers.
 */
public class BuyActivity extends TalvovanActivity implements View.OnClickListener {
    private ScrollView scrollView;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvMobile;
    private TextView tvQq;

    private TextView tvVariety;
    private TextView tvSubvariety;
    private EditText etBrand;
    private TextView tvTrace;
    private EditText etTrading;
    private EditText etVoluem;
    private EditText etPriceRange;
    private TextView tvPackageStyle;
    private EditText etPrice;
    private EditText etTradePlace;
    private EditText etCar;

    /**
     * Read from the intent in getExtraData. It decides whether the title-bar button is shown and
     * whether the fields are wired to pickers or have typing disabled.
     */
    private boolean isEditable = false;
    /**
     * The location fields are overwritten from the profile in requestBuyReport just before they
     * are sent, so these empty initial values are never read.
     */
    String provinceId = "";
    String cityId = "";
    String areaId = "";
    String streetId = "";
    String address = "";
    /**
     * Set by fillInData from an existing Buy, or when the variety picker is confirmed; submit
     * stops at checkStrNull while either is still empty.
     */
    String varietyId = "";
    String subVarietyId = "";
    /**
     * Stays empty for a new listing and takes the Buy's id when one is passed in; it is sent as
     * "id" with the report.
     */
    String id = "";
    /**
     * These remember the variety picker's confirmed positions between openings. They change only
     * when the user confirms, so cancelling keeps the earlier choice. They start at 0 and
     * fillInData does not derive them from the prefilled ids.
     */
    private final int[] lastLeftP = {0};
    private final int[] lastRightP = {0};

    /**
     * Null when the screen is opened without an existing listing.
     */
    private BuyListResponse.Buy buy;

    /**
     * @param isEditable 是否能编辑
     */
    public static void newIntent(Context context, boolean isEditable, BuyListResponse.Buy buy) {
        // Fire-and-forget start; the Buy travels as a Serializable extra and getExtraData casts it
        // back.
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("buy", buy);
        context.startActivity(intent);
    }

    /**
     * Same extras as newIntent, but the caller gets RESULT_OK in onActivityResult after a
     * successful submit.
     */
    public static void newIntentForResult(Activity activity, boolean isEditable, BuyListResponse.Buy buy, int requestCode) {
        Intent intent = new Intent(activity, BuyActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("buy", buy);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        // The order matters: initView and setListener both read isEditable, so getExtraData must
        // run first, and fillInData needs the views that initView finds.
        getExtraData();
        initTitleBarBack();
        setTitle("我要买");
        initView();
        setListener();
        fillInData();

    }

    private void getExtraData() {
        // A missing extra defaults to false, which gives a read-only screen.
        isEditable = getIntent().getBooleanExtra("isEditable", false);
        buy = (BuyListResponse.Buy) getIntent().getSerializableExtra("buy");
    }

    @Override
    protected void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvQq = (TextView) findViewById(R.id.tv_qq);
        // Because the layout is attached to scrollView (attachToRoot true), inflate returns
        // scrollView itself, and the lookups below search its new children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_buy, scrollView, true);
        tvVariety = (TextView) view.findViewById(R.id.tv_variety);
        tvSubvariety = (TextView) view.findViewById(R.id.tv_subvariety);
        etBrand = (EditText) view.findViewById(R.id.et_brand);
        tvTrace = (TextView) view.findViewById(R.id.tv_trace);
        etTrading = (EditText) view.findViewById(R.id.et_trading);
        etVoluem = (EditText) view.findViewById(R.id.et_voluem);
        etPriceRange = (EditText) view.findViewById(R.id.et_priceRange);
        tvPackageStyle = (TextView) view.findViewById(R.id.tv_packageStyle);
        etPrice = (EditText) view.findViewById(R.id.et_price);
        etTradePlace = (EditText) view.findViewById(R.id.et_tradePlace);
        etCar = (EditText) view.findViewById(R.id.et_car);

        // The right-hand title-bar text button acts as submit and exists only in edit mode;
        // otherwise it stays invisible but keeps its space.
        if (isEditable) {
            setTitleBarRightBtnTxt("提交");
            setTitleBarRightTxtBtnVisibility(View.VISIBLE);
        } else {
            setTitleBarRightTxtBtnVisibility(View.INVISIBLE);
        }
    }

    private void setListener() {
        // In edit mode the picker text views become clickable. In read-only mode they get no
        // listener, and clearing each EditText's key listener blocks typing while the text still
        // shows.
        if (isEditable) {
            setTitleBarRightTxtBtnListener(this);
            tvVariety.setOnClickListener(this);
            tvSubvariety.setOnClickListener(this);
            tvTrace.setOnClickListener(this);
            tvPackageStyle.setOnClickListener(this);
        } else {
            etBrand.setKeyListener(null);
            etTrading.setKeyListener(null);
            etVoluem.setKeyListener(null);
            etPriceRange.setKeyListener(null);
            etPrice.setKeyListener(null);
            etTradePlace.setKeyListener(null);
            etCar.setKeyListener(null);
        }
    }

    private void fillInData() {
        // Prefill from the existing listing. The ids are copied into fields so that resubmitting
        // without touching the picker keeps the same variety and sub-variety.
        if (buy != null) {
            tvName.setText(buy.getName());
            tvSex.setText(buy.getSex());
            tvMobile.setText(buy.getMobile());
            tvQq.setText(buy.getQq());
            varietyId = buy.getVarietyId();
            subVarietyId = buy.getSubVarietyId();
            // The display names are looked up from the ids; the sub-variety lookup needs both ids.
            String variety = getVarietyById(buy.getVarietyId());
            String subVariety = getSubVarietyById(buy.getVarietyId(), buy.getSubVarietyId());
            tvVariety.setText(variety);
            tvSubvariety.setText(subVariety);
            etBrand.setText(buy.getBrand());
            tvTrace.setText(buy.isTrace() ? "是" : "否");
            etTrading.setText(buy.getTrading());
            etVoluem.setText(buy.getVoluem());
            etPriceRange.setText(buy.getPriceRange());
            tvPackageStyle.setText(buy.getPackageStyle());
            etPrice.setText(buy.getPrice());
            etTradePlace.setText(buy.getTradePlace());
            etCar.setText(buy.getCar());
            id = buy.getId();
        } else {
            // A new listing starts with only the contact details, taken from the signed-in
            // profile.
            tvName.setText(getMyApplication().getPersionDetail().getName());
            tvSex.setText(getMyApplication().getPersionDetail().getSex());
            tvMobile.setText(getMyApplication().getPersionDetail().getMobile());
            tvQq.setText(getMyApplication().getPersionDetail().getQq());
        }
    }

    @Override
    public void onClick(View view) {
        // The tv_right id is the title-bar button and is only registered in edit mode. Both
        // variety text views open the same two-wheel picker.
        switch (view.getId()) {
            case R.id.tv_variety:
            case R.id.tv_subvariety:
                selectVariety();
                break;
            case R.id.tv_trace:
                selectTrace();
                break;
            case R.id.tv_packageStyle:
                selectPackageStyle();
                break;
            case R.id.tv_right:
                requestBuyReport();
                break;
        }
    }


    private void requestBuyReport() {
        // The uid and location always come from the current profile, not from the Buy being
        // edited.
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
        String brand = etBrand.getText().toString();
        // trace is true only when the text equals Constants.BOOL[0], which is one of the strings
        // selectTrace writes.
        boolean trace = Constants.BOOL[0].equals(tvTrace.getText().toString());
        String packageStyle = tvPackageStyle.getText().toString();
        String voluem = etVoluem.getText().toString();
        String trading = etTrading.getText().toString();
        String tradePlace = etTradePlace.getText().toString();
        String priceRange = etPriceRange.getText().toString();
        String price = etPrice.getText().toString();
        String car = etCar.getText().toString();

        // The two picker ids are required; no other field is checked before sending.
        if (checkStrNull(varietyId, "请选择种类")) return;
        if (checkStrNull(subVarietyId, "请选择品种")) return;

        try {
            // The body is shaped {"cmd":"buyReport","params":{...}}. A JSONException thrown while
            // building it skips the request and is only printed.
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "buyReport");
            JSONObject params = new JSONObject();
            params.put("id", id);
            params.put("uid", uid);
            params.put("name", name);
            params.put("sex", sex);
            params.put("mobile", mobile);
            params.put("qq", qq);
            params.put("provinceId", provinceId);
            params.put("cityId", cityId);
            params.put("areaId", areaId);
            params.put("streetId", streetId);
            params.put("address", address);
            params.put("varietyId", varietyId);
            params.put("subVarietyId", subVarietyId);
            params.put("brand", brand);
            params.put("trace", trace);
            params.put("packageStyle", packageStyle);
            params.put("voluem", voluem);
            params.put("trading", trading);
            params.put("tradePlace", tradePlace);
            params.put("priceRange", priceRange);
            params.put("price", price);
            params.put("car", car);
            jobj.put("params", params);

            // The report goes to the common API endpoint under Constants.server().
            OkHttpUtils.post(Constants.server() + "/cst_api/api")
                    .tag(mContext)
                    .postJson(jobj.toString())
                    .execute(new StringCallback() {
                        // The loading dialog opens here, and onAfter closes it on both the success
                        // and the error paths.
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            showLoading("正在提交...");
                        }

                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onAfter(isFromCache, s, call, response, e);
                            dismissLoading();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                // The reply is parsed as BuyListResponse, where a result of "0"
                                // means success. Gson returns null for an empty body, and that
                                // case falls through without any message.
                                BuyListResponse buyListResponse = new Gson().fromJson(s, BuyListResponse.class);
                                if (buyListResponse != null && "0".equals(buyListResponse.getResult())) {
                                    Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
                                    // Recommendations come from the first list entry's
                                    // recommendList, and the results screen opens only when the
                                    // list has at least one entry. setResult and finish run even
                                    // when there is none.
                                    if (buyListResponse.getDetail() != null
                                            && buyListResponse.getDetail().getList() != null
                                            && buyListResponse.getDetail().getList().size() > 0) {

                                        List<SellListResponse.Sell> list = buyListResponse.getDetail().getList().get(0).getRecommendList();

                                        PublishResultActivity.newIntent(mContext, SellListResponse.Sell.class, list);
                                    }
                                    setResult(RESULT_OK);

                                    finish();
                                } else if (buyListResponse != null) {
                                    Toast.makeText(mContext, buyListResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // The message shown is chosen in order: the HTTP response message if
                            // there is a response, else the exception message, else the default
                            // text.
                            String error = "请求失败";
                            if (response != null) {
                                error = response.message();
                            } else if (e != null) {
                                error = e.getMessage();
                            }
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void selectPackageStyle() {
        // The soft keyboard is hidden first, so a focused EditText's keyboard does not stay over
        // the bottom dialog.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_one_picker, null);
        // The root of dialog_one_picker is the WheelPicker itself, so it is cast directly rather
        // than found by id.
        final WheelPicker picker = (WheelPicker) pickerView;

        picker.setData(Arrays.asList(Constants.PACKAGE_STYLE));
        // The selection callback does nothing; the choice is read with getCurrentItemPosition only
        // when the user confirms.
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object o, int position) {

            }
        });
        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                dialog.dismiss();
                                // The position indexes the same array handed to setData, so it
                                // stays in range.
                                tvPackageStyle.setText(Constants.PACKAGE_STYLE[picker.getCurrentItemPosition()]);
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
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Same dialog pattern as selectPackageStyle, here with the Constants.BOOL choices.
        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_one_picker, null);
        final WheelPicker picker = (WheelPicker) pickerView;

        picker.setData(Arrays.asList(Constants.BOOL));
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object o, int position) {

            }
        });
        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                dialog.dismiss();
                                // The text written here is what requestBuyReport compares against
                                // BOOL[0] to get the trace flag.
                                tvTrace.setText(Constants.BOOL[picker.getCurrentItemPosition()]);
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

    private void selectVariety() {
        // single-element arrays so the anonymous listeners can update the positions
        final int[] leftP = {0};
        final int[] rightP = {0};

        // The keyboard is hidden so the bottom picker is not covered.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_picker, null);
        final WheelPicker wheelLeft = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelRight = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);
        // The left wheel lists the application's varieties. A wheel index is turned into an id
        // with getVarietyIdByIndex.
        wheelLeft.setData(getMyApplication().varieties);
        // The wheel reopens at the last confirmed variety, and leftP starts from it so that
        // confirming without scrolling keeps it.
        wheelLeft.setSelectedItemPosition(lastLeftP[0]);
        leftP[0] = lastLeftP[0];

        wheelLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object o, int position) {
                // Changing the variety reloads the right wheel and resets it to 0, so an index
                // from the previous variety's list is not reused. For example, with sub-variety 3
                // under variety 2, scrolling left to variety 0 shows variety 0's list at index 0.
                wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(position)));
                leftP[0] = position;
                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });

        // The initial right-wheel data must match the restored left position before lastRightP is
        // applied to it.
        wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(lastLeftP[0])));
        wheelRight.setSelectedItemPosition(lastRightP[0]);
        rightP[0] = lastRightP[0];
        wheelRight.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object o, int position) {
                // Only the position is tracked; the id is resolved on confirm.
                rightP[0] = position;
            }
        });


        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                dialog.dismiss();

                                // The positions are committed only on confirm, so a cancelled
                                // dialog leaves both the remembered positions and the ids
                                // unchanged.
                                lastLeftP[0] = leftP[0];
                                lastRightP[0] = rightP[0];

                                // The ids are derived from the confirmed positions, and the shown
                                // names are then looked up from those ids, so the labels and the
                                // ids sent always agree.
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

}
