/*
 * Shows a paged list of questions loaded from the server, filtered by a variety and a sub-variety
 * that the user picks from a two-wheel bottom dialog. Pull-to-refresh resets mPageNo to 0, and
 * load-more keeps its current value. Both paths call requestQuestionList, which posts a JSON
 * command and either replaces or extends mList, the list the adapter displays. Confirming the
 * picker stores the wheel positions, sets varietyId and subVarietyId, updates both labels and
 * starts a refresh, so the new filter goes out with the next request. onAfter clears the refresh
 * and load-more indicators once a request ends.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.adapter.QuestionAdapter;
import com.talvovan.caishitong.bean.response.QuestionListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionsActivity extends TalvovanActivity implements View.OnClickListener {

    private QuestionAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so it is changed in place with clear and addAll
     * rather than reassigned, and each change needs notifyDataSetChanged to show.
     */
    private List<QuestionListResponse.Question> mList = new ArrayList<>();
    private XRecyclerView xRecyclerView;
    /**
     * mPageNo is the page sent with the next request. It starts at 0, refresh sets it back to 0,
     * and it only moves forward when the server reports more pages. mPageSize stays 50.
     */
    private int mPageNo = 0, mPageSize = 50;
    private TextView tvVariety;
    private TextView tvSubVariety;
    /**
     * Both filter ids are sent as empty strings until the user confirms a choice in the picker.
     */
    private String varietyId = "";
    private String subVarietyId = "";
    /** The wheel positions of the last confirmed choice, where the picker opens again. */
    private final int[] lastLeftP = {0}, lastRightP = {0};

    /**
     * Starts this screen with no extras, so every visit begins from the default filter.
     */
    public static void newIntent(Context context) {
        Intent intent = new Intent(context, MyQuestionsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_questions);

        initTitleBarBack();
        setTitle("我的提问");
        // initView looks up views in the layout, so it has to run after setContentView.
        initView();
    }

    @Override
    protected void initView() {
        tvVariety = (TextView) findViewById(R.id.tv_variety);
        tvVariety.setOnClickListener(this);
        tvSubVariety = (TextView) findViewById(R.id.tv_subvariety);
        tvSubVariety.setOnClickListener(this);

        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new QuestionAdapter(mContext, mList);
        xRecyclerView.setAdapter(mAdapter);
        // Refresh and load-more share one request method and differ only in whether mPageNo is
        // reset first.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNo = 0;
                requestQuestionList();
            }

            @Override
            public void onLoadMore() {
                requestQuestionList();
            }
        });

        // Called after the loading listener is attached, so the refresh it starts reaches
        // onRefresh and loads page 0 as the first request.
        xRecyclerView.setRefreshing(true);
    }

    /**
     * Builds {"cmd":"questionList","params":{...}} from the current page, page size, user id, rank
     * and the two filter ids, then posts it as a JSON body tagged with mContext.
     */
    private void requestQuestionList() {
        // uid and rank are read from the application's person detail on every request, not cached
        // in the activity.
        String uid = getMyApplication().getPersionDetail().getUid();
        int rank = getMyApplication().getPersionDetail().getRank();
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "questionList");
            JSONObject params = new JSONObject();
            params.put("pageNo", mPageNo);
            params.put("pageSize", mPageSize);
            params.put("uid", uid);
            params.put("varietyId", varietyId);
            params.put("subVarietyId", subVarietyId);
            params.put("rank", rank);
            jobj.put("params", params);
            OkHttpUtils
                    .post(Constants.server() + "/cst_api/api")
                    .tag(mContext)
                    .postJson(jobj.toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                        }

                        // Runs after success or error alike, so neither the refresh spinner nor
                        // the load-more footer is left running.
                        @Override
                        public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onAfter(isFromCache, s, call, response, e);

                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                QuestionListResponse questionListResponse = new Gson().fromJson(s, QuestionListResponse.class);
                                // Only result "0" updates the list and the paging state.
                                if ("0".equals(questionListResponse.getResult())) {
                                    QuestionListResponse.Detail detail = questionListResponse.getDetail();
                                    int pageNo = questionListResponse.getPageNo();
                                    int pageNum = questionListResponse.getPageNum();
                                    // The pageNo echoed by the server decides this, not mPageNo. A
                                    // page-0 reply replaces the list, and later pages are
                                    // appended.
                                    if (pageNo == 0)
                                        mList.clear();

                                    // Example: with pageNum 3, replies for pages 0 and 1 increment
                                    // mPageNo so the next onLoadMore asks for the next page, and
                                    // the page-2 reply (2 >= 2) disables load-more and marks the
                                    // end. A pageNum of 0 or 1 ends paging at page 0.
                                    if (pageNo >= pageNum - 1) {
                                        xRecyclerView.setLoadingMoreEnabled(false);
                                        xRecyclerView.setIsnomore(true);
                                    } else {
                                        xRecyclerView.setLoadingMoreEnabled(true);
                                        mPageNo++;
                                    }

                                    // A null detail or an empty list still leaves the earlier
                                    // clear and the paging update in place.
                                    if (detail != null) {
                                        List<QuestionListResponse.Question> tmpList = detail.getList();
                                        if (tmpList != null && tmpList.size() > 0)
                                            mList.addAll(tmpList);
                                    }

                                    mAdapter.notifyDataSetChanged();
                                } else if ("11".equals(questionListResponse.getResult()) && mPageNo == 0) {
                                    Toast.makeText(mContext, questionListResponse.getResultNote(), Toast.LENGTH_SHORT).show();

                                    mList.clear();
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, questionListResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);

                            // An HTTP response message takes precedence over the exception
                            // message. The default text is used only when neither is available.
                            String error = "请求失败";
                            if (response != null)
                                error = response.message();
                            else if (e != null)
                                error = e.getMessage();
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two wheels are shown: varieties on the left, and on the right the sub-varieties of the
     * selected variety. Positions chosen in the dialog are kept in leftP and rightP and are copied
     * to lastLeftP and lastRightP only on confirm, so cancelling keeps the previous filter.
     */
    public void selectVariety() {
        // These are one-element arrays so the anonymous listeners below can write to them.
        final int[] leftP = {0}, rightP = {0};

        // Any open soft keyboard is hidden before the bottom dialog appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no keyboard to hide.
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_picker, null);
        final WheelPicker wheelLeft = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_left);
        final WheelPicker wheelRight = (WheelPicker) pickerView.findViewById(R.id.wheel_picker_right);
        // The left wheel opens at the last confirmed position and leftP starts from it, so
        // confirming without moving the wheel keeps the previous variety.
        wheelLeft.setData(getMyApplication().varieties);
        wheelLeft.setSelectedItemPosition(lastLeftP[0]);
        leftP[0] = lastLeftP[0];
        wheelLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Each new variety reloads the right wheel and returns it to position 0, because
                // the old sub-variety index may not exist in the new list.
                wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(position)));
                leftP[0] = position; //记录选择的位置
                rightP[0] = 0; //选择后右侧恢复位置为0
                wheelRight.setSelectedItemPosition(rightP[0]);
            }
        });

        // The right wheel is first filled for the last confirmed variety and opened at the last
        // confirmed sub-variety.
        wheelRight.setData(getSubVarietiesById(getVarietyIdByIndex(lastLeftP[0])));
        wheelRight.setSelectedItemPosition(lastRightP[0]);
        rightP[0] = lastRightP[0];
        wheelRight.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                rightP[0] = position; //记录选择的位置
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

                            case R.id.tv_sure:
                                dialog.dismiss();
                                lastLeftP[0] = leftP[0]; //记录选择的位置
                                lastRightP[0] = rightP[0]; //记录选择的位置

                                // The ids come from the confirmed positions: the variety id from
                                // the left index, then the sub-variety id from that id and the
                                // right index. The labels are then looked up from those ids.
                                varietyId = getVarietyIdByIndex(lastLeftP[0]);
                                subVarietyId = getSubVarietyIdByIndex(varietyId, lastRightP[0]);
                                tvVariety.setText(getVarietyById(varietyId));
                                tvSubVariety.setText(getSubVarietyById(varietyId, subVarietyId));

                                // Starting the refresh runs onRefresh, which resets mPageNo to 0
                                // and sends the new filter ids.
                                xRecyclerView.setRefreshing(true);
                                break;
                            default:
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
    public void onClick(View v) {
        // Both labels open the same picker, which sets the variety and sub-variety together.
        switch (v.getId()) {
            case R.id.tv_variety:
            case R.id.tv_subvariety:
                selectVariety();
                break;

            default:
                break;
        }
    }
}
