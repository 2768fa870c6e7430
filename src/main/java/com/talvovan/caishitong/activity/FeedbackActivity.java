/*
 * Collects feedback text and a contact string, checks that neither is empty, and posts both to the
 * server API as one JSON command. A loading dialog covers the request from onBefore to onAfter.
 * The request is tagged with the activity, so the base class cancels it in onDestroy. When the
 * result is "0" the screen toasts success and closes. Any other result, a parse failure or a
 * transport error is toasted and the screen stays open.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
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
 * 意见反馈
 */
public class FeedbackActivity extends TalvovanActivity {
    /**
     * Both fields are bound in initView and read by feedback(), so initView must have run before
     * the first click.
     */
    private EditText contentET,contactET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initTitleBarBack();
        setTitle("意见反馈");

        // The base class never calls initView itself, so it is called here after setContentView,
        // when findViewById can find the fields.
        initView();
    }

    @Override
    protected void initView() {
        contentET = (EditText) findViewById(R.id.et_content);
        contactET = (EditText) findViewById(R.id.et_contact);
    }

    public void feedback(View view) {
        String content = contentET.getText().toString();
        String contact = contactET.getText().toString();

        // The || short-circuits: if content is empty, only its tip is toasted and contact is not
        // checked. checkStrNull returns true (and toasts) only for null or "" text.
        if (checkStrNull(content, "请填写意见和反馈，谢谢！") || checkStrNull(contact, "请填写联系方式")) {
            return;
        }

        try {
            // The request body has the shape
            // {"cmd":"feedback","params":{"content":...,"contact":...}}.
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "feedback");
            JSONObject params = new JSONObject();
            params.put("content", content);
            params.put("contact", contact);

            jobj.put("params",params);

            // tag(this) is the same object as mContext in the base class, which onDestroy passes
            // to cancelTag.
            OkHttpUtils.post(Constants.server() + "/cst_api/api").tag(this)
                    .postJson(jobj.toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            showLoading("提交中...");
                        }

                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onAfter(isFromCache, s, call, response, e);
                            // onAfter is the one place the dialog closes, so it is dismissed after
                            // success and error alike.
                            dismissLoading();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                Cresponse cre = new Gson().fromJson(s, Cresponse.class);
                                // Putting the literal first means a null result code simply counts
                                // as failure. Only the exact string "0" is success.
                                if ("0".equals(cre.getResult())) {
                                    Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    // On failure the server's own result note is what the user
                                    // sees.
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
                            // Picks the HTTP status message first, then the exception message. The
                            // fixed text is used only when neither a response nor an exception is
                            // present.
                            if (response != null) {
                                error = response.message();
                            } else if (e != null) {
                                error = e.getMessage();
                            }
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and the user gets no message.
            e.printStackTrace();
        }
    }
}
