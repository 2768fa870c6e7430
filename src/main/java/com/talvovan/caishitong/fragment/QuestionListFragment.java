/*
 * Shows a paged list of questions in an XRecyclerView, loaded from the server's JSON API.
 * onViewCreated gives the adapter the shared mList and sets a loading listener: refresh resets
 * mPageNo to 0, load-more keeps it, and both call requestQuestionList. The request posts a
 * "questionList" command with the page number, the page size, and the uid and rank of the
 * application's person detail. On success, the page number in the response decides whether mList
 * is cleared, and whether load-more is turned off or mPageNo advances. New questions are then
 * appended and the adapter is notified, while onAfter ends both loading indicators.
 */
package com.talvovan.caishitong.fragment;

import com.talvovan.caishitong.Constants;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talvovan.caishitong.MyApplication;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.adapter.QuestionAdapter;
import com.talvovan.caishitong.bean.response.QuestionListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答列表
 */
public class QuestionListFragment extends Fragment {
    /**
     * The hosting activity, captured in onCreate. It is used for the layout manager, the adapter,
     * the request tag and the toasts.
     */
    private Context mContext;
    private XRecyclerView xRecyclerView;
    private QuestionAdapter mAdapter;
    /**
     * This list is changed in place and never reassigned, so the instance handed to
     * QuestionAdapter is the one being filled.
     */
    private List<QuestionListResponse.Question> mList = new ArrayList<>();
    /**
     * The zero-based page to request next. It is reset to 0 on refresh and incremented only after
     * a successful response that is not the last page.
     */
    private int mPageNo = 0;
    private int mPageSize = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new QuestionAdapter(mContext, mList);
        xRecyclerView.setAdapter(mAdapter);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 0 makes the response clear mList before the first page is
                // added again.
                mPageNo = 0;
                requestQuestionList();
            }

            @Override
            public void onLoadMore() {
                // Requests the mPageNo already advanced by the previous successful response.
                requestQuestionList();
            }
        });

        // Called after the listener is set, so the initial refresh has a handler to load the first
        // page.
        xRecyclerView.setRefreshing(true);
    }

    private void requestQuestionList() {
        // getActivity() must be non-null here, so this only works while the fragment is attached.
        String uid = ((MyApplication)getActivity().getApplication()).getPersionDetail().getUid();
        int rank = ((MyApplication)getActivity().getApplication()).getPersionDetail().getRank();
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "questionList");

            JSONObject params = new JSONObject();
            params.put("pageNo", mPageNo);
            params.put("pageSize", mPageSize);
            params.put("uid", uid);
            params.put("rank", rank);

            jobj.put("params", params);
            // Tagging with the activity groups this request under it in OkHttpUtils.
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
                            // The same callback serves both refresh and load-more, so both
                            // indicators are ended whichever one started the request.
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                QuestionListResponse questionListResponse = new Gson().fromJson(s, QuestionListResponse.class);
                                if ("0".equals(questionListResponse.getResult())) {
                                    QuestionListResponse.Detail detail = questionListResponse.getDetail();
                                    // The server's pageNo, not mPageNo, decides whether this
                                    // response replaces or extends the list.
                                    int pageNo = questionListResponse.getPageNo();
                                    int pageNum = questionListResponse.getPageNum();
                                    if(pageNo == 0){
                                        mList.clear();
                                    }
                                    // Example: with pageNum 3, pageNo 2 satisfies 2 >= 2, so
                                    // load-more is disabled. With pageNo 1, load-more stays
                                    // enabled and mPageNo becomes 2 if it was 1.
                                    if(pageNo >= pageNum - 1){
                                        xRecyclerView.setLoadingMoreEnabled(false);
                                        xRecyclerView.setIsnomore(true);
                                    }else{
                                        xRecyclerView.setLoadingMoreEnabled(true);
                                        mPageNo++;
                                    }
                                    // A null detail or an empty list leaves mList unchanged, but
                                    // the adapter is still notified.
                                    if(detail != null){
                                        List<QuestionListResponse.Question> tmpList = detail.getList();
                                        if(tmpList != null && tmpList.size() > 0)
                                            mList.addAll(tmpList);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // A result other than "0" shows the server's note, and the
                                    // list and mPageNo stay as they were.
                                    Toast.makeText(mContext, questionListResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                // Unparseable JSON leaves the list untouched and shows the parser
                                // message.
                                e.printStackTrace();
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // The response's message takes precedence over the exception's. This
                            // default is shown only when both are null.
                            String error = "请求失败";
                            if(response != null){
                                error = response.message();
                            }else if(e != null){
                                error = e.getMessage();
                            }
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // A failure while building the JSON body means no request is sent.
            e.printStackTrace();
        }
    }
}
