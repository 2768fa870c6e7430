/*
 * Lists the current user's price-collection records from the server, page by page, in an
 * XRecyclerView; pull-to-refresh reloads from page 0 and load-more fetches the next page. mPageNo
 * is the shared paging cursor: refresh resets it, and each successful page that is not the last
 * advances it. The server's pageNo and pageNum decide whether the list is cleared and whether more
 * pages may load. Tapping the title or the right title-bar button opens PriceCollectionActivity as
 * an empty editable form for a result, and a RESULT_OK return triggers a fresh reload.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.adapter.PriceCollectionAdapter;
import com.talvovan.caishitong.bean.response.PriceCollectionResponse;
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

public class PriceCollectionListActivity extends TalvovanActivity implements View.OnClickListener {

    private XRecyclerView xRecyclerView;
    private List<PriceCollectionResponse.PriceCollection> mList = new ArrayList<>();
    private PriceCollectionAdapter mAdapter;

    /**
     * Zero-based page to request next: onRefresh resets it to 0, and a successful response that is
     * not the last page increments it.
     */
    private int mPageNo = 0;
    /**
     * Page size sent to the server as pageSize.
     */
    private int mPageSize = 50;

    private String uid;
    /**
     * Request code for the new-report form; onActivityResult matches on it to reload after a
     * submit.
     */
    public static final int REQUEST_CODE = 100;

    protected static void newIntent(Context context) {
        Intent intent = new Intent(context, PriceCollectionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitleBarBack();
        setTitle("价格采集");
        setTitleBarRightBtnTxt("上报");
        setTitleBarRightTxtBtnVisibility(View.VISIBLE);
        setTitleBarRightTxtBtnListener(this);
        setTitleBarTitleListener(this);
        initView();
    }

    @Override
    protected void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new PriceCollectionAdapter(this, mList);
        xRecyclerView.setAdapter(mAdapter);

        // Refresh and load-more both call requestPriceCollection; they differ only in whether
        // mPageNo is reset first.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNo = 0;
                requestPriceCollection();
            }

            @Override
            public void onLoadMore() {
                requestPriceCollection();
            }
        });

        // Starts the first load by putting the list into the refreshing state, which leads into
        // onRefresh and page 0.
        xRecyclerView.setRefreshing(true);
    }

    private void requestPriceCollection() {
        // uid is read from the logged-in user's details on every request.
        uid = getMyApplication().getPersionDetail().getUid();
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "priceCollection");
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("pageNo", mPageNo);
            params.put("pageSize", mPageSize);
            jobj.put("params", params);
            OkHttpUtils.post(Constants.server() + "/cst_api/api").tag(mContext).postJson(jobj.toString()).execute(new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                }

                @Override
                public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onAfter(isFromCache, s, call, response, e);

                    // One callback serves both refresh and load-more, so both indicators are
                    // closed whichever one started the request.
                    xRecyclerView.refreshComplete();
                    xRecyclerView.loadMoreComplete();
                }

                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    try {
                        Gson gson = new Gson();
                        PriceCollectionResponse priceCollectionResponse = gson.fromJson(s, PriceCollectionResponse.class);
                        if ("0".equals(priceCollectionResponse.getResult())) {
                            PriceCollectionResponse.Detail detail = priceCollectionResponse.getDetail();

                            int pageNo = priceCollectionResponse.getPageNo();
                            int pageNum = priceCollectionResponse.getPageNum();

                            // The page number echoed by the server decides clearing: page 0
                            // replaces the list, and later pages append to it.
                            if (pageNo == 0) {
                                mList.clear();
                            }
                            // pageNum is the page count, so the last index is pageNum - 1. With
                            // pageNum 3, pages 0 and 1 advance mPageNo to 1 and 2, and page 2
                            // turns load-more off. An empty result with pageNum 0 gives 0 >= -1
                            // and also turns it off.
                            if (pageNo >= pageNum -1){
                                xRecyclerView.setLoadingMoreEnabled(false);
                                xRecyclerView.setIsnomore(true);
                            } else {
                                xRecyclerView.setLoadingMoreEnabled(true);
                                mPageNo++;
                            }

                            // A missing detail or empty list still reaches notifyDataSetChanged,
                            // so a cleared page 0 shows as an empty list.
                            if (detail != null) {
                                List<PriceCollectionResponse.PriceCollection> tmpList = detail.getList();
                                if (tmpList != null && tmpList.size() > 0) {
                                    mList.addAll(tmpList);
                                }
                            }

                            mAdapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(mContext, priceCollectionResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    // Same fallback order as the report screen: the HTTP message, then the
                    // exception message, then the default text.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The title and the right button both open an empty editable form (null record), whose
            // result comes back under REQUEST_CODE.
            case R.id.tv_title:
            case R.id.tv_right: {
                PriceCollectionActivity.newIntentForResult(PriceCollectionListActivity.this, true, null, REQUEST_CODE);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // Only a successful report reloads; entering the refreshing state goes through
                // onRefresh, so the list restarts from page 0.
                if (resultCode == RESULT_OK) {
                    xRecyclerView.setRefreshing(true);
                }
                break;
        }
    }


}
