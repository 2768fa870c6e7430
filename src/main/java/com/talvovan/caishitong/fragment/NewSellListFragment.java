/*
 * Shows a paged list of sell listings from the server, with a header row of variety, subvariety
 * and area filters. newInstance stores the uid in the fragment arguments, and onCreate reads it
 * back. onViewCreated wires up the header, the adapter and the refresh/load-more listener, then
 * starts a refresh. That refresh calls requestSellList, whose callback fills mList and moves
 * mPageNo forward. The host activity reports filter choices through areaSelected and
 * varietySelected, which store the new ids and reload from page 0. mList and mPageNo are shared
 * between the request and its asynchronous callback.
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
import android.widget.TextView;
import android.widget.Toast;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.activity.NewPublishListActivity;
import com.talvovan.caishitong.adapter.NewSellAdapter;
import com.talvovan.caishitong.bean.response.SellListResponse;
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
 * 供销列表Fragment
 */
public class NewSellListFragment extends Fragment implements View.OnClickListener, NewPublishListActivity.OnVarietySelecteListener, NewPublishListActivity.OnAreaSelecteListener {
    /**
     * Inflated on its own in onCreateView and attached as the list header in onViewCreated. It
     * holds the three filter labels, so it must exist before onViewCreated looks them up.
     */
    private View headerView;
    private TextView tvVariety;
    private TextView tvSubVariety;
    private TextView tvArea;
    private XRecyclerView xRecyclerView;
    private NewSellAdapter mAdapter;
    /**
     * Passed by reference to the adapter and only changed in place (clear/addAll), so
     * notifyDataSetChanged shows the current contents. Replacing this object would cut the adapter
     * off from later updates.
     */
    private List<SellListResponse.Sell> mList = new ArrayList<SellListResponse.Sell>();
    private Context mContext;
    /**
     * Zero-based index of the next page to request. A refresh sets it to 0, and a success that is
     * not the last page adds 1 to it.
     */
    private int mPageNo = 0;
    private int mPageSize = 50;


    /**
     * Filter ids sent with every request, starting as empty strings until the user picks
     * something. Each id is paired with a display name, but only variety, subvariety and city are
     * ever written to the header.
     */
    private String varietyId = "";
    private String variety = "";
    private String subVarietyId = "";
    private String subVariety = "";
    private String provinceId = "";
    private String province = "";
    private String cityId = "";
    private String city = "";
    private String areaId = "";
    private String area = "";

    private String uid;

    /**
     * The uid goes into the arguments Bundle so it comes back when the framework recreates the
     * fragment. onCreate reads it with no null check, so the fragment should be created through
     * this factory.
     */
    public static NewSellListFragment newInstance(String uid) {
        NewSellListFragment newSellListFragment = new NewSellListFragment();
        Bundle options = new Bundle();
        options.putString("uid", uid);
        newSellListFragment.setArguments(options);
        return newSellListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        uid = getArguments().getString("uid");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header is inflated against the container but not attached; XRecyclerView adds it
        // later. The returned layout must contain R.id.xRecyclerView.
        headerView = inflater.inflate(R.layout.item_publish_header, container, false);
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvVariety = (TextView) headerView.findViewById(R.id.tv_variety);
        tvVariety.setOnClickListener(this);
        tvSubVariety = (TextView) headerView.findViewById(R.id.tv_subvariety);
        tvSubVariety.setOnClickListener(this);
        tvArea = (TextView) headerView.findViewById(R.id.tv_area);
        tvArea.setOnClickListener(this);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        // The header is added before setAdapter, so it sits above the first sell row.
        xRecyclerView.addHeaderView(headerView);
        mAdapter = new NewSellAdapter(mContext, mList);
        xRecyclerView.setAdapter(mAdapter);

        // The listener must be set before setRefreshing(true) below, because XRecyclerView calls
        // onRefresh from that call when pull refresh is on.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the response report pageNo 0, and that is what clears
                // the old rows before new ones are added.
                mPageNo = 0;
                requestSellList();
            }

