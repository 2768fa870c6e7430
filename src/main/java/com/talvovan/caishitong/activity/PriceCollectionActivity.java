/*
 * Shows one price-collection record, either as a read-only view of an existing record or as an
 * editable form for a new report, depending on the isEditable and priceCollection extras set by
 * newIntent or newIntentForResult. onCreate reads the extras, then binds views, then wires
 * listeners, then fills the fields; each later step depends on isEditable or on the record read
 * first. Variety and sub-variety are chosen in a two-wheel bottom dialog and kept as ids in
 * varietyId and subVarietyId, and the package style is chosen in a one-wheel dialog. Submitting
 * validates the fields and posts them as a JSON command to the server. On a "0" result the screen
 * returns RESULT_OK to its caller and closes.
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
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.talvovan.caishitong.Constants;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.Cresponse;
import com.talvovan.caishitong.bean.response.PriceCollectionResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceCollectionActivity extends TalvovanActivity implements View.OnClickListener {

    private TextView tvVariety;
    private TextView tvSubvariety;
    private TextView tvPackage;
    private EditText etOrigin;
    private EditText etMarket;
    private EditText etMarketPrice;
    private EditText etPrice;
    private EditText etName;
    private EditText etMobile;
    private EditText etVoluem;
    private Button btnSubmit;

    /**
     * Decides the mode: true shows the submit button and opens pickers on tap, false leaves the
     * form read-only. It is read once in getExtraData, before initView and setListener test it.
     */
    private boolean isEditable = false;
    /**
     * Record to display, or null for a new report; fillInData branches on null to prefill the
     * reporter's own name and mobile instead.
     */
    private PriceCollectionResponse.PriceCollection priceCollection;
    /**
     * Ids of the chosen variety and sub-variety, set from the record or from the picker's confirm
     * button and checked before submit. The text views only show names looked up from these ids.
     */
    String varietyId;
    String subVarietyId;

    /**
     * Starts the screen without waiting for a result; priceCollection travels as a Serializable
     * extra and may be null.
     */
    public static void newIntent(Context context, boolean isEditable, PriceCollectionResponse.PriceCollection priceCollection) {
        Intent intent = new Intent(context, PriceCollectionActivity.class);

        intent.putExtra("isEditable", isEditable);
        intent.putExtra("priceCollection", priceCollection);
        context.startActivity(intent);
    }

    /**
     * Same extras as newIntent, but after a successful report the caller gets RESULT_OK back in
     * onActivityResult under requestCode.
     */
    public static void newIntentForResult(Activity activity, boolean isEditable, PriceCollectionResponse.PriceCollection priceCollection, int requestCode) {
        Intent intent = new Intent(activity, PriceCollectionActivity.class);

        intent.putExtra("isEditable", isEditable);
        intent.putExtra("priceCollection", priceCollection);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_collection);
        initTitleBarBack();
        setTitle("价格采集");

        // Order matters: the extras must be read before initView and setListener test isEditable,
        // and the views must be bound before fillInData writes to them.
        getExtraData();
        initView();
        setListener();
        fillInData();
    }

    private void getExtraData() {
        isEditable = getIntent().getBooleanExtra("isEditable", false);
        priceCollection = (PriceCollectionResponse.PriceCollection) getIntent().getSerializableExtra("priceCollection");
    }

    @Override
    protected void initView() {
        tvVariety = (TextView) findViewById(R.id.tv_variety);
        tvSubvariety = (TextView) findViewById(R.id.tv_subvariety);
        tvPackage = (TextView) findViewById(R.id.tv_package);
        etOrigin = (EditText) findViewById(R.id.et_origin);
        etMarket = (EditText) findViewById(R.id.et_market);
        etMarketPrice = (EditText) findViewById(R.id.et_marketPrice);
        etPrice = (EditText) findViewById(R.id.et_price);
        etName = (EditText) findViewById(R.id.et_name);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etVoluem = (EditText) findViewById(R.id.et_voluem);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        // The submit button only exists in editable mode, so a record opened read-only cannot be
        // sent again from here.
        if (isEditable) {
            btnSubmit.setVisibility(View.VISIBLE);
        } else {
            btnSubmit.setVisibility(View.GONE);
        }
    }

    private void setListener() {

        if (isEditable) {
            tvVariety.setOnClickListener(this);
            tvSubvariety.setOnClickListener(this);
            tvPackage.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
        } else {
            // Clearing the key listener stops typing into the field while keeping its text shown;
            // in this branch the three picker labels get no click listener, so they stay fixed
            // too.
            etOrigin.setKeyListener(null);
            etMarket.setKeyListener(null);
            etMarketPrice.setKeyListener(null);
            etPrice.setKeyListener(null);
            etName.setKeyListener(null);
            etMobile.setKeyListener(null);
            etVoluem.setKeyListener(null);
        }
    }

    private void fillInData() {

        // An existing record fills every field; the variety and sub-variety names are looked up
        // from the stored ids, with the sub-variety resolved within its parent variety.
        if (priceCollection != null) {
            varietyId = priceCollection.getVarietyId();
            subVarietyId = priceCollection.getSubVarietyId();

            String variety = getVarietyById(varietyId);
            String subVariety = getSubVarietyById(varietyId, subVarietyId);
            tvVariety.setText(variety);
            tvSubvariety.setText(subVariety);
            tvPackage.setText(priceCollection.getPackageStyle());
            etOrigin.setText(priceCollection.getOrigin());
            etMarket.setText(priceCollection.getMarket());
            etMarketPrice.setText(priceCollection.getMarketPrice());
            etPrice.setText(priceCollection.getPrice());
            etName.setText(priceCollection.getName());
            etMobile.setText(priceCollection.getMobile());
            etVoluem.setText(priceCollection.getVoluem());
        } else {
            // For a new report, the reporter name and mobile default to the logged-in user's
            // details and can still be edited.
            etName.setText(getMyApplication().getPersionDetail().getName());
            etMobile.setText(getMyApplication().getPersionDetail().getMobile());
        }
    }

    /**
     * Checks the required values in form order and stops at the first one checkStrNull flags,
     * passing it the prompt for that field. Market price, name and mobile are not checked and may
     * be sent empty.
     */
    private void requestPriceCollectionReport() {
        String uid = getMyApplication().getPersionDetail().getUid();
        if (checkStrNull(varietyId, "请选择产品种类")) {
            return;
        }

        if (checkStrNull(subVarietyId, "请选择产品品种")) {
            return;
        }

        String packageStyle = tvPackage.getText().toString();
        if (checkStrNull(packageStyle, "请选择包装形式")) {
            return;
        }

        String origin = etOrigin.getText().toString();
        if (checkStrNull(origin, "请填写上手菜来源")) {
            return;
        }

        String market = etMarket.getText().toString();
        if (checkStrNull(market, "请填写市场名称")) {
            return;
        }

        String marketPrice = etMarketPrice.getText().toString();
        String price = etPrice.getText().toString();
        if (checkStrNull(price, "请填写本次批发价格")) {
            return;
        }

        String voluem = etVoluem.getText().toString();
        if (checkStrNull(voluem, "请填写交易量")) {
            return;
        }

        String name = etName.getText().toString();
        String mobile = etMobile.getText().toString();

        try {
            // The body is an envelope with the command name under cmd and every field under
            // params, e.g. {"cmd":"priceCollectionReport","params":{"uid":...,"price":...}}.
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "priceCollectionReport");
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("varietyId", varietyId);
            params.put("subVarietyId", subVarietyId);
            params.put("packageStyle", packageStyle);
            params.put("market", market);
            params.put("marketPrice", marketPrice);
            params.put("price", price);
            params.put("voluem", voluem);
            params.put("origin", origin);
            params.put("name", name);
            params.put("mobile", mobile);
            jobj.put("params", params);
            OkHttpUtils.post(Constants.server() + "/cst_api/api").tag(mContext).postJson(jobj.toString()).execute(new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    showLoading("正在上报...");
                }

                @Override
                public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onAfter(isFromCache, s, call, response, e);
                    dismissLoading();
                }

                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    try {
                        Gson gson = new Gson();
                        Cresponse cre = gson.fromJson(s, Cresponse.class);
                        // Result "0" means accepted: RESULT_OK lets the list screen reload, and
                        // finish closes the form. Any other result shows the server's resultNote
                        // and keeps the form open for another try.
                        if ("0".equals(cre.getResult())) {
                            Toast.makeText(mContext, "上报成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(mContext, cre.getResultNote(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JsonSyntaxException e) {
                        // A body that Gson cannot parse is reported with the parser's message
                        // instead of escaping the callback.
                        e.printStackTrace();
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    // The message falls back in order: the HTTP status message if a response
                    // arrived, else the exception message, else the fixed default text.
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

    /**
     * Last confirmed wheel positions, kept across dialog openings so the picker reopens where the
     * user left it. One-element final arrays let the anonymous listeners write to them.
     */
    private final int[] lastLeftP = {0};
    private final int[] lastRightP = {0};

    private void selectVariety() {

        // Pending positions for this dialog only; they are copied into lastLeftP and lastRightP
        // only on confirm, so cancelling keeps the previous choice.
        final int[] leftP = {0};
        final int[] rightP = {0};

        // Hides the soft keyboard from whichever field has focus so it does not cover the bottom
        // dialog.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = PriceCollectionActivity.this.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_picker, null);

        final WheelPicker wheelLeft = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelRight = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);

        //wheelLeft
        wheelLeft.setData(getMyApplication().varieties);
        // The left wheel lists all varieties held by the application and starts at the last
        // confirmed index.
        wheelLeft.setSelectedItemPosition(lastLeftP[0]);
        leftP[0] = lastLeftP[0];

        wheelLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Changing the variety reloads the right wheel with that variety's sub-varieties
                // and resets it to 0, since the old index may not fit the new list. For example,
                // index 4 under a variety with 5 sub-varieties would point past the end of a list
                // of 2.
                wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(position)));
                leftP[0] = position;

                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });

        //wheelRight
        wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(lastLeftP[0])));
        // lastRightP indexes the sub-varieties of lastLeftP, so the right wheel is loaded for that
        // variety before its position is restored.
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
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;

                            case R.id.tv_sure:
                                dialog.dismiss();
                                // Confirm commits the pending indices, converts them to ids, and
                                // then shows the names looked up from those ids.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both labels open the same two-wheel picker, because the sub-variety list depends on
            // the chosen variety.
            case R.id.tv_variety:
            case R.id.tv_subvariety:
                selectVariety();
                break;

            case R.id.btn_submit:
                requestPriceCollectionReport();
                break;

            case R.id.tv_package:
                selectPackageStyle();
                break;
        }
    }

    /**
     * Builds a new wheel each time with no saved position. The selection is read from the wheel
     * only at confirm, so nothing is tracked while it scrolls.
     */
    private void selectPackageStyle() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = PriceCollectionActivity.this.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The root view of this layout is cast straight to WheelPicker, so the layout must have
        // the wheel as its root.
        final WheelPicker picker = (WheelPicker) LayoutInflater.from(mContext).inflate(R.layout.dialog_one_picker, null);

        picker.setData(Arrays.asList(Constants.PACKAGE_STYLE));

        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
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

                                // The wheel was filled from Constants.PACKAGE_STYLE in the same
                                // order, so its current position indexes that array directly.
                                tvPackage.setText(Constants.PACKAGE_STYLE[picker.getCurrentItemPosition()]);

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
