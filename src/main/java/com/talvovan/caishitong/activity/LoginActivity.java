/*
 * Login screen that restores the saved account, password and checkbox flags from shared
 * preferences and can log in automatically. onCreate looks up the views, attaches listeners, reads
 * the preferences and fills the form. Filling the form calls login right away when the auto-login
 * flag is set. login posts the account and password as JSON. On success it stores the user's
 * details both in the application object and as JSON in preferences, then opens the main screen
 * and finishes.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.response.LoginResponse;
import com.talvovan.caishitong.util.SPUtil;
import com.talvovan.caishitong.util.StatusBarUtil;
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

public class LoginActivity extends TalvovanActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    protected static void newIntent(Context context){
        Intent intent = new Intent(context,LoginActivity.class);
        context.startActivity(intent);
    }
    /**
     * Preference keys read in getData and written on login or when a checkbox changes.
     */
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";
    public static final String IS_REMEMBER = "isRemember";
    public static final String IS_AUTO = "isAuto";
    /**
     * Preference key for the Gson-serialized login details.
     */
    private static final String PERSION = "persion";

    private EditText mAccountET;
    private EditText mPasswordET;
    private CheckBox mRmPasswordCB;
    private CheckBox mAutoLoginCB;
    private Button mLoginBtn;
    private Button mRegisterBtn;
    private Button mCompleteInfoBtn;
    private TextView mForgetPasswordTV;
    private String mAccount;
    private String mPassword;
    private boolean isRemember;
    private boolean isAuto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setListener runs before fillInData, so the setChecked calls in fillInData fire
        // onCheckedChanged and write the same flags back to preferences.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setTranslucentBackground(this);
        initView();
        setListener();
        getData();
        fillInData();
    }



    @Override
    protected void initView() {
        mAccountET = (EditText) findViewById(R.id.et_account);
        mPasswordET = (EditText) findViewById(R.id.et_password);
        mRmPasswordCB = (CheckBox) findViewById(R.id.cb_remember_password);
        mAutoLoginCB = (CheckBox) findViewById(R.id.cb_auto_login);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mRegisterBtn = (Button) findViewById(R.id.btn_register);
        mCompleteInfoBtn = (Button) findViewById(R.id.btn_complete_info);
        mForgetPasswordTV = (TextView) findViewById(R.id.tv_forget_password);
    }

    private void setListener() {
        mRmPasswordCB.setOnCheckedChangeListener(this);
        mAutoLoginCB.setOnCheckedChangeListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mCompleteInfoBtn.setOnClickListener(this);
        mForgetPasswordTV.setOnClickListener(this);
    }

    private void getData() {
        mAccount = SPUtil.getSharedStringData(this, ACCOUNT);
        mPassword = SPUtil.getSharedStringData(this, PASSWORD);
        isRemember = SPUtil.getSharedBooleanData(this, IS_REMEMBER);
        isAuto = SPUtil.getSharedBooleanData(this, IS_AUTO);
    }

    /**
     * Puts the cursor at the end of the restored account. The password is prefilled when either
     * remember or auto-login is set. Auto-login calls login, which reads the fields again and so
     * uses the password just filled in.
     */
    private void fillInData() {
        mAccountET.setText(mAccount);
        mAccountET.setSelection(mAccount.length());
        mRmPasswordCB.setChecked(isRemember);
        if(isRemember || isAuto){
            mPasswordET.setText(mPassword);
        }else {
            mPasswordET.setText("");
        }
        mAutoLoginCB.setChecked(isAuto);
        if(isAuto){
            login();
        }
    }

    private void login() {
        // Reads the current field text into mAccount and mPassword, replacing the values loaded
        // from preferences.
        mAccount = mAccountET.getText().toString();
        mPassword = mPasswordET.getText().toString();
        // If either check returns true, the method returns before any request is built.
        if (checkStrNull(mAccount, "请填写帐号") ||
                checkStrNull(mPassword, "请填写密码")) return;

        try {
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "login");

            JSONObject params = new JSONObject();
            params.put("userName", mAccount);
            params.put("password", mPassword);
            jobj.put("params", params);

            // Sends a body of the form {"cmd":"login","params":{"userName":...,"password":...}}.
            // Loading is shown in onBefore and dismissed in onAfter.
            OkHttpUtils.post(Constants.server() + "/cst_api/api")
                    .tag(mContext)
                    .postJson(jobj.toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            showLoading("登录中...");
                        }

                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onAfter(isFromCache, s, call, response, e);
                            dismissLoading();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                LoginResponse loginResponse = new Gson().fromJson(s,LoginResponse.class);
                                // A result of "0" means success. The checkbox states are read when
                                // the response arrives, not when the request was sent.
                                if(loginResponse != null && "0".equals(loginResponse.getResult())){
                                    LoginResponse.Detail detail = loginResponse.getDetail();
                                    SPUtil.setSharedStringData(mContext,ACCOUNT,mAccount);
                                    //只在记住密码或自动登录时保存密码
                                    SPUtil.setSharedStringData(mContext,PASSWORD,mRmPasswordCB.isChecked() || mAutoLoginCB.isChecked() ? mPassword : "");
                                    // The details go both to the application object, which other
                                    // screens read, and to preferences under PERSION. This
                                    // activity finishes after starting the main screen, so Back
                                    // does not return to it.
                                    getMyApplication().setPersionDetail(detail);
                                    String persion = new Gson().toJson(detail);
                                    SPUtil.setSharedStringData(mContext,PERSION,persion);
                                    NewMainActivity.newIntent(mContext);
                                    finish();
                                }else {
                                    // A null parse shows the fixed fallback message; otherwise the
                                    // server's resultNote is shown.
                                    Toast.makeText(mContext,loginResponse == null ? "请求失败" : loginResponse.getResultNote(),Toast.LENGTH_SHORT).show();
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
                            // otherwise the exception message, and otherwise this fallback.
                            String error = "请求失败";
                            if (response != null) {
                                error = response.message();
                            } else if (e != null) {
                                error = e.getMessage();
                            }
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    });
        }catch (JSONException e) {
            // If building the JSON fails, only the stack trace is logged and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_complete_info:
                Intent intent = new Intent(this,ExpertGuideActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forget_password:
                // mAccount holds the value last loaded from preferences or read by login, which
                // may differ from the text currently in the account field.
                RegisterActivity.newIntent(this,RegisterActivity.Kind.FORGETPW,"忘记密码",mAccount);
                break;
            case R.id.btn_register:
                RegisterActivity.newIntent(this,RegisterActivity.Kind.REGISTER,"注册","");
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each flag is written to preferences as soon as its box is toggled, whether or not a
        // login later succeeds.
        switch (compoundButton.getId()){
            case R.id.cb_remember_password:
                mRmPasswordCB.setChecked(b);
                SPUtil.setSharedBooleanData(this,IS_REMEMBER,b);
                break;
            case R.id.cb_auto_login:
                mAutoLoginCB.setChecked(b);
                SPUtil.setSharedBooleanData(this,IS_AUTO,b);
                break;
        }
    }
}
