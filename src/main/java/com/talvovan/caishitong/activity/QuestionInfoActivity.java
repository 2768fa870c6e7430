/*
 * Shows one question's detail and its replies, and lets the user post a reply with an optional
 * picture. The question id comes from the launching intent. The detail request posts a JSON
 * command envelope ("cmd" plus "params") to the server API. Its response fills a header view with
 * the title, text and image, and refills the reply list that the adapter renders below the header.
 * A reply is posted directly, or first its picked picture is uploaded and the reply is posted once
 * that upload returns HTTP 200. A successful reply clears the form and picked file, then reloads
 * the detail so the list shows the new reply.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.adapter.QuestionInfoAdapter;
import com.talvovan.caishitong.bean.Cresponse;
import com.talvovan.caishitong.bean.response.QuestionInfoResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionInfoActivity extends TalvovanActivity implements View.OnClickListener {
    /**
     * Request code passed to the picker; onActivityResult handles picker data only when this code
     * comes back.
     */
    private static final int IMAGE_PICKER = 0;
    private XRecyclerView xRecyclerView;
    private QuestionInfoAdapter mAdapter;
    /**
     * Owned by this activity and handed to the adapter by reference, so it is changed in place
     * (clear then addAll) and followed by notifyDataSetChanged; assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<QuestionInfoResponse.RevertInfo> mList = new ArrayList<>();

    private TextView tvTitle, tvContent, btnRevert;
    private ImageView img;
    private LinearLayout llRevert;
    private EditText etRevert;
    private ImageView imgUpload;
    private Button btnSubmit;

    private String id;
    /**
     * Holds only until getExtraData replaces it with the rank from the user's stored details.
     */
    private int rank = 4;

    /**
     * Starts the screen with the question id under the "id" extra, the key getExtraData reads
     * back.
     */
    public static void newIntent(Context context, String id) {
        Intent intent = new Intent(context, QuestionInfoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitleBarBack();
        setTitle("问题详情");
        // Must run before initView, which reads rank to choose the reply button's visibility, and
        // before requestQuestionInfo, which sends id.
        getExtraData();
        initView();
        // setListener needs the header views that initView looked up, so it has to follow
        // initView.
        setListener();
        requestQuestionInfo();
    }

    private void getExtraData() {
        id = getIntent().getStringExtra("id");
        rank = getMyApplication().getPersionDetail().getRank();
    }

    @Override
    protected void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        xRecyclerView.setLayoutManager(linearLayoutManager);

        // Inflated against the content view only to resolve layout params; attachToRoot is false
        // because XRecyclerView adds the header itself.
        View header = LayoutInflater.from(this).inflate(R.layout.item_question_info, (ViewGroup) findViewById(android.R.id.content), false);

        tvTitle = (TextView) header.findViewById(R.id.tv_title);
        tvContent = (TextView) header.findViewById(R.id.tv_content);
        img = (ImageView) header.findViewById(R.id.img);
        btnRevert = (TextView) header.findViewById(R.id.btn_revert);
        llRevert = (LinearLayout) header.findViewById(R.id.ll_revert);
        etRevert = (EditText) header.findViewById(R.id.et_revert);
        imgUpload = (ImageView) header.findViewById(R.id.img_upload);
        btnSubmit = (Button) header.findViewById(R.id.btn_submit);

        // rank is read once in getExtraData, so the button's visibility is not rechecked when the
        // detail reloads.
        if (rank != 7) {
            //只有等级为 7 的用户显示回复按钮
            btnRevert.setVisibility(View.GONE);
        } else {
            btnRevert.setVisibility(View.VISIBLE);
        }

        // The header holds the question and the reply form; the adapter below it renders only
        // mList.
        xRecyclerView.addHeaderView(header);

        mAdapter = new QuestionInfoAdapter(this, mList);
        xRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh reloads the whole detail. Load-more is empty and disabled because the
        // detail request has no paging parameter.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestQuestionInfo();
            }

            @Override
            public void onLoadMore() {
            }
        });
        xRecyclerView.setLoadingMoreEnabled(false);
        // Shows the refresh indicator at once; the detail request's onAfter hides it again.
        xRecyclerView.setRefreshing(true);
    }

    private void setListener() {
        // img's listener routes to onClick, which has no case for it. Once a detail with an image
        // arrives, requestQuestionInfo replaces it with a listener that opens the full-size image.
        img.setOnClickListener(this);
        btnRevert.setOnClickListener(this);
        imgUpload.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Builds {"cmd":"questionInfo","params":{"id":id}} and posts it as the JSON body, tagged with
     * mContext.
     */
    private void requestQuestionInfo() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "questionInfo");

            JSONObject params = new JSONObject();
            params.put("id", id);

            jobj.put("params", params);

            OkHttpUtils.post(Constants.server() + "/cst_api/api")
                    .tag(mContext)
                    .postJson(jobj.toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                        }

                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onAfter(isFromCache, s, call, response, e);
                            // Stops the refresh animation after either a response or an error.
                            xRecyclerView.refreshComplete();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                QuestionInfoResponse questionInfoResponse = new Gson().fromJson(s, QuestionInfoResponse.class);
                                // The server marks success with result "0"; any other value shows
                                // its resultNote as a toast.
                                if ("0".equals(questionInfoResponse.getResult())) {
                                    final QuestionInfoResponse.Detail detail = questionInfoResponse.getDetail();
                                    if (detail != null) {
                                        tvTitle.setText(detail.getTitle());
                                        tvContent.setText(detail.getContent());

                                        // With no image path, the bitmap is cleared and the view
                                        // hidden so an earlier picture does not linger. Otherwise
                                        // the relative path is loaded, and a tap opens it with the
                                        // server root prepended, e.g. "imgs/a.jpg" becomes
                                        // server() + "/imgs/a.jpg".
                                        if (TextUtils.isEmpty(detail.getImgs())) {
                                            img.setImageBitmap(null);
                                            img.setVisibility(View.GONE);
                                        } else {
                                            img.setVisibility(View.VISIBLE);
                                            loadImage(mContext, detail.getImgs(), R.drawable.img_blank, img);
                                            img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PhotoViewActivity.newIntent(mContext, Constants.server() + "/" + detail.getImgs(), R.drawable.img_blank);
                                                }
                                            });
                                        }

                                        // Each successful load collapses and empties the reply
                                        // form and drops any picked file.
                                        resetRevert();

                                        List<QuestionInfoResponse.RevertInfo> tmpList = detail.getList();
                                        // The list is replaced only when the response has at least
                                        // one reply; a null or empty list leaves the previously
                                        // shown replies in place.
                                        if (tmpList != null && tmpList.size() > 0) {
                                            mList.clear();
                                            mList.addAll(tmpList);
                                        }
                                    }
                                    // Runs for any result "0", even when detail is null.
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, questionInfoResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // Error text falls back in order: the HTTP status message when a
                            // response exists, else the exception message, else the default.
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
     * Reads the typed reply and stops early when checkStrNull returns true, passing the prompt to
     * show. Otherwise it builds {"cmd":"reply","params":{id, reply, replyId, timeStamp}}, with
     * replyId taken from the current user's uid.
     */
    private void requestReply() {
        final String reply = etRevert.getText().toString();
        if (checkStrNull(reply, "请填写回复内容")) {
            return;
        }
        final String replyId = getMyApplication().getPersionDetail().getUid();
        getMyApplication().getPersionDetail().getName();
        // The same timeStamp is sent as a reply param and in the upload URL's query, so both
        // requests carry one identical value.
        final long timeStamp = System.currentTimeMillis();

        final JSONObject jobj = new JSONObject();
        try {
            jobj.put("cmd", "reply");

            JSONObject params = new JSONObject();
            params.put("id", id);
            params.put("reply", reply);
            params.put("replyId", replyId);
            params.put("timeStamp", timeStamp);

            jobj.put("params", params);

            // file is set in onActivityResult when a picture was picked; null sends the reply
            // without an upload.
            if (file != null) {
                // 先上传图片，成功后再提交回复内容
                OkHttpUtils.post(Constants.server() + "/cst_api/api/OnePicUpload?timeStamp=" + timeStamp)
                        .tag(mContext)
                        .params("pic", file)
                        .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("提交中...");
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Only the status code is checked; the upload body is not parsed. On 200,
                        // the envelope built before the upload (final, so the callback can reach
                        // it) is posted.
                        if (response.code() == 200) {
                            postJson(jobj.toString());
                        } else {
                            Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        String error = "请求失败";
                        if (response != null) {
                            error = response.message();
                        } else if (e != null) {
                            error = e.getMessage();
                        }
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                postJson(jobj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a ready JSON command to the API with a loading dialog. On result "0" it clears the
     * picked file and form, then reloads the detail so the new reply is listed.
     */
    private void postJson(String jsonStr) {
        OkHttpUtils.post(Constants.server() + "/cst_api/api")
                .tag(mContext)
                .postJson(jsonStr)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("回复中...");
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
                            if ("0".equals(cre.getResult())) {
                                Toast.makeText(mContext, "回复成功", Toast.LENGTH_SHORT).show();
                                file = null;
                                resetRevert();
                                requestQuestionInfo();
                            } else {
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
                        if (response != null) {
                            error = response.message();
                        } else if (e != null) {
                            error = e.getMessage();
                        }
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns the reply form to its start state: hidden, empty text, placeholder picture and no
     * picked file. Runs after every successful detail load and every successful reply.
     */
    private void resetRevert() {
        llRevert.setVisibility(View.GONE);
        etRevert.setText("");
        imgUpload.setImageResource(R.drawable.img_blank);
        file = null;
    }

    /**
     * Opens the picker grid; the chosen items come back in onActivityResult under IMAGE_PICKER.
     */
    private void pickPicture() {
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                requestReply();
                break;
            case R.id.btn_revert:
                // The reply button only shows the form and never hides it; resetRevert is what
                // collapses it.
                if (llRevert.getVisibility() != View.VISIBLE) {
                    llRevert.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_upload:
                pickPicture();
                break;
        }
    }

    /**
     * Picture picked for the next reply; it stays set until a reply succeeds or resetRevert runs.
     */
    File file;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are accepted only with the picker's own code ImagePicker.RESULT_CODE_ITEMS;
        // other result codes are ignored without a message.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> imgs = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // The preview is sized to the upload view's current width and height. Only the
                // first selected item is used, both for the preview and as the file to upload.
                int width = imgUpload.getWidth();
                int height = imgUpload.getHeight();
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, imgs.get(0).path, imgUpload, width, height);
                file = new File(imgs.get(0).path);
            } else {
                Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
