/*
 * Home screen that shows a banner, the city and its weather, a scrolling notice strip, a
 * four-column grid of twelve feature tiles and a bottom tab bar, and sends taps on them to other
 * screens. onCreate reads the user's rank and builds the tile list before initView gives it to the
 * adapter. It then wires the listeners, loads the saved city and starts three asynchronous
 * requests: notices and a version check posted as JSON to the app server, and a weather GET for
 * the city. Each request is tagged with the activity, so onDestroy can cancel any that are still
 * pending. A city picked in CityPickerActivity comes back through onActivityResult and reruns the
 * weather request, which also saves that city.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvovan.caishitong.BannerGlideImageLoader;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.adapter.GridAdapter;
import com.talvovan.caishitong.bean.response.BaiduWeatherResponse;
import com.talvovan.caishitong.bean.response.NoticeResponse;
import com.talvovan.caishitong.bean.response.VersionResponse;
import com.talvovan.caishitong.model.Grid;
import com.talvovan.caishitong.util.SPUtil;
import com.talvovan.caishitong.view.FocusedTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.sunfusheng.marqueeview.MarqueeView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity extends TalvovanActivity implements View.OnClickListener, View.OnFocusChangeListener, GridAdapter.OnItemClickListener {
    /**
     * Empty until getExtraData loads the saved value. requestWeather substitutes a default when
     * this is empty and saves the name it actually queried, so the next launch starts from the
     * last city shown.
     */
    private String city = "";
    /**
     * The default of 4 is overwritten in onCreate from the logged-in person's detail. onItemClick
     * compares it with 5 and 6 to decide how the first two tiles behave.
     */
    private int rank = 4;
    private TextView tvCity;
    private FocusedTextView tvWeather;
    private RelativeLayout rlNotice;
    private MarqueeView marqueeView;
    /**
     * Set only when a notice response arrives. The marquee click handler indexes into it by
     * position, which lines up because the title list is built by iterating this list in order.
     */
    private List<NoticeResponse.Notice> notices;
    /**
     * Tile list whose indices are the positions handled in onItemClick, so reordering it also
     * requires changing that switch.
     */
    private List<Grid> mData;
    private RecyclerView recyclerView;
    private GridAdapter gridAdapter;
    private ImageButton mHomeBtn;
    private ImageButton mLeadBtn;
    private ImageButton mNyqBtn;
    private ImageButton mMineBtn;

    /**
     * Starts this screen from any Context without passing extras.
     */
    protected static void newIntent(Context context) {
        Intent intent = new Intent(context, NewMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // Sent first, so the camera prompt appears as the home screen opens. The result comes back
        // through onRequestPermissionsResult to the methods annotated for code 100.
        requestCameraPermission();
        //获取等级
        rank = getMyApplication().getPersionDetail().getRank();
        setTitleBarLeftBtnSrc(R.drawable.icon_tip);
        setTitleBarRightBtnSrc(R.drawable.icon_more_action);
        setTitleBarRightImgBtnVisibility(View.VISIBLE);
        setTitleBarRightTxtBtnVisibility(View.GONE);
        setTitleBarLeftBtnListener(this);
        setTitleBarRightImgBtnListener(this);
        // initData must run before initView because the adapter is built from mData. initView must
        // run before setListener because the listeners are set on views that initView looks up.
        initData();
        initView();
        setListener();
        // The stored city is loaded before requestWeather reads it. If nothing is stored,
        // requestWeather receives whatever SPUtil returns and falls back to the default.
        getExtraData();
        requestNotice();
        requestWeather(city);
        requestVersion();
    }

    /**
     * Builds the twelve tiles in display order. The third argument is a web address, which only
     * positions 2, 9 and 10 use; the other tiles carry an empty string and open native screens or
     * a toast.
     */
    private void initData() {
        mData = new ArrayList<>();
        Grid grid0 = new Grid(R.drawable.icon_main_shengchanjiance, "生产监测", "");
        Grid grid1 = new Grid(R.drawable.icon_main_jiagecaiji, "价格采集", "");
        Grid grid2 = new Grid(R.drawable.icon_main_nongyexinwen, "农业新闻","http://203.0.113.10:80/jsnw/ycxw/chanyexinwen/chanyexinwen/");
        Grid grid3 = new Grid(R.drawable.icon_main_shichanghangqing, "市场行情", "");
        Grid grid4 = new Grid(R.drawable.icon_main_nongzishangchen, "农资商城", "");
        Grid grid5 = new Grid(R.drawable.icon_main_nongjituiguan, "农技推广", "");
        Grid grid6 = new Grid(R.drawable.icon_main_zhuanjiazaixian, "专家在线", "");
        Grid grid7 = new Grid(R.drawable.icon_main_wuliuxinxi, "物流信息", "");
        Grid grid8 = new Grid(R.drawable.icon_main_woyaofabu, "我要发布", "");
        Grid grid9 = new Grid(R.drawable.icon_main_nongyezhengce, "农业政策", "http://203.0.113.10:80/jsnw/shouji/nongyezhengce/");
        Grid grid10 = new Grid(R.drawable.icon_main_jingpinanli, "精品案例", "http://203.0.113.10:80/jsnw/shouji/jingpinanli/");
        Grid grid11 = new Grid(R.drawable.icon_main_more, "更多内容", "");
        mData.add(grid0);
        mData.add(grid1);
        mData.add(grid2);
        mData.add(grid3);
        mData.add(grid4);
        mData.add(grid5);
        mData.add(grid6);
        mData.add(grid7);
        mData.add(grid8);
        mData.add(grid9);
        mData.add(grid10);
        mData.add(grid11);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("菜市通");
        Banner banner = (Banner) findViewById(R.id.svp_ad);
        // Images come from bannerImgs and are loaded through BannerGlideImageLoader with the page
        // indicator on the right; start() begins the carousel.
        banner.setImages(Arrays.asList(bannerImgs)).setImageLoader(new BannerGlideImageLoader()).setIndicatorGravity(BannerConfig.RIGHT).start();
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvWeather = (FocusedTextView) findViewById(R.id.tv_weather);
        rlNotice = (RelativeLayout) findViewById(R.id.rl_notice);
        marqueeView = (MarqueeView) findViewById(R.id.tv_notice);
        mHomeBtn = (ImageButton) findViewById(R.id.btn_home);
        // The home tab is marked selected because this screen is the home tab; the other tab
        // buttons keep their default state.
        mHomeBtn.setSelected(true);
        mLeadBtn = (ImageButton) findViewById(R.id.btn_lead);
        mNyqBtn = (ImageButton) findViewById(R.id.btn_nyq);
        mMineBtn = (ImageButton) findViewById(R.id.btn_mine);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(Color.parseColor("#dbf3f1"));
        // With four columns, the twelve tiles lay out as three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        gridAdapter = new GridAdapter(this, mData);
        // The activity itself receives tile taps through onItemClick(position).
        gridAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(gridAdapter);
    }

    private void setListener() {
        mHomeBtn.setOnClickListener(this);
        mLeadBtn.setOnClickListener(this);
        mNyqBtn.setOnClickListener(this);
        mMineBtn.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        // Titles only appear after requestNotice succeeds, and a tapped position maps back to the
        // same index in notices, giving that notice's title and address to the web screen.
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView tv) {
                TalvovanWebActivity.newIntent(mContext, notices.get(position).getTitle(), notices.get(position).getUrl());
            }
        });
    }

    /**
     * 获取额外数据
     */
    private void getExtraData() {
        city = SPUtil.getSharedStringData(this, "city");
    }

    /**
     * 获取滚动新闻
     */
    private void requestNotice() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("cmd", "notice");
            JSONObject params = new JSONObject();
            jobj.put("params", params);
            // The body is {"cmd":"notice","params":{}}, posted to the shared api endpoint. The tag
            // lets onDestroy cancel the request.
            OkHttpUtils.post(Constants.server() + "/cst_api/api").tag(this).postJson(jobj.toString()).execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    try {
                        NoticeResponse noticeResponse = new Gson().fromJson(s, NoticeResponse.class);
                        // A result of "0" means success. The notice bar is made visible only
                        // below, once at least one title exists; otherwise it keeps the visibility
                        // the layout gives it.
                        if (noticeResponse != null && "0".equals(noticeResponse.getResult())) {
                            if (noticeResponse.getDetail() != null) {
                                notices = noticeResponse.getDetail().getList();
                                if (notices != null && !notices.isEmpty()) {
                                    List<String> strList = new ArrayList<String>();
                                    for (NoticeResponse.Notice notice : notices) {
                                        strList.add(notice.getTitle());
                                    }
                                    rlNotice.setVisibility(View.VISIBLE);
                                    marqueeView.startWithList(strList);
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is only logged, and the notice bar is left unchanged.
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取百度天气数据
     *
     * @param city 城市名
     */
    private void requestWeather(String city) {
        // TextUtils.isEmpty treats both null and "" as missing, so a first launch with no stored
        // city queries the default.
        if (TextUtils.isEmpty(city)) {
            city = "南京"; //城市不存在，默认查询南京的天气
        }
        // The request asks for JSON output, and the city goes in as the location parameter.
        String weatherUrl = Constants.weather() + "/telematics/v3/weather?location=" + city + "&output=json&ak=YOUR_BAIDU_AK&qq-pf-to=pcqq.c2c";
        // The city is saved and shown before the request completes, so the label and the stored
        // value change even if the weather lookup later fails.
        SPUtil.setSharedStringData(this, "city", city);
        tvCity.setText(city);
        OkHttpUtils.get(weatherUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // onBefore runs before the request is sent and shows a placeholder, which a
                // response or a failure message replaces.
                tvWeather.setText("天气查询中...");
            }

            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                try {
                    BaiduWeatherResponse baiduWeatherResponse = new Gson().fromJson(s, BaiduWeatherResponse.class);
                    // An error code of 0 means success. Only the first result's first weather
                    // entry is shown, as date, condition, wind and temperature joined by spaces;
                    // if the results or entries are empty, the placeholder stays.
                    if (baiduWeatherResponse != null && baiduWeatherResponse.getError() == 0) {
                        List<BaiduWeatherResponse.Result> results = baiduWeatherResponse.getResults();
                        if (results != null && !results.isEmpty()) {
                            List<BaiduWeatherResponse.Weather> weathers = results.get(0).getWeather_data();
                            if (weathers != null && !weathers.isEmpty()) {
                                tvWeather.setText(weathers.get(0).getDate() + " " + weathers.get(0).getWeather() + " " + weathers.get(0).getWind() + " " + weathers.get(0).getTemperature());
                            }
                        }
                    } else {
                        tvWeather.setText("天气请求失败");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    tvWeather.setText("天气请求失败");
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                // Network or HTTP failures show a toast. It uses the HTTP status message if there
                // is a response, otherwise the exception message, otherwise the fixed failure
                // text; the weather label keeps its placeholder.
                super.onError(isFromCache, call, response, e);
                String errorMsg = "天气请求失败";
                if (response != null) {
                    errorMsg = response.message();
                } else if (e != null) {
                    errorMsg = e.getMessage();
                }
                Toast.makeText(NewMainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One handler serves the tab buttons, the city label, both title-bar buttons and the
        // popup's scan entry, told apart by view id. The home tab has no case, so tapping it does
        // nothing.
        switch (view.getId()) {
            case R.id.tv_city:
                // 2333 is the request code that onActivityResult matches to read the picked city.
                startActivityForResult(new Intent(this, CityPickerActivity.class), 2333);
                break;
            case R.id.btn_lead: //网站导航
                TalvovanWebActivity.newIntent(NewMainActivity.this, "网站导航", Constants.server() + "/cst_pt/manager/doAgriculture.do");
                break;
            case R.id.btn_nyq:
                Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_mine: //个人中心
                NewUserActivity.newIntent(this);
                break;
            case R.id.iv_left:
                Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_right:
                showPopupwindow();
                break;
            case R.id.tv_scanner_qrcode:
                // This id only exists inside the popup content, so popupWindow has already been
                // created by showPopupwindow when this case runs; it is dismissed before the
                // scanner opens.
                popupWindow.dismiss();
                startActivity(new Intent(mContext, ScannerActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data triggers a new lookup, and the picked name also
        // replaces the field. If the extra is missing, getStringExtra gives null, which
        // requestWeather turns into the default city.
        if (requestCode == 2333) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    city = data.getStringExtra("picked_city");
                    requestWeather(city);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Any focus change on a view this listener is attached to hands focus back to the weather
        // label.
        tvWeather.requestFocus();
    }

    private void requestVersion() {
        // Declared final so the anonymous callback can compare against it. It is 0 if the package
        // lookup fails, which makes any positive server version look newer.
        final int versionCode = getVersionCode();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("cmd", "version");
            JSONObject params = new JSONObject();
            params.put("versionCode", versionCode);
            jobj.put("params", params);
            // Posts {"cmd":"version","params":{"versionCode":n}}. The dialog appears only when the
            // server's versionCode is strictly greater; for example, installed 3 against server 4
            // shows it, while 4 against 4 shows nothing.
            OkHttpUtils.post(Constants.server() + "/cst_api/api").tag(this).postJson(jobj.toString()).execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    try {
                        VersionResponse versionResponse = new Gson().fromJson(s, VersionResponse.class);
                        if (versionResponse != null && "0".equals(versionResponse.getResult()) && versionResponse.getDetail() != null) {
                            if (versionCode < versionResponse.getDetail().getVersionCode()) {//有新版本
                                showUpdateDialog(versionResponse.getDetail().getContent(), versionResponse.getDetail().getUrl());
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the update layout with the server's change text and shows a cancelable, centered
     * DialogPlus. Its click listener receives taps on the cancel and update views by id.
     */
    private void showUpdateDialog(String content, final String url) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(content);
        DialogPlus dialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(view))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_update:
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                // Without this check, startActivity would throw
                                // ActivityNotFoundException for an address that no installed app
                                // can open.
                                if (getPackageManager().resolveActivity(intent, 0) != null){//防止更新链接无法处理
                                    startActivity(intent);
                                }
                                break;
                        }
                    }
                }).setCancelable(true).setGravity(Gravity.CENTER).create();
        dialogPlus.show();
    }

    @Override
    public int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity (notices, weather, version) before
        // teardown, so their callbacks do not update views of a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0:
                if (rank == 5) {
                    TwoButtonActivity.newIntent(this, "生产监测", "生产信息", "信息采集", NewProductionListActivity.class, "");
                } else {
                    NewProductionListActivity.newIntent(this, "生产信息", false);
                }
                break;
            case 1:
                if (rank == 6) {
                    PriceCollectionListActivity.newIntent(this);
                } else {
                    Toast.makeText(this, "只有价格采集员才能使用", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                TalvovanWebActivity.newIntent(mContext, mData.get(position).getText(), mData.get(position).getUrl());
                break;
            case 3:
                NewMarketQuitationActivity.newIntent(this);
                break;
            case 4:
                NewNZSCActivity.newIntent(this);
                break;
            case 5:
                startActivity(new Intent(this, NJTGActivity.class));
                break;
            case 6:
                NewExpertOnlineActivity.newIntent(this);
                break;
            case 7:
                TwoButtonActivity.newIntent(this, "物流信息", "我要车","我有车", NewLogisticsListActivity.class, "");
                break;
            case 8:
                TwoButtonActivity.newIntent(this, "我要发布", "我要买","我要卖", NewPublishListActivity.class, "");
                break;
            case 9:
                TalvovanWebActivity.newIntent(mContext, mData.get(position).getText(), mData.get(position).getUrl());
                break;
            case 10:
                TalvovanWebActivity.newIntent(mContext, mData.get(position).getText(), mData.get(position).getUrl());
                break;
            case 11:
                Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    PopupWindow popupWindow;
    View popContentView;

    /**
     * Builds the popup on first use and reuses it afterwards. The transparent background together
     * with outside-touchable and focusable lets a tap outside the popup close it. It drops down
     * below the title bar's right button.
     */
    private void showPopupwindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popContentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_main, null);
            popContentView.findViewById(R.id.tv_scanner_qrcode).setOnClickListener(this);
            popupWindow.setContentView(popContentView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow.dismiss();
                }
            });
        }
        popupWindow.showAsDropDown(findViewById(R.id.iv_right));
    }

    private void requestCameraPermission() {
        // Request code 100 ties this request to the two annotated callbacks below.
        AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA).send();
    }

    @PermissionYes(100)
    private void getCameraYes() {

    }

    @PermissionNo(100)
    private void getCameraNo() {
        // Runs when camera access is refused for request 100 and only shows a hint.
        Toast.makeText(mContext, "扫描二维码需要摄像头权限,请在设置中打开", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 只需要将回调转给AndPermission。
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
