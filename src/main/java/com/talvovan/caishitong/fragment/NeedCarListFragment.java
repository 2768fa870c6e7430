/*
 * Shows a paged list of NeedCar entries for the user ID passed to newInstance, fetched from the
 * server's /cst_api/api endpoint. Pull-to-refresh and load-more from XRecyclerView both call
 * requestNeedCarList, which posts a JSON command with the current page number. onResponse then
 * fills the shared mList that the adapter displays and advances mPageNo. requestNeedCarList is
 * called only from the loading listener, so the first load and later reloads start by calling
 * setRefreshing(true).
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
import com.talvovan.caishitong.adapter.NeedCarAdapter;
import com.talvovan.caishitong.bean.response.NeedCarListResponse;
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
 * 货源（求车）列表Fragment
 */
public class NeedCarListFragment extends Fragment {
    private XRecyclerView xRecyclerView;
    private NeedCarAdapter mAdapter;
    /**
     * Passed to the adapter in onViewCreated, so it is only changed in place (clear, addAll) and
     * never replaced, and every change is followed by notifyDataSetChanged.
     */
    private List<NeedCarListResponse.NeedCar> mList = new ArrayList<NeedCarListResponse.NeedCar>();
    private Context mContext;
    /**
     * Page to request next, 0 being the first. Reset to 0 on refresh and raised by one after each
     * successful reply for a page that is not the last.
     */
    private int mPageNo = 0;
    /**
     * Rows per page sent to the server with every request.
     */
    private int mPageSize = 50;

    private String uid;

    /**
     * Stores uid under the "uid" key that onCreate reads back. Create the fragment through here,
     * since onCreate calls getArguments() without a null check.
     */
    public static NeedCarListFragment newInstance(String uid) {
        NeedCarListFragment needCarListFragment = new NeedCarListFragment();
        Bundle options = new Bundle();
        options.putString("uid", uid);
        needCarListFragment.setArguments(options);
        return needCarListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity serves as the Context for the adapter, the toasts and the request
        // tag.
        mContext = getActivity();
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
        mAdapter = new NeedCarAdapter(mContext, mList);
        xRecyclerView.setAdapter(mAdapter);

        // Refresh restarts at page 0. Load-more asks for whatever page mPageNo points to after the
        // last successful reply.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNo = 0;
                requestNeedCarList();
            }

            @Override
            public void onLoadMore() {
                requestNeedCarList();
            }
        });
        // Shows the refresh spinner and, through the listener above, sends the first request.
        xRecyclerView.setRefreshing(true);
    }

    /**
     * Posts {"cmd":"needCarList","params":{"uid":…,"pageNo":mPageNo,"pageSize":50}} as JSON; for
     * example, right after a refresh the params carry pageNo 0. The reply is handled on the
     * callback below.
     */
    private void requestNeedCarList() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "needCarList");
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
                            // Runs after both success and error, so both spinners stop whichever
                            // kind of load started the request.
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                NeedCarListResponse needCarListResponse = new Gson().fromJson(s, NeedCarListResponse.class);
                                // Result "0" is the success case. Any other code has its
                                // resultNote shown as a toast.
                                if ("0".equals(needCarListResponse.getResult())) {
                                    NeedCarListResponse.Detail detail = needCarListResponse.getDetail();
                                    int pageNo = needCarListResponse.getPageNo();
                                    int pageNum = needCarListResponse.getPageNum();
                                    // Uses the page number echoed by the server, not mPageNo, to
                                    // decide whether old rows go: page 0 replaces the list and
                                    // later pages append.
                                    if (pageNo == 0)
                                        mList.clear();
                                    // pageNum is the page count, so the last index is pageNum - 1.
                                    // With pageNum 3, replies for pages 0 and 1 move mPageNo to 1
                                    // and 2, and the reply for page 2 turns load-more off. A
                                    // pageNum of 0 also counts as last, since 0 >= -1.
                                    if (pageNo >= pageNum - 1) {
                                        xRecyclerView.setLoadingMoreEnabled(false);
                                        xRecyclerView.setIsnomore(true);
                                    } else {
                                        xRecyclerView.setLoadingMoreEnabled(true);
                                        mPageNo++;
                                    }
                                    if (detail != null) {
                                        List<NeedCarListResponse.NeedCar> tmpList = detail.getList();
                                        if (tmpList != null && tmpList.size() > 0) {
                                            mList.addAll(tmpList);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else if ("11".equals(needCarListResponse.getResult()) && mPageNo == 0) {
                                    Toast.makeText(mContext, needCarListResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                    mList.clear();
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, needCarListResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException jse) {
                                jse.printStackTrace();
                                Toast.makeText(mContext, jse.getMessage(), Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // Message order: the HTTP status message if there is a response, else
                            // the exception's message, else this default.
                            String error = "请求失败";
                            if (response != null) {
                                error = response.message();
                            } else if (e != null) {
                                error = e.getMessage();
                            }
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 货源列表所在页面（我有车）的发布按钮发布的是车源（HaveCarActivity），发布成功后刷新
        if (requestCode == NewLogisticsListActivity.REQUEST_CODE_HAVECAR && resultCode == Activity.RESULT_OK) {
            // Goes through onRefresh, so the reload starts again at page 0 and replaces the rows.
            xRecyclerView.setRefreshing(true);
        }
    }
}
