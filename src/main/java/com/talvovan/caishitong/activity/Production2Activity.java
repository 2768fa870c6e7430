/*
 * Shows one report's price comparison figures and lets the user add a required explanation before
 * re-sending a report request prepared by the caller. The caller passes two things through
 * newIntent: the detail to display and a JSON request. The explanation is written into that
 * request's params object and posted to the API endpoint. A result of "0" ends the screen with
 * RESULT_OK for the launching activity. Any other result, or a failure, only shows a toast.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.response.ProductionReportIIResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Production2Activity extends TalvovanActivity implements View.OnClickListener {

    /**
     * Request code used when newIntent launches this screen; the launching activity can match it
     * in its onActivityResult to detect a successful report, which arrives as RESULT_OK.
     */
    public static final int REQUEST_CODE = 0;

    /**
     * The JSON request travels as a string because JSONObject is neither Serializable nor
     * Parcelable; getExtraData parses it back. The context must be a TalvovanActivity, since it is
     * cast to launch for a result.
     */
    protected static void newIntent(Context context, ProductionReportIIResponse.Detail detail, JSONObject jobj) {
        Intent intent = new Intent(context, Production2Activity.class);
        intent.putExtra("detail", detail);
        intent.putExtra("jobj", jobj.toString());
        ((TalvovanActivity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    private TextView tvPrice;
    private TextView tvLastYearPrice;
    private TextView tvLastYearDiff;
    private TextView tvLastYearPer;
    private TextView tvLastPrice;
    private TextView tvLastDiff;
    private TextView tvLastPer;
    private EditText etExplain;
    private Button btnSubmit;

    private ProductionReportIIResponse.Detail detail;
    /**
     * Request body built by the caller; requestProductionReportII changes it in place by writing
     * the explanation into its params object before posting.
     */
    private JSONObject jobj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_2_1);
        // Extras must be read before fillInData, which dereferences detail without a null check.
        // Views must be bound by initView before listeners and data are set.
        getExtraData();
        initTitleBarBack();
        setTitle("信息采集");
        initView();
        setListener();
        fillInData();
    }

    private void getExtraData() {
        detail = (ProductionReportIIResponse.Detail) getIntent().getSerializableExtra("detail");
        try {
            // If the string cannot be parsed, the exception is only logged and jobj stays null.
            jobj = new JSONObject(getIntent().getStringExtra("jobj"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvLastYearPrice = (TextView) findViewById(R.id.tv_lastYearPrice);
        tvLastYearDiff = (TextView) findViewById(R.id.tv_lastYearDiff);
        tvLastYearPer = (TextView) findViewById(R.id.tv_lastYearPer);
        tvLastPrice = (TextView) findViewById(R.id.tv_lastPrice);
        tvLastDiff = (TextView) findViewById(R.id.tv_lastDiff);
        tvLastPer = (TextView) findViewById(R.id.tv_lastPer);
        etExplain = (EditText) findViewById(R.id.et_explain);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    private void setListener() {
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Copies the seven comparison values from detail into their labels as given; no formatting or
     * calculation happens here.
     */
    private void fillInData() {
        tvPrice.setText(detail.getPrice());
        tvLastYearPrice.setText(detail.getLastYearPrice());
        tvLastYearDiff.setText(detail.getLastYearDiff());
        tvLastYearPer.setText(detail.getLastYearPer());
        tvLastPrice.setText(detail.getLastPrice());
        tvLastDiff.setText(detail.getLastDiff());
        tvLastPer.setText(detail.getLastPer());
    }

    private void requestProductionReportII() {
        String explain = etExplain.getText().toString();
        // checkStrNull is inherited; when it reports the explanation as missing (returns true),
        // nothing is sent.
        if (checkStrNull(explain, "请填写说明")) return;
        try {
            // getJSONObject throws JSONException when the request has no params object; the catch
            // below then only logs it and no request is made. Submitting again overwrites the same
            // explain key.
            jobj.getJSONObject("params").put("explain", explain);
            OkHttpUtils
                    .post(Constants.server() + "/cst_api/api")
                    .tag(mContext)
                    .postJson(jobj.toString())
                    .execute(new StringCallback() {

                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            showLoading("正在上报...");
                        }

                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String body, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onAfter(isFromCache, body, call, response, e);
                            dismissLoading();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                            try {
                                ProductionReportIIResponse productionReportIIResponse = new Gson().fromJson(body, ProductionReportIIResponse.class);
                                // A result of "0" counts as success: the caller receives RESULT_OK
                                // and this screen closes. Any other result shows the server's note
                                // and keeps the screen open so the user can retry.
                                if ("0".equals(productionReportIIResponse.getResult())) {
                                    Toast.makeText(mContext, "上报成功", Toast.LENGTH_SHORT).show();
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    Toast.makeText(mContext, productionReportIIResponse.getResultNote(), Toast.LENGTH_SHORT).show();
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
                            // Error text prefers the HTTP status message, then the exception
                            // message, and uses the generic text only when both are null.
                            if (response != null) error = response.message();
                            else if (e != null) error = e.getMessage();
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                requestProductionReportII();
                break;
        }
    }

}
