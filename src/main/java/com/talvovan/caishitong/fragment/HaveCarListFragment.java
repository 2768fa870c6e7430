/*
 * Shows one user's available-vehicle listings in a pull-to-refresh, load-more list, fetched page
 * by page from the server. newInstance stores the uid in the arguments and onCreate reads it back.
 * onViewCreated wires the list, adapter and loading listener, then starts the first refresh.
 * Refresh resets mPageNo to 0, and load-more reuses the current value. Each successful reply
 * clears mList on page 0, appends the page's items, advances mPageNo unless it was the last page,
 * and notifies the adapter, which shares mList by reference.
 */
package com.talvovan.caishitong.fragment;

import com.talvovan.caishitong.Constants;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.NewLogisticsListActivity;
import com.talvovan.caishitong.adapter.HaveCarAdapter;
import com.talvovan.caishitong.bean.response.HaveCarListResponse;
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
 * 车源列表Fragment
 */
public class HaveCarListFragment extends Fragment {
    private XRecyclerView xRecyclerView;
    private HaveCarAdapter mAdapter;
    /**
     * Shared with HaveCarAdapter. It is edited only in this class, and each edit is followed by
     * notifyDataSetChanged.
     */
    private List<HaveCarListResponse.HaveCar> mList = new ArrayList<HaveCarListResponse.HaveCar>();
    private Context mContext;
    /**
     * Zero-based number of the next page to request. Refresh resets it, and it rises only after a
     * successful reply that is not the last page.
     */
    private int mPageNo = 0;
    private int mPageSize = 50;

    private String uid;

    public static HaveCarListFragment newInstance(String uid) {
        HaveCarListFragment haveCarListFragment = new HaveCarListFragment();
        Bundle options = new Bundle();
        // Fragment arguments are saved and restored with the fragment, so the uid survives the
        // fragment being recreated.
        options.putString("uid", uid);
        haveCarListFragment.setArguments(options);
        return haveCarListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getArguments() is null unless the fragment was built through newInstance, in which case
        // this line throws NullPointerException.
        uid = getArguments().getString("uid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new HaveCarAdapter(mContext, mList);
        xRecyclerView.setAdapter(mAdapter);

        // Set before setRefreshing(true) below, which calls onRefresh through this listener to do
        // the first load.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNo = 0;
                requestHaveCarList();
            }

            @Override
            public void onLoadMore() {
                // Does not touch mPageNo, so it requests the page that the last successful reply
                // advanced to.
                requestHaveCarList();
            }
        });
        xRecyclerView.setRefreshing(true);
    }

    private void requestHaveCarList() {
        try {
            // The body sent is
            // {"cmd":"haveCarList","params":{"uid":...,"pageNo":...,"pageSize":50}}.
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "haveCarList");
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("pageNo", mPageNo);
            params.put("pageSize", mPageSize);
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
                            // Runs after both success and error, so the refresh header and the
                            // load-more footer both stop spinning, whichever one started the
                            // request.
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                HaveCarListResponse haveCarListResponse = new Gson().fromJson(s, HaveCarListResponse.class);
                                if ("0".equals(haveCarListResponse.getResult())) {
                                    HaveCarListResponse.Detail detail = haveCarListResponse.getDetail();
                                    // Paging follows the server's pageNo, not the local mPageNo.
                                    int pageNo = haveCarListResponse.getPageNo();
                                    int pageNum = haveCarListResponse.getPageNum();
                                    // Clearing only on page 0 makes a refresh replace the list,
                                    // while later pages append to it.
                                    if (pageNo == 0)
                                        mList.clear();
                                    // With pageNum 3, reply page 0 enables load-more and sets
                                    // mPageNo to 1, and page 1 sets it to 2. Page 2 satisfies 2 >=
                                    // 2, so load-more turns off and the no-more footer shows. A
                                    // pageNum of 0 also stops at once, since 0 >= -1.
                                    if (pageNo >= pageNum - 1) {
                                        xRecyclerView.setLoadingMoreEnabled(false);
                                        xRecyclerView.setIsnomore(true);
                                    } else {
                                        // Re-enabled on each non-last page, so load-more comes
                                        // back after a refresh even if an earlier reply turned it
                                        // off.
                                        xRecyclerView.setLoadingMoreEnabled(true);
                                        mPageNo++;
                                    }
                                    if (detail != null) {
                                        List<HaveCarListResponse.HaveCar> tmpList = detail.getList();
                                        if (tmpList != null && tmpList.size() > 0) {
                                            mList.addAll(tmpList);
                                        }
                                    }
                                    // Called even when the page brought no items, so a cleared
                                    // list is redrawn empty.
                                    mAdapter.notifyDataSetChanged();
                                } else if ("11".equals(haveCarListResponse.getResult()) && mPageNo == 0) {
                                    Toast.makeText(mContext, haveCarListResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                    mList.clear();
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, haveCarListResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException jse) {
                                jse.printStackTrace();
                                // A reply that is not valid JSON for HaveCarListResponse only
                                // shows the parser message, and the list stays as it was.
                                Toast.makeText(mContext, jse.getMessage(), Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            String error = "请求失败";
                            if (response != null) {
                                // Prefers the HTTP status message, then the exception message, and
                                // keeps the fixed default text when both are absent.
                                error = response.message();
                            } else if (e != null) {
                                error = e.getMessage();
                            }
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException jse) {
            // A failure while building the JSON is only logged, and no request is sent.
            jse.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 车源列表所在页面（我要车）的发布按钮发布的是货源（NeedCarActivity），发布成功后刷新
        if (requestCode == NewLogisticsListActivity.REQUEST_CODE_NEEDCAR && resultCode == Activity.RESULT_OK) {
            // Goes through the same refresh path as the first load, reloading from page 0.
            xRecyclerView.setRefreshing(true);
        }
    }
}
