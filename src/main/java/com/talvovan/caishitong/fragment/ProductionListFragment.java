/*
 * Shows the current user's paged "production" records from the server as a pull-to-refresh list
 * with load-more. onCreate takes the uid from the application's logged-in person detail.
 * onViewCreated wires the adapter and listener, then starts a refresh that calls
 * requestProduction. The response clears mList on page 0, appends each page's rows and advances
 * mPageNo while pages remain. Each non-empty successful page also saves the raw response in shared
 * preferences under the current account's key. A RESULT_OK return for
 * NewProductionListActivity.REQUEST_CODE reloads from page 0.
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

import com.talvovan.caishitong.MyApplication;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.NewProductionListActivity;
import com.talvovan.caishitong.adapter.ProductionAdapter;
import com.talvovan.caishitong.bean.response.ProductionResponse;
import com.talvovan.caishitong.util.SPUtil;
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
 * Requests carry only uid, page number and page size, with no filtering.
 */
public class ProductionListFragment extends Fragment {
    private XRecyclerView xRecyclerView;
    private ProductionAdapter mAdapter;
    /**
     * The adapter shares this list by reference; it is only cleared and appended so that
     * notifyDataSetChanged shows the changes.
     */
    private List<ProductionResponse.Production> mList = new ArrayList<ProductionResponse.Production>();
    private Context mContext;
    /**
     * Zero-based next page to request. It is reset on refresh and increased only after a
     * successful page that is not the last.
     */
    private int mPageNo = 0;
    private int mPageSize = 50;
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Needs the application's person detail to be set before this fragment is created; a null
        // detail throws NullPointerException.
        uid = ((MyApplication) getActivity().getApplication()).getPersionDetail().getUid();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must provide R.id.xRecyclerView for onViewCreated.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ProductionAdapter(mContext, mList);
        xRecyclerView.setAdapter(mAdapter);

        // Registered before setRefreshing(true) below, which calls onRefresh through this listener
        // to load the first page.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 makes the response clear the previous rows before adding
                // new ones.
                mPageNo = 0;
                requestProduction();
            }

            @Override
            public void onLoadMore() {
                // Requests the page number that the previous successful response already advanced
                // to.
                requestProduction();
            }
        });
        xRecyclerView.setRefreshing(true);

    }

    /**
     * POSTs {"cmd":"production","params":{uid,pageNo,pageSize}} as JSON to /cst_api/api. The
     * callbacks then update the list, the paging state and the saved copy.
     */
    private void requestProduction() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "production");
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
                            // Stops both indicators after success or error, because either one may
                            // have started this request.
                            super.onAfter(isFromCache, s, call, response, e);
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                ProductionResponse productionResponse = new Gson().fromJson(s, ProductionResponse.class);
                                // Only result "0" updates the list; any other result shows the
                                // server's note.
                                if ("0".equals(productionResponse.getResult())) {
                                    ProductionResponse.Detail detail = productionResponse.getDetail();
                                    int pageNo = productionResponse.getPageNo();
                                    int pageNum = productionResponse.getPageNum();
                                    // The clear depends on the page number the server returns, not
                                    // on mPageNo.
                                    if (pageNo == 0)
                                        mList.clear();
                                    // With pageNum 2, page 0 enables load-more and sets mPageNo to
                                    // 1, and page 1 (1 >= 1) ends paging. With pageNum 0 or 1, the
                                    // first page is the last.
                                    if (pageNo >= pageNum - 1) {
                                        xRecyclerView.setLoadingMoreEnabled(false);
                                        xRecyclerView.setIsnomore(true);
                                    } else {
                                        xRecyclerView.setLoadingMoreEnabled(true);
                                        mPageNo++;
                                    }
                                    if (detail != null) {
                                        List<ProductionResponse.Production> tmpList = detail.getList();
                                        if (tmpList != null && tmpList.size() > 0) {
                                            mList.addAll(tmpList);
                                            // The key is the stored account value plus
                                            // "&production", so an account "abc" uses
                                            // "abc&production". Each non-empty page overwrites it,
                                            // so after loading pages 0 and 1 only page 1's raw
                                            // JSON is kept.
                                            String account = SPUtil.getSharedStringData(mContext, "account");
                                            SPUtil.setSharedStringData(mContext, account + "&production", s);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, productionResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException jse) {
                                jse.printStackTrace();
                                Toast.makeText(mContext, jse.getMessage(), Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // The HTTP reason phrase is preferred, then the exception message,
                            // then the default text.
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
            // A JSON build failure is only logged, and nothing is sent.
            jse.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for REQUEST_CODE reloads the list from page 0.
        if (requestCode == NewProductionListActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            xRecyclerView.setRefreshing(true);
        }
    }
}
