/*
 * Shows one production record (variety, sub-variety, area, total yield and price) and, when opened
 * as editable, lets the user change it and report it to the server. onCreate reads the extras,
 * binds the views, attaches listeners for the current mode and fills the fields from the passed
 * record, in that order because each step uses what the step before set. The picker dialog and
 * fillInData both write the shared varietyId and subVarietyId that the report request sends. A
 * report the server accepts, or a follow-up screen that returns RESULT_OK, sets RESULT_OK and
 * closes this screen.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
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
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.response.ProductionIIResponse;
import com.talvovan.caishitong.bean.response.ProductionReportIIResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductionIIActivity extends TalvovanActivity implements View.OnClickListener {

    private EditText etArea;
    private EditText etAllYield;
    private EditText etPrice;
    private Button btnSubmit;
    private boolean isEditable;
    private String uid;
    /**
     * Sub-variety and variety ids of the current choice. They are set from the passed record or
     * from a confirmed picker choice, and the report sends them as they are.
     */
    private String subVarietyId;
    private String varietyId;
    private String area;
    private String allYield;
    private String price;
    /**
     * Sent as the report's explain parameter and starts as an empty string.
     */
    private String explain = "";
    /**
     * Record passed in by the caller; when it is null, the form opens empty.
     */
    private ProductionIIResponse.ProductionII productionII;
    private TextView tvVariety;
    private TextView tvSubvariety;


    /**
     * Starts the screen without waiting for a result. The extra keys must match those read in
     * getExtraData, and a null record opens an empty form.
     */
    public static void newIntent(Context context, boolean isEditable, ProductionIIResponse.ProductionII productionII) {
        Intent intent = new Intent(context, ProductionIIActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("productionII", productionII);
        context.startActivity(intent);
    }

    /**
     * Same as newIntent, but the caller gets RESULT_OK back in onActivityResult under requestCode
     * once a report succeeds.
     */
    public static void newIntentForResult(Activity from, boolean isEditable, ProductionIIResponse.ProductionII productionII, int requestCode) {
        Intent intent = new Intent(from, ProductionIIActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("productionII", productionII);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_2);
        initTitleBarBack();
        setTitle("采集信息");
        getExtraData();
        initView();
        setListener();
        fillInData();
    }

    private void getExtraData() {
        // Falls back to read-only when the extra is missing.
        isEditable = getIntent().getBooleanExtra("isEditable", false);
        productionII = (ProductionIIResponse.ProductionII) getIntent().getSerializableExtra("productionII");
        // The user id sent with each report comes from the logged-in person held by the
        // application.
        uid = getMyApplication().getPersionDetail().getUid();
    }

    @Override
    protected void initView() {
        tvVariety = (TextView) findViewById(R.id.tv_variety);
        tvSubvariety = (TextView) findViewById(R.id.tv_subvariety);
        etArea = (EditText) findViewById(R.id.et_area);
        etAllYield = (EditText) findViewById(R.id.et_all_yield);
        etPrice = (EditText) findViewById(R.id.et_price);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // Submit is shown only in editable mode, so a read-only record cannot be reported from
        // here.
        if (isEditable) {
            btnSubmit.setVisibility(View.VISIBLE);
        } else {
            btnSubmit.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // Editable mode wires the two variety labels and submit to onClick. Read-only mode
        // attaches none of them, so the picker cannot open either.
        if (isEditable){
            tvVariety.setOnClickListener(this);
            tvSubvariety.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
        }else {
            // A null key listener stops the keyboard from editing the field while the text stays
            // visible.
            etArea.setKeyListener(null);
            etAllYield.setKeyListener(null);
            etPrice.setKeyListener(null);
        }
    }

    private void fillInData() {
        // With no record, the ids stay null and the labels and fields keep their layout defaults.
        if (productionII != null) {
            varietyId = productionII.getVarietyId();
            subVarietyId = productionII.getSubVarietyId();
            // Names are looked up from the ids. The sub-variety lookup also needs the variety id,
            // because sub-varieties are found within their variety.
            String variety = getVarietyById(varietyId);
            String subVariety = getSubVarietyById(varietyId, subVarietyId);
            tvVariety.setText(variety);
            tvSubvariety.setText(subVariety);
            etArea.setText(productionII.getArea());
            etAllYield.setText(productionII.getAllYield());
            etPrice.setText(productionII.getPrice());
        }
    }

    /**
     * Validates the three fields, builds the report command and posts it. The outcome is handled
     * in the callback below.
     */
    private void requestProductionReportII() {
        area = etArea.getText().toString();
        // Stops at the first field checkStrNull rejects, so later fields are not read and nothing
        // is sent.
        if (checkStrNull(area, "请填写面积")) return;
        allYield = etAllYield.getText().toString();
        if (checkStrNull(allYield, "请填写总产量")) return;
        price = etPrice.getText().toString();
        if (checkStrNull(price, "请填写价格")) return;
        // The body has the form {"cmd":"productionReportII","params":{uid, varietyId,
        // subVarietyId, area, allYield, price, explain}}. It is final so the callback can hand the
        // same object to Production2Activity.
        final JSONObject jobj = new JSONObject();
        try {
            jobj.put("cmd", "productionReportII");
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("varietyId", varietyId);
            params.put("subVarietyId", subVarietyId);
            params.put("area", area);
            params.put("allYield", allYield);
            params.put("price", price);
            params.put("explain", explain);
            jobj.put("params", params);
            // The request is tagged with this screen's context.
            OkHttpUtils.post(Constants.server() + "/cst_api/api")
                    .tag(mContext)
                    .postJson(jobj.toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            // onBefore shows the loading dialog and onAfter hides it, so the
                            // dialog is dismissed after a response and after an error alike.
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
                                ProductionReportIIResponse productionReportIIResponse = gson.fromJson(s, ProductionReportIIResponse.class);
                                // Result "0" means success. Result "2" opens Production2Activity
                                // with the server's detail and the original request while this
                                // screen stays open. Any other result shows the server's
                                // resultNote.
                                if ("0".equals(productionReportIIResponse.getResult())) {
                                    Toast.makeText(mContext, "上报成功", Toast.LENGTH_SHORT).show();
                                    // Tells a caller that used newIntentForResult that the report
                                    // went through.
                                    setResult(RESULT_OK);
                                    finish();
                                } else if ("2".equals(productionReportIIResponse.getResult())) {
                                    Production2Activity.newIntent(mContext, productionReportIIResponse.getDetail(), jobj);
                                } else {
                                    Toast.makeText(mContext, productionReportIIResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                // A body that Gson cannot parse as ProductionReportIIResponse is
                                // logged, and the parser's message is shown instead.
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // The message falls back in order: the HTTP response message, then the
                            // exception's message, then the generic failure text.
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
            // Building the JSON happens before the post, so on this path no request is sent and
            // the error is only logged.
            e.printStackTrace();
        }
    }

    /** Wheel positions of the last confirmed choice, where the picker opens again. */
    private final int[] lastLeftP = {0};
    private final int[] lastRightP = {0};

    /**
     * Opens a bottom sheet with two linked wheels: varieties on the left and the chosen variety's
     * sub-varieties on the right, both starting at the last confirmed positions.
     */
    private void selectVariety() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏输入法
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Working positions for this dialog, held in one-element arrays so the anonymous listeners
        // can update them. They become the confirmed choice only when the sure button is pressed.
        final int[] leftP = {0};
        final int[] rightP = {0};
        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_picker, null);
        WheelPicker wheelLeft = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelRight = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);
        // The left wheel lists the varieties held by the application, and getVarietyIdByIndex maps
        // its index to an id.
        wheelLeft.setData(getMyApplication().varieties);
        wheelLeft.setSelectedItemPosition(lastLeftP[0]);
        leftP[0] = lastLeftP[0];
        wheelLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Changing the variety reloads the right wheel with that variety's sub-varieties
                // and resets it to the first one, because the old index may not exist in the new
                // list.
                wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(position)));
                leftP[0] = position;
                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });
        // The right wheel is filled for the last confirmed variety, so reopening shows the same
        // pair as before.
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
                            // Sure copies the working positions into the confirmed ones and turns
                            // them into ids and labels. Example: confirmed positions are 2 and 1,
                            // and the user moves the left wheel to 3, which resets the right wheel
                            // to 0. Sure then stores 3 and 0, sets varietyId to the id at index 3,
                            // and sets subVarietyId to that variety's first sub-variety. Cancel
                            // keeps 2 and 1, so the next opening starts there.
                            case R.id.tv_sure:
                                dialog.dismiss();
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
            case R.id.btn_submit:
                requestProductionReportII();
                break;
            // Tapping either label opens the same picker, because the two values are chosen
            // together.
            case R.id.tv_variety:
            case R.id.tv_subvariety:
                selectVariety();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a child started with request code 0 returns RESULT_OK, passing the result on.
        if (requestCode == Production2Activity.REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
