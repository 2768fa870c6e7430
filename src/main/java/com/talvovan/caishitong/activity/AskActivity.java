/*
 * Screen for composing a question to one expert, whose id arrives as an intent extra. onCreate
 * binds the views, and taps on them lead to a two-level variety picker dialog, an image picker, or
 * submission. The picker and the image result store varietyId, subVarietyId and file, which
 * requestAsk later reads. requestAsk checks the title and content and builds an "ask" command in
 * JSON. If a picture was chosen it uploads that first and sends the command only after a 200
 * reply; a result of "0" closes the screen.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.Cresponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AskActivity extends TalvovanActivity implements View.OnClickListener {

    /**
     * Request code for the image picker; onActivityResult accepts only picker results that come
     * back with this code.
     */
    private static final int IMAGE_PICKER = 0x0;
    private EditText etTitle;
    private TextView tvVariety;
    private TextView tvSubvariety;
    private EditText etContent;
    private ImageView imgView;
    private Button btnSubmit;

    /**
     * Callers start the screen through this method; the extra key must match the one getExtraData
     * reads, or expertId stays null.
     */
    public static void newIntent(Context context, String expertId) {
        Intent intent = new Intent(context, AskActivity.class);
        intent.putExtra("expertId", expertId);
        context.startActivity(intent);
    }

    private String expertId;

    private void getExtraData() {
        expertId = getIntent().getStringExtra("expertId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);

        // Must run before any submission, since requestAsk copies expertId into the command
        // params.
        getExtraData();
        initTitleBarBack();
        setTitle("提问");
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        etTitle = (EditText) findViewById(R.id.et_title);
        tvVariety = (TextView) findViewById(R.id.tv_variety);
        tvSubvariety = (TextView) findViewById(R.id.tv_subvariety);
        etContent = (EditText) findViewById(R.id.et_content);
        imgView = (ImageView) findViewById(R.id.img);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

    }

    private void setListener() {
        tvVariety.setOnClickListener(this);
        tvSubvariety.setOnClickListener(this);
        imgView.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * All three stay null until the user confirms the variety dialog or picks an image. With
     * org.json, putting a null value removes the key, so an unset variety is left out of the
     * params rather than sent as null.
     */
    String varietyId;
    String subVarietyId;
    File file;

    /**
     * Reads the logged-in uid, validates the input, then sends either one request or two chained
     * requests, depending on whether a picture was picked.
     */
    private void requestAsk() {
        String uid = getMyApplication().getPersionDetail().getUid();
        String title = etTitle.getText().toString();
        // A true result from checkStrNull aborts submission before any network call; the second
        // argument is the prompt for that case.
        if (checkStrNull(title, "请填写标题"))
            return;
        String content = etContent.getText().toString();
        if (checkStrNull(content, "请填写内容"))
            return;
        // The same timeStamp goes into both the upload URL query and the command params, so the
        // two requests share that value.
        final long timeStamp = System.currentTimeMillis();
        final JSONObject jobj = new JSONObject();
        try {
            jobj.put("cmd", "ask");
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("title", title);
            params.put("varietyId", varietyId);
            params.put("subVarietyId", subVarietyId);
            params.put("content", content);
            params.put("expertId", expertId);
            params.put("timeStamp", timeStamp);
            jobj.put("params", params);
            // Upload the picture first, then submit the question
            if (file != null) {
                // The picture goes as multipart field "pic"; jobj is final so this callback can
                // send the prepared command once the upload finishes.
                OkHttpUtils.post(Constants.server() + "/cst_api/api/OnePicUpload?timeStamp=" + timeStamp)
                        .tag(mContext)
                        .params("pic", file).execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // With a picture, the loading indicator shows twice in a row: once around
                        // the upload, then again around postJson.
                        showLoading("提交中...");
                    }

                    @Override
                    public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onAfter(isFromCache, s, call, response, e);
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Only HTTP 200 lets the question go out; any other status shows a failure
                        // toast and the command is never posted.
                        if (response.code() == 200) {
                            postJson(jobj.toString());
                        } else {
                            Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // The error text comes from the response message first, then from the
                        // exception message, and falls back to the generic text.
                        String error = "请求失败";
                        if (response != null)
                            error = response.message();
                        else if (e != null)
                            error = e.getMessage();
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
     * Posts the command JSON as the request body to the api endpoint and reads a Cresponse from
     * the reply body.
     */
    private void postJson(String jsonStr) {
        OkHttpUtils.post(Constants.server() + "/cst_api/api")
                .tag(mContext)
                .postJson(jsonStr)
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
                        try {
                            Cresponse cre = new Gson().fromJson(s, Cresponse.class);
                            // The result "0" counts as success, and the screen finishes. Any other
                            // value shows the server's resultNote and keeps the form, so the user
                            // can retry.
                            if ("0".equals(cre.getResult())) {
                                Toast.makeText(mContext, "提问成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(mContext, cre.getResultNote(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            // A reply body that is not valid JSON for Cresponse lands here; the
                            // parser's message is shown instead of a crash.
                            e.printStackTrace();
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        String error = "请求失败";
                        if (response != null)
                            error = response.message();
                        else if (e != null)
                            error = e.getMessage();
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Opens the picker grid; the chosen images come back through onActivityResult with
     * IMAGE_PICKER.
     */
    private void pickPicture() {
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    /**
     * One-element arrays so the anonymous listeners can update them; they keep the last confirmed
     * wheel positions between openings of the dialog, starting at 0.
     */
    private final int[] lastLeftP = {0};
    private final int[] lastRightP = {0};

    private void selectVariety() {
        // Working positions for this opening only; they are copied into lastLeftP/lastRightP only
        // when the user confirms.
        final int[] leftP = {0};
        final int[] rightP = {0};

        // 隐藏键盘
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            inputMgr.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_picker, null);
        final WheelPicker wheelLeft = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelRight = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);

        // The left wheel lists the application's varieties and reopens at the last confirmed
        // position.
        wheelLeft.setData(getMyApplication().varieties);
        wheelLeft.setSelectedItemPosition(lastLeftP[0]);
        leftP[0] = lastLeftP[0];
        wheelLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Changing the variety reloads the right wheel with that variety's sub-varieties
                // and resets it to 0. For example, scrolling left to position 2 shows variety 2's
                // list, with its first entry selected.
                wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(position)));
                leftP[0] = position;

                rightP[0] = 0;
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });
        // The right wheel is first filled from the last confirmed left position, not from 0, so it
        // matches the restored left wheel.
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
                        // Cancel only dismisses the dialog. If the user moved left to 3 and right
                        // to 1 and then cancelled, the next opening still restores the earlier
                        // confirmed positions, and varietyId is unchanged.
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                dialog.dismiss();
                                // Confirming commits the working positions, turns them into ids,
                                // and shows the names in the two labels.
                                lastLeftP[0] = leftP[0];
                                lastRightP[0] = rightP[0];
                                varietyId = getVarietyIdByIndex(lastLeftP[0]);
                                // The sub-variety id is looked up inside the chosen variety,
                                // because positions on the right wheel are relative to that
                                // variety's list.
                                subVarietyId = getSubVarietyIdByIndex(varietyId, lastRightP[0]);
                                // 输出选中的内容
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
        // Both variety labels open the same dialog, since one dialog sets both values together.
        switch (view.getId()) {
            case R.id.tv_variety:
            case R.id.tv_subvariety:
                selectVariety();
                break;
            case R.id.img:
                pickPicture();
                break;
            case R.id.btn_submit:
                requestAsk();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other result code, such as a cancelled picker, are ignored with no
        // message.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                // Only the first selected image is used; it is loaded at the ImageView's current
                // size and replaces any file picked earlier.
                ArrayList<ImageItem> imgs = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                int width = imgView.getWidth();
                int height = imgView.getHeight();
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, imgs.get(0).path, imgView, width, height);
                file = new File(imgs.get(0).path);
            } else {
                Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
