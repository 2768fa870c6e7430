/*
 * Shows a three-column grid of experts for one category number passed in the launching Intent.
 * onCreate reads that number, then builds the RecyclerView and adapter, and only then sends the
 * request, so the callback finds an adapter to fill. The request is a JSON body naming the
 * expertList command with the type as its only parameter, posted to the server's /cst_api/api
 * path. A result of "0" hands the parsed list to the adapter; any other result shows the server's
 * note, and a parse or transport failure shows a short toast.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.adapter.NewExpertAdapter;
import com.talvovan.caishitong.adapter.SectionedSpanSizeLookup;
import com.talvovan.caishitong.bean.response.NewExpertListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewExpertListActivity extends TalvovanActivity {
    private RecyclerView recyclerView;
    private NewExpertAdapter expertAdapter;
    /**
     * Holds the last list received from the server; it stays null until a response with result "0"
     * arrives.
     */
    private List<NewExpertListResponse.Experts> expertsList = null;
    /**
     * Category number sent to the server; it is 0 when the launching Intent carries no "type"
     * extra.
     */
    private int type = 0;

    /**
     * Puts the category number under the "type" key, the same key getExtraData reads back.
     */
    public static void newIntent(Context context, int type) {
        Intent intent = new Intent(context, NewExpertListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        initTitleBarBack();
        setTitle("专家在线");
        // getExtraData must come before requestExpertList because the request body carries type.
        // initView must also run first, so expertAdapter exists when the callback fills it.
        getExtraData();
        initView();
        requestExpertList();
    }

    private void getExtraData() {
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(Color.WHITE);
        expertAdapter = new NewExpertAdapter(mContext);

        // Three spans per row. The lookup built from the adapter tells the manager how many of
        // those three spans each position takes.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(mContext, 3);
        gridLayoutManager.setSpanSizeLookup(new
                SectionedSpanSizeLookup(expertAdapter, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(expertAdapter);
    }

    private void requestExpertList() {
        try {
            // For type 2 the body becomes {"cmd":"expertList","params":{"type":2}}.
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "expertList");
            JSONObject params = new JSONObject();
            params.put("type", type);
            jobj.put("params", params);

            OkHttpUtils.post(Constants.server() + "/cst_api/api").tag(mContext).postJson(jobj.toString())
                    .execute(new StringCallback() {
                        // onBefore and onAfter only defer to the base callback and add no
                        // behaviour of their own.
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                        }

                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onAfter(isFromCache, s, call, response, e);
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                // Gson parses the raw body straight into NewExpertListResponse;
                                // only malformed JSON is caught below.
                                NewExpertListResponse expertListResponse = new Gson().fromJson(s, NewExpertListResponse.class);
                                // "0" is the success code. Comparing from the literal side sends a
                                // missing result to the else branch instead of throwing.
                                if ("0".equals(expertListResponse.getResult())) {
                                    NewExpertListResponse.Detail detail = expertListResponse.getDetail();
                                    expertsList = detail.getList();

                                    expertAdapter.setData(expertsList);
                                } else {
                                    // The server's own result note is shown as the message.
                                    Toast.makeText(mContext, expertListResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // The message falls back in order: the HTTP reason phrase if a
                            // response exists, otherwise the exception message, otherwise this
                            // fixed text. A response with an empty reason phrase therefore shows
                            // an empty toast.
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
}
