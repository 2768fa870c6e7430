/*
 * Shows a "need a car" request form and can submit it, either as a new request or over an existing
 * record passed in by the caller. onCreate reads the isEditable flag and an optional NeedCar
 * record from the intent, finds the views, wires listeners according to the mode, and then fills
 * the fields from the record or, when there is none, from the signed-in user's profile. In
 * editable mode, the origin and destination labels open a bottom dialog with province, city and
 * area wheels, and the chosen ids are kept in fields. The title bar's right button posts every
 * value as a JSON "needCar" command; on success the screen sets RESULT_OK and finishes. In
 * read-only mode the text fields lose their key listeners, and neither the picker nor the submit
 * button is wired.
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
import com.talvovan.caishitong.bean.response.NeedCarListResponse;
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

public class NeedCarActivity extends TalvovanActivity implements View.OnClickListener {

    private ScrollView scrollView;

    private TextView tvName;
    private TextView tvSex;
    private TextView tvMobile;
    private TextView tvQq;

    private EditText etCarType;
    private EditText etGoodsType;

    private EditText etReceiver;
    private EditText etReceiverMobile;
    private EditText etPayment;
    private EditText etDateAsk;
    private EditText etOther;

    private TextView tvFrom;
    private EditText etFromAddress;


    private TextView tvTo;
    private EditText etToAddress;

    /**
     * Null means a new request: fillInData then uses the user's profile, and id stays "". When
     * set, it supplies every field and the id that is sent back on submit.
     */
    private NeedCarListResponse.NeedCar needCar;

    /**
     * Read once in getExtraData. It must be set before initView and setlistener run, because both
     * choose their branch from it.
     */
    private boolean isEditable = false;


    /**
     * Starts the screen without waiting for a result. The two extras are read back by getExtraData
     * under the same keys.
     */
    public static void newIntent(Context context, boolean isEditable, NeedCarListResponse.NeedCar needCar) {
        Intent intent = new Intent(context, NeedCarActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("needCar", needCar);
        context.startActivity(intent);
    }

    /**
     * Same as newIntent, but the caller receives RESULT_OK with requestCode after a successful
     * submit. A failed submit or a back press leaves the result unset.
     */
    public static void newIntentForResult(Activity activity, boolean isEditable, NeedCarListResponse.NeedCar needCar, int requestCode) {
        Intent intent = new Intent(activity, NeedCarActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("needCar", needCar);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. getExtraData has to come before initView and setlistener, which
        // branch on isEditable. fillInData comes last because it writes into views that initView
        // looks up.
        setContentView(R.layout.activity_publish);
        getExtraData();
        initTitleBarBack();
        setTitle("我要车");
        initView();
        setlistener();
        fillInData();
    }

    private void getExtraData() {
        isEditable = getIntent().getBooleanExtra("isEditable",false);
        needCar = (NeedCarListResponse.NeedCar) getIntent().getSerializableExtra("needCar");
    }

    @Override
    protected void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvQq = (TextView) findViewById(R.id.tv_qq);

        // With attachToRoot set to true, inflate returns scrollView itself rather than the form.
        // The lookups below therefore search the whole scroll view, which now contains the form.
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_needcar, scrollView, true);
        etCarType = (EditText) view.findViewById(R.id.et_carType);
        etGoodsType = (EditText) view.findViewById(R.id.et_goodsType);

        tvFrom = (TextView) view.findViewById(R.id.tv_from);
        etFromAddress = (EditText) view.findViewById(R.id.et_from_address);
        tvTo  = (TextView) view.findViewById(R.id.tv_to);
        etToAddress = (EditText) view.findViewById(R.id.et_to_address);

        etReceiver = (EditText) view.findViewById(R.id.et_receiver);
        etReceiverMobile = (EditText) view.findViewById(R.id.et_receiver_mobile);
        etPayment = (EditText) view.findViewById(R.id.et_payment);
        etDateAsk = (EditText) view.findViewById(R.id.et_date_ask);
        etOther = (EditText) view.findViewById(R.id.et_other);


        // Only editable mode shows the submit text button. setlistener attaches the click handler
        // under the same condition.
        if (isEditable){
            setTitleBarRightBtnTxt("提交");
            setTitleBarRightTxtBtnVisibility(View.VISIBLE);
        }else {
            setTitleBarRightTxtBtnVisibility(View.INVISIBLE);
        }
    }

    private void setlistener() {
        if (isEditable){
            setTitleBarRightTxtBtnListener(this);
            tvFrom.setOnClickListener(this);
            tvTo.setOnClickListener(this);
        }else {
            // Removing the key listener stops typing but still shows the text. tvFrom and tvTo get
            // no click listener in this branch, so the region picker can't be opened.
            etCarType.setKeyListener(null);
            etGoodsType.setKeyListener(null);
            etFromAddress.setKeyListener(null);
            etToAddress.setKeyListener(null);
            etReceiver.setKeyListener(null);
            etReceiverMobile.setKeyListener(null);
            etPayment.setKeyListener(null);
            etDateAsk.setKeyListener(null);
            etOther.setKeyListener(null);
        }
    }

    /**
     * Fills the form before any user input, so it decides what a submit sends when the user
     * changes nothing.
     */
    private void fillInData() {
        if (needCar != null){
            tvName.setText(needCar.getName());
            tvSex.setText(needCar.getSex());
            tvMobile.setText(needCar.getMobile());
            tvQq.setText(needCar.getQq());

            etCarType.setText(needCar.getCarType());
            etGoodsType.setText(needCar.getGoodsType());

            // The stored region ids are copied into fields so that a resubmit without re-picking
            // sends the same origin. The label is the province, city and area names concatenated
            // without separators.
            fromProvinceId = needCar.getFromProvinceId();
            fromCityId = needCar.getFromCityId();
            fromAreaId = needCar.getFromAreaId();
            String province = getProvinceById(fromProvinceId);
            String city = getCityById(fromProvinceId, fromCityId);
            String area = getAreaById(fromCityId, fromAreaId);
            tvFrom.setText(province+city+area);
            etFromAddress.setText(needCar.getFromAddress());

            toProvinceId = needCar.getToProvinceId();
            toCityId = needCar.getToCityId();
            toAreaId = needCar.getToAreaId();
            String toProvince = getProvinceById(toProvinceId);
            String toCity = getCityById(toProvinceId, toCityId);
            String toArea = getAreaById(toCityId, toAreaId);
            tvTo.setText(toProvince+toCity+toArea);
            etToAddress.setText(needCar.getToAddress());

            etReceiver.setText(needCar.getReceiver());
            etReceiverMobile.setText(needCar.getReceiverMobile());
            etPayment.setText(needCar.getPayment());
            etDateAsk.setText(needCar.getDateAsk());
            etOther.setText(needCar.getOther());
            // Keeps the record's id so that requestNeedCar sends it in params. For a new request
            // it stays "".
            id = needCar.getId();

        }else {
            // For a new request, the contact block shows the current user's profile. These four
            // views are TextViews and have no editing to disable.
            tvName.setText(getMyApplication().getPersionDetail().getName());
            tvSex.setText(getMyApplication().getPersionDetail().getSex());
            tvMobile.setText(getMyApplication().getPersionDetail().getMobile());
            tvQq.setText(getMyApplication().getPersionDetail().getQq());
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the three views registered in setlistener. tv_right is the title bar text
        // button, which submits.
        switch (v.getId()){
            case R.id.tv_right:
                requestNeedCar();
                break;

            case R.id.tv_from:
                selectArea("from");
                break;

            case R.id.tv_to:
                selectArea("to");
                break;

            default:
                break;
        }
    }
    /**
     * The requester's own region and address. requestNeedCar overwrites these from the profile on
     * every submit, independent of the from/to choice.
     */
    String provinceId = "";
    String cityId = "";
    String areaId = "";
    String streetId = "";
    String address = "";

    /**
     * The origin region ids. They are set by fillInData or by confirming the picker with type
     * "from", and are sent as "" if neither happened.
     */
    String fromProvinceId = "";
    String fromCityId = "";
    String fromAreaId = "";

    /**
     * The destination region ids, filled the same way through type "to".
     */
    String toProvinceId = "";
    String toCityId = "";
    String toAreaId = "";

    String id = "";

    /**
     * Collects all values when the submit button is clicked. Profile ids come from the application
     * object, the contact and form text comes from the views, and the region ids come from fields.
     */
    private void requestNeedCar() {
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
        String goodsType = etGoodsType.getText().toString();


        String fromAddress = etFromAddress.getText().toString();
        String toAddress = etToAddress.getText().toString();

        String receiver = etReceiver.getText().toString();
        String receiverMobile = etReceiverMobile.getText().toString();
        String payment = etPayment.getText().toString();
        String dateAsk = etDateAsk.getText().toString();
        String other = etOther.getText().toString();

        // Builds the body as {"cmd":"needCar","params":{...}}. Every value is a string, and empty
        // inputs are sent as "".
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "needCar");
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

            params.put("carType",carType);
            params.put("goodsType",goodsType);

            params.put("fromProvinceId", fromProvinceId);
            params.put("fromCityId", fromCityId);
            params.put("fromAreaId", fromAreaId);
            // The picker has only three levels, so both street ids are always sent empty.
            params.put("fromStreetId", "");
            params.put("fromAddress", fromAddress);

            params.put("toProvinceId", toProvinceId);
            params.put("toCityId", toCityId);
            params.put("toAreaId", toAreaId);
            params.put("toStreetId", "");
            params.put("toAddress", toAddress);

            params.put("receiver", receiver);
            params.put("receiverMobile", receiverMobile);
            params.put("payment", payment);
            params.put("dateAsk", dateAsk);
            params.put("other", other);

            jobj.put("params", params);

            // The request is tagged with mContext, so the library can find or cancel it by that
            // tag.
            OkHttpUtils.post(Constants.server() + "/cst_api/api")
                    .tag(mContext)
                    .postJson(jobj.toString())
                    .execute(new StringCallback() {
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
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            String error = "请求失败";
                            // Picks an error message in order of preference: the HTTP response
                            // message, then the exception message, then the default "请求失败".
                            if (null != response){
                                error = response.message();
                            }else if (e != null){
                                error = e.getMessage();
                            }
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                Cresponse cre = new Gson().fromJson(s, Cresponse.class);
                                // A result of "0" counts as success. Any other result shows the
                                // server's resultNote and keeps the form open for another try. If
                                // Gson yields null, for example for an empty body, no toast is
                                // shown at all.
                                if (cre != null && "0".equals(cre.getResult())){
                                    Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                    finish();
                                }else if (cre != null){
                                    Toast.makeText(mContext, cre.getResultNote(), Toast.LENGTH_SHORT).show();
                                }

                            }catch (JsonSyntaxException e){
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a bottom dialog with three linked wheels: province, city and area. type is "from" or
     * "to" and only selects which fields and label are updated on confirm. The indexes live in
     * one-element arrays so that the anonymous listeners can change them. The last* arrays are
     * created anew on each call, so every opening starts at index 0 on all three wheels.
     */
    private void selectArea(final String type){
        final int leftP [] = {0};
        final int centerP [] = {0};
        final int rightP [] = {0};

        final int lastLeftP [] = {0};
        final int lastCenterP [] = {0};
        final int lastRightP [] = {0};

        //隐藏虚拟键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard of any focused EditText so that it doesn't cover the bottom
        // dialog.
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_three_picker, null);
        final WheelPicker wheelLeft = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelCenter = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_center);
        final WheelPicker wheelRight = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);

        // Each wheel is loaded from the selection of the wheel to its left. The initial load uses
        // the last* indexes, and leftP, centerP and rightP start from the same values.
        wheelLeft.setData(getMyApplication().provinces);
        wheelLeft.setSelectedItemPosition(lastLeftP[0]);
        leftP[0] = lastLeftP[0];
        wheelLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Changing the province reloads the city wheel and the first city's area wheel and
                // resets both indexes to 0. This keeps the old indexes from pointing past the new,
                // possibly shorter lists.
                wheelCenter.setData(getCitiesById(getProvinceIdByIndex(position)));

                leftP[0] = position;
                centerP[0] = 0;
                wheelCenter.setSelectedItemPosition(centerP[0]);
                wheelRight.setData(getAreasById(getCityIdByIndex(getProvinceIdByIndex(position), centerP[0])));
                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });

        //获取到选中的省份，并根据选中的省份获取其所对应的城市
        wheelCenter.setData(getCitiesById(getProvinceIdByIndex(lastLeftP[0])));
        wheelCenter.setSelectedItemPosition(lastCenterP[0]);
        centerP[0] = lastCenterP[0];
        wheelCenter.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Changing the city reloads only the area wheel. It looks up the city under the
                // province index currently held in leftP, then resets the area index to 0.
                wheelRight.setData(getAreasById(getCityIdByIndex(getProvinceIdByIndex(leftP[0]), position)));

                centerP[0] = position;
                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });

        //获取到选中的城市，并根据选中的城市获取其所对应的区域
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

        // The header layout holds the cancel and confirm views. Cancel dismisses the dialog
        // without touching any field. The content is the three-wheel view built above.
        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        switch (v.getId()){
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                dialog.dismiss();

                                //保存数据
                                lastLeftP[0] = leftP[0];
                                lastCenterP[0] = centerP[0];
                                lastRightP[0] = rightP[0];

                                String provinceId = getProvinceIdByIndex(lastLeftP[0]);
                                String cityId = getCityIdByIndex(provinceId, lastCenterP[0]);
                                String areaId = getAreaIdByIndex(cityId, lastRightP[0]);

                                String province = getProvinceByIndex(lastLeftP[0]);
                                String city = getCityByIndex(provinceId, lastCenterP[0]);
                                String area = getAreaByIndex(cityId, lastRightP[0]);
                                // The ids go into the from or to fields read by requestNeedCar,
                                // and the label shows the concatenated names.
                                if ("from".equals(type)){
                                    fromProvinceId = provinceId;
                                    fromCityId = cityId;
                                    fromAreaId = areaId;

                                    tvFrom.setText(province+city+area);
                                }else if ("to".equals(type)){
                                    toProvinceId = provinceId;
                                    toCityId = cityId;
                                    toAreaId = areaId;

                                    tvTo.setText(province+city+area);
                                }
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
