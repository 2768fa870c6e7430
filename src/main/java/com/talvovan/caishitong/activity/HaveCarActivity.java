/*
 * Shows a form for a "have a car" offer, either read-only or editable, and posts it to the server.
 * The launcher passes an edit flag and an optional existing listing as extras. onCreate reads
 * them, builds the views, wires listeners only in editable mode, and fills the form from the
 * listing or, when there is none, from the logged-in user's profile. The destination is picked in
 * a three-wheel region dialog that stores the destination ids in fields. Submitting combines those
 * ids with the form text into one JSON request; on success the activity returns RESULT_OK and
 * closes.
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
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.Cresponse;
import com.talvovan.caishitong.bean.response.HaveCarListResponse;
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

public class HaveCarActivity extends TalvovanActivity implements View.OnClickListener {
    /**
     * Starts the screen without waiting for a result. car may be null, in which case fillInData
     * shows the user's own profile. The car extra is read back with getSerializableExtra, so it
     * travels as a Serializable.
     */
    public static void newIntent(Context context, boolean isEditable, HaveCarListResponse.HaveCar car) {
        Intent intent = new Intent(context, HaveCarActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("haveCar", car);
        context.startActivity(intent);
    }

    /**
     * Takes the same extras as newIntent, but the caller also gets RESULT_OK for requestCode after
     * a successful submit, because onResponse calls setResult before finish.
     */
    public static void newIntentForResult(Activity activity, boolean isEditable,
                                          HaveCarListResponse.HaveCar car, int requestCode) {
        Intent intent = new Intent(activity, HaveCarActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("haveCar", car);
        activity.startActivityForResult(intent, requestCode);
    }

    private TextView tvName, tvSex, tvMobile, tvQq,tvTo;
    private EditText etCarType, etWeight, etToAddress, etFee, etPayment,etOther;
    private ScrollView scrollView;

    /**
     * Origin ids and address. requestHaveCar overwrites them from the user's profile on every
     * submit, so the origin sent always comes from the profile, not from the form.
     */
    String provinceId = "", cityId = "", areaId = "", streetId = "", address = "";
    /**
     * Destination ids. They are set either from an existing listing in fillInData or by confirming
     * the area dialog. They start empty, so a new listing submitted without a picked destination
     * sends empty ids.
     */
    String toProvinceId = "", toCityId = "", toAreaId = "";
    private HaveCarListResponse.HaveCar haveCar;
    /**
     * Sent as "id" in the request: empty for a new listing, taken from haveCar when a listing was
     * passed in.
     */
    String id = "";
    private boolean isEditable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getExtraData must run before initView and setListener because both branch on isEditable.
        // fillInData comes last because it writes into the views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        getExtraData();
        initTitleBarBack();
        setTitle("我有车");
        initView();
        setListener();
        fillInData();
    }

    private void getExtraData() {
        isEditable = getIntent().getBooleanExtra("isEditable", false);
        haveCar = (HaveCarListResponse.HaveCar) getIntent().getSerializableExtra("haveCar");
    }

    @Override
    protected void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvQq = (TextView) findViewById(R.id.tv_qq);
        // With attachToRoot true, inflate returns scrollView itself, so the lookups below find the
        // attached include_havecar fields through it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_havecar, scrollView, true);

        etCarType = (EditText) view.findViewById(R.id.et_carType);
        etWeight = (EditText) view.findViewById(R.id.et_weight);
        tvTo = (TextView) view.findViewById(R.id.tv_to);
        etToAddress = (EditText) view.findViewById(R.id.et_to_address);
        etFee = (EditText) view.findViewById(R.id.et_fee);
        etPayment = (EditText) view.findViewById(R.id.et_payment);
        etOther = (EditText) view.findViewById(R.id.et_other);

        // The submit text button appears only in editable mode. INVISIBLE still keeps its space in
        // the title bar.
        if (isEditable) {
            setTitleBarRightBtnTxt("提交");
            setTitleBarRightTxtBtnVisibility(View.VISIBLE);
        } else {
            setTitleBarRightTxtBtnVisibility(View.INVISIBLE);
        }
    }

    private void setListener() {
        if (isEditable) {
            setTitleBarRightTxtBtnListener(this);
            tvTo.setOnClickListener(this);
        } else {
            // In read-only mode the EditTexts still show their text, but with no key listener they
            // take no typing. tvTo gets no click listener in this mode, so the area dialog cannot
            // open.
            etCarType.setKeyListener(null);
            etWeight.setKeyListener(null);
            etToAddress.setKeyListener(null);
            etFee.setKeyListener(null);
            etPayment.setKeyListener(null);
            etOther.setKeyListener(null);

        }
    }

    private void fillInData() {
        if (haveCar != null) {
            tvName.setText(haveCar.getName());
            tvSex.setText(haveCar.getSex());
            tvMobile.setText(haveCar.getMobile());
            tvQq.setText(haveCar.getQq());

            etCarType.setText(haveCar.getCarType());
            etWeight.setText(haveCar.getWeight());

            // The destination name is rebuilt from the stored ids and joined without separators;
            // for example, province "A", city "B" and area "C" are shown as "ABC".
            toProvinceId = haveCar.getToProvinceId();
            toCityId = haveCar.getToCityId();
            toAreaId = haveCar.getToAreaId();
            String toProvince = getProvinceById(toProvinceId);
            String toCity = getCityById(toProvinceId, toCityId);
            String toArea = getAreaById(toCityId, toAreaId);
            tvTo.setText(toProvince + toCity + toArea);
            etToAddress.setText(haveCar.getToAddress());

            etFee.setText(haveCar.getFee());
            etPayment.setText(haveCar.getPayment());
            etOther.setText(haveCar.getOther());
            id = haveCar.getId();
        } else {
            // With no listing passed in, the contact fields show the logged-in user's details held
            // by the application object.
            tvName.setText(getMyApplication().getPersionDetail().getName());
            tvSex.setText(getMyApplication().getPersionDetail().getSex());
            tvMobile.setText(getMyApplication().getPersionDetail().getMobile());
            tvQq.setText(getMyApplication().getPersionDetail().getQq());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_to:
                selectArea("to");
                break;
            // tv_right is the title bar text button. It has this listener only in editable mode,
            // so a submit happens only there.
            case R.id.tv_right:
                requestHaveCar();
                break;
        }
    }

    private void requestHaveCar() {
        // Owner and origin values come from the stored profile. Contact values are read from the
        // TextViews, which show the listing's values when editing.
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
        String carType = etCarType.getText().toString();
        String toAddress = etToAddress.getText().toString();
        String fee = etFee.getText().toString();
        String payment = etPayment.getText().toString();
        String weight = etWeight.getText().toString();
        String other = etOther.getText().toString();

        try {
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "haveCar");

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
            params.put("carType", carType);
            params.put("toProvinceId", toProvinceId);
            params.put("toCityId", toCityId);
            params.put("toAreaId", toAreaId);
            // The picker has only three levels, so no destination street is collected and an empty
            // value is sent.
            params.put("toStreetId", "");
            params.put("toAddress", toAddress);
            params.put("fee", fee);
            params.put("payment", payment);
            params.put("weight", weight);
            params.put("other", other);
            jobj.put("params", params);
            // The body has the form {"cmd":"haveCar","params":{...}}, and the call is tagged with
            // this activity's context.
            OkHttpUtils.post(Constants.server() + "/cst_api/api")
                    .tag(mContext)
                    .postJson(jobj.toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            // onAfter below dismisses this loading indicator after both the
                            // success and the error callbacks.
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
                                Cresponse cre = new Gson().fromJson(s, Cresponse.class);
                                // A result of "0" means success. Any other result shows the
                                // server's resultNote and leaves the form open for another try. If
                                // the body parses to null, nothing is shown and the screen stays
                                // as it is.
                                if (cre != null && "0".equals(cre.getResult())) {
                                    Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                    finish();
                                } else if (cre != null) {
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
                            // The message shown is the HTTP status message if a response arrived,
                            // otherwise the exception message, and otherwise this fixed fallback.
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
            // If building the JSON fails, only the stack trace is logged and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Shows a bottom dialog with linked province, city and area wheels. On confirm, for type "to",
     * it stores the chosen ids and shows the joined names in tvTo.
     */
    private void selectArea(final String type) {
        // The anonymous listeners can only capture final locals, so positions live in one-element
        // arrays. The left/center/right arrays track the wheels as they move, and the last* arrays
        // hold the confirmed choice. All are created on each call, so every opening of the dialog
        // starts at index 0 on each wheel.
        final int[] leftP = {0};
        final int[] centerP = {0};
        final int[] rightP = {0};
        final int[] lastLeftP = {0};
        final int[] lastCenterP = {0};
        final int[] lastRightP = {0};

        // Hides the soft keyboard before the dialog is shown, if any view holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_three_picker, null);
        final WheelPicker wheelLeft = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelCenter = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_center);
        final WheelPicker wheelRight = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);

        wheelLeft.setData(getMyApplication().provinces);
        wheelLeft.setSelectedItemPosition(lastLeftP[0]);
        leftP[0] = lastLeftP[0];
        wheelLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // A province change reloads the cities for that province and resets city and area
                // to their first entries. For example, picking province index 3 shows its cities
                // at index 0 and the areas of city 0.
                wheelCenter.setData(getCitiesById(getProvinceIdByIndex(position)));
                leftP[0] = position;
                centerP[0] = 0;
                wheelCenter.setSelectedItemPosition(centerP[0]);
                wheelRight.setData(getAreasById(getCityIdByIndex(getProvinceIdByIndex(position), centerP[0])));
                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });

        wheelCenter.setData(getCitiesById(getProvinceIdByIndex(lastLeftP[0])));
        wheelCenter.setSelectedItemPosition(lastCenterP[0]);
        centerP[0] = lastCenterP[0];
        wheelCenter.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // A city change keeps the province from leftP, reloads the areas of the new city
                // and resets the area to index 0.
                wheelRight.setData(getAreasById(getCityIdByIndex(getProvinceIdByIndex(leftP[0]), position)));
                centerP[0] = position;
                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });

        wheelRight.setData(getAreasById(getCityIdByIndex(getProvinceIdByIndex(lastLeftP[0]), lastCenterP[0])));
        wheelRight.setSelectedItemPosition(lastRightP[0]);
        rightP[0] = lastRightP[0];
        wheelRight.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The area wheel has no dependent wheel, so it only records its position.
                rightP[0] = position;
            }
        });

        final DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_sure:
                                // Confirming copies the current positions into last*, then turns
                                // the indices into ids and names through the lookups. Only type
                                // "to" stores them; any other type just closes the dialog.
                                dialog.dismiss();
                                lastLeftP[0] = leftP[0];
                                lastCenterP[0] = centerP[0];
                                lastRightP[0] = rightP[0];
                                String provinceId = getProvinceIdByIndex(lastLeftP[0]);
                                String cityId = getCityIdByIndex(provinceId, lastCenterP[0]);
                                String areaId = getAreaIdByIndex(cityId, lastRightP[0]);
                                String province = getProvinceByIndex(lastLeftP[0]);
                                String city = getCityByIndex(provinceId, lastCenterP[0]);
                                String area = getAreaByIndex(cityId, lastRightP[0]);

                                if ("to".equals(type)) {
                                    toProvinceId = provinceId;
                                    toCityId = cityId;
                                    toAreaId = areaId;
                                    tvTo.setText(province + city + area);
                                }
                                break;
                            case R.id.tv_cancel:
                                // Cancel closes the dialog and leaves the destination fields
                                // unchanged.
                                dialog.dismiss();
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