            @Override
            public void onLoadMore() {
                // mPageNo was already advanced by the previous successful response, so this
                // fetches the following page.
                requestSellList();
            }
        });
        xRecyclerView.setRefreshing(true);
    }

    /**
     * Builds {"cmd":"sellList","params":{uid,pageNo,pageSize and the five filter ids}} and POSTs
     * it as JSON to the server's /cst_api/api endpoint. The callback runs later, so the filters
     * and page number are read at send time.
     */
    private void requestSellList() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "sellList");
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("pageNo", mPageNo);
            params.put("pageSize", mPageSize);
            params.put("varietyId", varietyId);
            params.put("subVarietyId", subVarietyId);
            params.put("provinceId", provinceId);
            params.put("cityId", cityId);
            params.put("areaId", areaId);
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
                            // onAfter runs after both success and error, so both indicators are
                            // stopped whichever one started the request; otherwise the spinner
                            // would stay visible.
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                        }

                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            try {
                                SellListResponse sellListResponse = new Gson().fromJson(s, SellListResponse.class);
                                // Result "0" means success. A null result from Gson skips every
                                // branch silently.
                                if (sellListResponse != null && "0".equals(sellListResponse.getResult())) {
                                    SellListResponse.Detail detail = sellListResponse.getDetail();
                                    int pageNo = sellListResponse.getPageNo();
                                    int pageNum = sellListResponse.getPageNum();
                                    // The clear is driven by the page number the server returns,
                                    // not by mPageNo.
                                    if (pageNo == 0)
                                        mList.clear();
                                    // pageNum is the total number of pages. With pageNum 3, pages
                                    // 0 and 1 enable load-more and add 1 to mPageNo, while page 2
                                    // (2 >= 2) marks the list as finished. With pageNum 0 or 1,
                                    // the first page is already the last.
                                    if (pageNo >= pageNum - 1) {
                                        xRecyclerView.setLoadingMoreEnabled(false);
                                        xRecyclerView.setIsnomore(true);
                                    } else {
                                        xRecyclerView.setLoadingMoreEnabled(true);
                                        mPageNo++;
                                    }
                                    // Paging state is updated even when detail or its list is null
                                    // or empty, so an empty page still ends or advances paging.
                                    if (detail != null) {
                                        List<SellListResponse.Sell> tmpList = detail.getList();
                                        if (tmpList != null && tmpList.size() > 0) {
                                            mList.addAll(tmpList);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else if (sellListResponse != null && "11".equals(sellListResponse.getResult()) && mPageNo == 0) {
                                    Toast.makeText(mContext, sellListResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                    mList.clear();
                                    mAdapter.notifyDataSetChanged();
                                } else if (sellListResponse != null) {
                                    Toast.makeText(mContext, sellListResponse.getResultNote(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException jse) {
                                jse.printStackTrace();
                                Toast.makeText(mContext, jse.getMessage(), Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // The HTTP reason phrase is preferred over the exception message, and
                            // the default text is used when neither exists.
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
            // A JSON build failure is only logged, and no request is sent.
            jse.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Both variety labels open the same picker. The cast is guarded, so with any other host
        // activity the clicks do nothing.
        switch (v.getId()) {
            case R.id.tv_variety:
            case R.id.tv_subvariety:
                if (mContext instanceof NewPublishListActivity) {
                    ((NewPublishListActivity) mContext).selectVariety();
                }
                break;

            case R.id.tv_area:
                if (mContext instanceof NewPublishListActivity) {
                    ((NewPublishListActivity) mContext).selectArea();
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 101 returns RESULT_OK, the list is reloaded from page 0.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            xRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void areaSelected(String... values) {
        provinceId = values[0];
        province = values[1];
        cityId = values[2];
        city = values[3];
        areaId = values[4];
        area = values[5];
        tvArea.setText(city);
        xRecyclerView.setRefreshing(true);
    }

    @Override
    public void varietySelected(String... values) {
        varietyId = values[0];
        variety = values[1];
        subVarietyId = values[2];
        subVariety = values[3];
        tvVariety.setText(variety);
        tvSubVariety.setText(subVariety);
        xRecyclerView.setRefreshing(true);

    }
}
