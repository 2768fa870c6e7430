/*
 * Serves two flows from one form, new account registration and password reset, selected by the
 * Kind passed to newIntent. onCreate reads the extras, then fillInData adapts the form for a reset
 * by prefilling the account and hiding the name row. On submit the matching method checks that
 * each field is filled and builds a params object, and request wraps it as a cmd/params JSON body
 * posted to the server's api path; a result of "0" closes the screen.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.Cresponse;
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

/**
 * 注册 / 忘记密码
 */
public class RegisterActivity extends TalvovanActivity implements View.OnClickListener {
    /**
     * Passed through the Intent as a Serializable extra; when none is given, kind is null and the
     * screen behaves as registration.
     */
    public enum Kind {
        REGISTER, FORGETPW
    }

    private static final String KIND = "kind";
    private static final String TITLE = "title";
    private static final String ACCOUNT = "account";

    private Kind kind;
    private String title;
    private String account;

    private EditText mAccountET;
    private EditText mPasswordET;
    private LinearLayout mNameLL;
    private EditText mNameET;
    private EditText mMobileET;
    private Button mSubmitBtn;

    public static void newIntent(Context context, Kind kind, String title, String account) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(KIND, kind);
        intent.putExtra(TITLE, title);
        intent.putExtra(ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        getExtraData();
        initTitleBarBack();
        setTitle(title);
        // initView must run before fillInData, which writes into the views it finds.
        initView();
        fillInData();
    }

    /**
     * 获取额外数据
     */
    private void getExtraData() {
        kind = (Kind) getIntent().getSerializableExtra(KIND);
        title = getIntent().getStringExtra(TITLE);
        account = getIntent().getStringExtra(ACCOUNT);
    }

    @Override
    protected void initView() {
        mAccountET = (EditText) findViewById(R.id.et_account);
        mPasswordET = (EditText) findViewById(R.id.et_password);
        mNameLL = (LinearLayout) findViewById(R.id.ll_name);
        mNameET = (EditText) findViewById(R.id.et_name);
        mMobileET = (EditText) findViewById(R.id.et_mobile);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        mSubmitBtn.setOnClickListener(this);
    }

    private void fillInData() {
        if (kind == Kind.FORGETPW) {
            //忘记密码：填入帐号，不需要姓名
            mAccountET.setText(account);
            mNameLL.setVisibility(View.GONE);
            mPasswordET.setHint("请输入新密码");
            mSubmitBtn.setText("重置密码");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (kind == Kind.FORGETPW) {
                    forgetPassword();
                } else {
                    register();
                }
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        String userName = mAccountET.getText().toString();
        String password = mPasswordET.getText().toString();
        String name = mNameET.getText().toString();
        String mobile = mMobileET.getText().toString();
        // The || chain stops at the first checkStrNull that returns true, so fields are checked in
        // this order and the method returns before any request is built.
        if (checkStrNull(userName, "请填写帐号") ||
                checkStrNull(password, "请填写密码") ||
                checkStrNull(name, "请填写姓名") ||
                checkStrNull(mobile, "请填写手机号")) return;

        try {
            JSONObject params = new JSONObject();
            params.put("userName", userName);
            params.put("password", password);
            params.put("name", name);
            params.put("mobile", mobile);
            // JSONObject.put throws only for invalid names or non-finite numbers, so with these
            // string values this catch is not expected to run.
            request("register", params, "注册中...", "注册成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 忘记密码
     */
    private void forgetPassword() {
        String userName = mAccountET.getText().toString();
        String mobile = mMobileET.getText().toString();
        String password = mPasswordET.getText().toString();
        // The name field is hidden in this flow and is neither read nor sent.
        if (checkStrNull(userName, "请填写帐号") ||
                checkStrNull(mobile, "请填写手机号") ||
                checkStrNull(password, "请填写新密码")) return;

        try {
            JSONObject params = new JSONObject();
            params.put("userName", userName);
            params.put("mobile", mobile);
            params.put("password", password);
            request("forgetPassword", params, "提交中...", "密码已重置，请重新登录");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送请求，成功后提示并返回登录
     */
    private void request(String cmd, JSONObject params, final String loadingTxt, final String successTxt) throws JSONException {
        // The body has the form {"cmd": cmd, "params": {...}}; for a reset, cmd is
        // "forgetPassword" and params holds userName, mobile and password.
        JSONObject jobj = new JSONObject();
        jobj.put("cmd", cmd);
        jobj.put("params", params);

        OkHttpUtils.post(Constants.server() + "/cst_api/api")
                .tag(mContext)
                .postJson(jobj.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // onBefore and onAfter bracket the request: the loading dialog opened here
                        // is closed in onAfter, which runs after both success and error.
                        super.onBefore(request);
                        showLoading(loadingTxt);
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            // Only a result of "0" counts as success: the toast is shown and
                            // finish returns to the screen that opened this one. Any other result
                            // shows the server's note and keeps the form so the user can correct
                            // it. A body that is not valid JSON is only printed, leaving no
                            // message.
                            Cresponse cre = new Gson().fromJson(s, Cresponse.class);
                            if ("0".equals(cre.getResult())) {
                                Toast.makeText(mContext, successTxt, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(mContext, cre.getResultNote(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // The message prefers the HTTP response's status message, then the
                        // exception's message, and falls back to the fixed text when neither
                        // exists; a failed connection with no response, for example, shows the
                        // exception text.
                        String error = "请求失败";
                        if (response != null) {
                            error = response.message();
                        } else if (e != null) {
                            error = e.getMessage();
                        }
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
