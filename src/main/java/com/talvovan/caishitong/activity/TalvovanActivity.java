/*
 * Base activity for the app's screens. It provides title bar setters, one reusable loading dialog,
 * empty-text checks, and lookups into the region and vegetable tables held on MyApplication. It
 * also offers a bottom date picker, server image loading, a share panel and teardown. onCreate
 * tints the status bar and sets mContext, which toasts, dialogs, Glide and the HTTP cancel tag all
 * use, so subclasses call super.onCreate first. Title bar helpers look up views by fixed ids on
 * every call and do nothing when the current layout lacks them, so they only take effect after
 * setContentView. onDestroy closes the dialog and cancels HTTP requests tagged with this activity.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvovan.caishitong.MyApplication;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.response.RegionResponse;
import com.talvovan.caishitong.bean.response.VegetableResponse;
import com.talvovan.caishitong.util.StatusBarUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * activity基类
 */
public abstract class TalvovanActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate. It is the Context for toasts, dialogs and image loads, and the tag
     * that onDestroy cancels, so it is null until super.onCreate has run.
     */
    public Context mContext;

    //进度条
    private ProgressDialog progressDialog;

    /**
     * Holds the same six banner drawables, in the same order, that getAdData returns as a list.
     */
    public Integer[] bannerImgs = new Integer[]{R.drawable.banner01, R.drawable.banner02, R.drawable.banner03,
            R.drawable.banner04, R.drawable.banner05, R.drawable.banner06};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Context.getColor(int) exists only from API 23 (M), hence the guard. On older devices the
        // status bar keeps its theme color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(TalvovanActivity.this, getColor(R.color.title_bar));
        }
        mContext = this;
    }
    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 初始化顶部bar 默认为后退按钮
     */
    public void initTitleBarBack() {
        // The back button just finishes the activity. Layouts without iv_left are skipped by the
        // null check.
        ImageView leftBtn = (ImageView) findViewById(R.id.iv_left);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setTitleBarLeftBtnVisibility(int visibility) {
        ImageView leftBtn = (ImageView) findViewById(R.id.iv_left);
        if (leftBtn != null) {
            leftBtn.setVisibility(visibility);
        }
    }

    public void setTitleBarLeftBtnListener(View.OnClickListener listener) {
        ImageView leftBtn = (ImageView) findViewById(R.id.iv_left);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(listener);
        }
    }

    public void setTitleBarLeftBtnSrc(int src) {
        ImageView leftBtn = (ImageView) findViewById(R.id.iv_left);
        if (leftBtn != null) {
            leftBtn.setImageResource(src);
        }
    }

    /**
     * The right side has two separate controls, text button tv_right and image button iv_right.
     * Each setter touches only its own one.
     */
    public void setTitleBarRightTxtBtnVisibility(int visibility) {
        TextView rightBtn = (TextView) findViewById(R.id.tv_right);
        if (rightBtn != null) {
            rightBtn.setVisibility(visibility);
        }
    }

    public void setTitleBarRightImgBtnVisibility(int visibility) {
        ImageView rightBtn = (ImageView) findViewById(R.id.iv_right);
        if (rightBtn != null) {
            rightBtn.setVisibility(visibility);
        }
    }

    public void setTitleBarRightTxtBtnListener(View.OnClickListener listener) {
        TextView rightBtn = (TextView) findViewById(R.id.tv_right);
        if (rightBtn != null) {
            rightBtn.setOnClickListener(listener);
        }
    }

    public void setTitleBarRightImgBtnListener(View.OnClickListener listener) {
        ImageView rightBtn = (ImageView) findViewById(R.id.iv_right);
        if (rightBtn != null) {
            rightBtn.setOnClickListener(listener);
        }
    }

    /**
     * Makes the title text itself clickable, for example to open a chooser.
     */
    public void setTitleBarTitleListener(View.OnClickListener listener) {
        TextView titleTV = (TextView) findViewById(R.id.tv_title);
        if (titleTV != null) {
            titleTV.setOnClickListener(listener);
        }
    }

    public void setTitleBarRightBtnSrc(int src) {
        ImageView rightBtn = (ImageView) findViewById(R.id.iv_right);
        if (rightBtn != null) {
            rightBtn.setImageResource(src);
        }
    }

    public void setTitleBarRightBtnTxt(String txt) {
        TextView rightBtn = (TextView) findViewById(R.id.tv_right);
        if (rightBtn != null) {
            rightBtn.setText(txt);
        }
    }

    /**
     * This is an overload, not an override of Activity.setTitle(CharSequence). Passing a String
     * calls this version, which writes into tv_title and leaves the window title untouched.
     */
    public void setTitle(String title) {
        TextView titleTV = (TextView) findViewById(R.id.tv_title);
        if (titleTV != null) {
            titleTV.setText(title);
        }
    }

    /**
     * 显示加载框
     *
     * @param txt 显示的文本
     */
    public void showLoading(String txt) {
        // The dialog is created lazily once and reused. setCanceledOnTouchOutside(false) stops a
        // stray tap from closing it, though the back key can still cancel it by default.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // A null or empty txt falls back to "Loading...". Calling again while the dialog is
        // showing only replaces the message.
        progressDialog.setMessage(TextUtils.isEmpty(txt) ? "Loading..." : txt);
        // Calling showLoading again while it is showing does not call show() a second time.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 取消显示加载框
     */
    public void dismissLoading() {
        // Does nothing if the dialog was never created or is already closed, so onAfter callbacks
        // and onDestroy can both call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 检查是否为空或者null；
     *
     * @param tips 为空或者null时吐司提示
     */
    public boolean checkStrNull(String str, String tips) {
        boolean isNull = false;
        // TextUtils.isEmpty is true only for null or "". A value of "  " passes, so
        // whitespace-only input is accepted.
        if (TextUtils.isEmpty(str)) {
            isNull = true;
            Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
        }
        return isNull;
    }

    /**
     * 获取MyApplication实例
     */
    public MyApplication getMyApplication() {
        // The cast throws ClassCastException unless the running Application is a MyApplication.
        return (MyApplication) getApplication();
    }

    /**
     * 根据省ID获取省名称
     */
    public String getProvinceById(String provinceId) {
        // Linear scan of the provinces list in which the first match wins. An unknown id, or a
        // null one (equals on stored ids never matches null), yields "".
        String province = "";
        for (int i = 0; i < getMyApplication().provinces.size(); i++) {
            if (getMyApplication().provinces.get(i).getProvinceId().equals(provinceId)) {
                province = getMyApplication().provinces.get(i).getProvince();
                break;
            }
        }
        return province;
    }

    /**
     * 根据市Id获取市名称
     */
    public String getCityById(String provinceId, String cityId) {
        String city = "";
        // cityMap is keyed by province id. A missing key or empty list gives "", and so does a
        // city id that is not in the list.
        List<RegionResponse.City> list = getMyApplication().cityMap.get(provinceId);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCityId().equals(cityId)) {
                    city = list.get(i).getCity();
                    break;
                }
            }
        }
        return city;
    }

    /**
     * 根据县ID获取县名称
     */
    public String getAreaById(String cityId, String areaId) {
        String area = "";
        // Same lookup one level down: areaMap is keyed by city id, and a miss returns "".
        List<RegionResponse.Area> list = getMyApplication().areaMap.get(cityId);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAreaId().equals(areaId)) {
                    area = list.get(i).getArea();
                    break;
                }
            }
        }
        return area;
    }

    /**
     * 根据乡镇ID获取乡镇名称
     */
    public String getStreetById(String areaId, String streetId) {
        String street = "";
        // streetMap is keyed by area id. A miss at any step returns "".
        List<RegionResponse.Street> list = getMyApplication().streetMap.get(areaId);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getStreetId().equals(streetId)) {
                    street = list.get(i).getStreet();
                    break;
                }
            }
        }
        return street;
    }

    /**
     * 根据省索引获取省id
     */
    public String getProvinceIdByIndex(int index) {
        // No bounds check. An index outside provinces throws IndexOutOfBoundsException, so pass
        // positions taken from the same list.
        return getMyApplication().provinces.get(index).getProvinceId();
    }

    /**
     * 根据省索引获取省名称
     */
    public String getProvinceByIndex(int index) {
        return getMyApplication().provinces.get(index).getProvince();
    }

    /**
     * 根据省Id，市索引获取市id
     */
    public String getCityIdByIndex(String provinceId, int index) {
        // An unknown province id returns "", but an index past the end of a known city list still
        // throws.
        List<RegionResponse.City> list = getMyApplication().cityMap.get(provinceId);
        if (list != null && list.size() > 0) {
            return list.get(index).getCityId();
        } else {
            return "";
        }
    }

    /**
     * 根据省Id，市索引获取市名称
     */
    public String getCityByIndex(String provinceId, int index) {
        List<RegionResponse.City> list = getMyApplication().cityMap.get(provinceId);
        if (list != null && list.size() > 0) {
            return list.get(index).getCity();
        } else {
            return "";
        }
    }

    /**
     * 根据市id，获取县索引获取县id
     */
    public String getAreaIdByIndex(String cityId, int index) {
        // Same rule as the city index lookups: missing list gives "", bad index throws.
        List<RegionResponse.Area> list = getMyApplication().areaMap.get(cityId);
        if (list != null && list.size() > 0) {
            return list.get(index).getAreaId();
        } else {
            return "";
        }
    }

    /**
     * 根据市id，获取县索引获取县名称
     */
    public String getAreaByIndex(String cityId, int index) {
        List<RegionResponse.Area> list = getMyApplication().areaMap.get(cityId);
        if (list != null && list.size() > 0) {
            return list.get(index).getArea();
        } else {
            return "";
        }
    }


    /**
     * 根据县id，乡镇索引获取乡镇ID
     */
    public String getStreetIdByIndex(String areaId, int index) {
        // Same rule: missing list gives "", bad index throws.
        List<RegionResponse.Street> list = getMyApplication().streetMap.get(areaId);
        if (list != null && list.size() > 0) {
            return list.get(index).getStreetId();
        } else {
            return "";
        }
    }

    /**
     * 根据县id，乡镇索引获取乡镇名称
     */
    public String getStreetByIndex(String areaId, int index) {
        List<RegionResponse.Street> list = getMyApplication().streetMap.get(areaId);
        if (list != null && list.size() > 0) {
            return list.get(index).getStreet();
        } else {
            return "";
        }
    }


    /**
     * 根据省ID获取城市列表
     */
    public List<RegionResponse.City> getCitiesById(String provinceId) {
        // Unlike the name lookups, these list getters return null for an unknown id, so callers
        // must check before iterating.
        return getMyApplication().cityMap.get(provinceId);
    }

    /**
     * 根据市ID获取县列表
     */
    public List<RegionResponse.Area> getAreasById(String cityId) {
        return getMyApplication().areaMap.get(cityId);
    }

    /**
     * 根据县ID获取乡镇列表
     */
    public List<RegionResponse.Street> getStreetsById(String areaId) {
        return getMyApplication().streetMap.get(areaId);
    }

    /**
     * 根据品种Id获取品种名称
     */
    public String getVarietyById(String id) {
        // Scans varieties for the first matching id. An unknown id yields "".
        String variety = "";
        for (int i = 0; i < getMyApplication().varieties.size(); i++) {
            if (getMyApplication().varieties.get(i).getVarietyId().equals(id)) {
                variety = getMyApplication().varieties.get(i).getVariety();
                break;
            }
        }
        return variety;
    }

    /**
     * 根据品种id,子品种id获取子品种名称
     */
    public String getSubVarietyById(String id, String subId) {
        String subVariety = "";
        // subVarieties is keyed by the parent variety id. Both a missing parent and a missing
        // child id give "".
        List<VegetableResponse.SubVariety> list = getMyApplication().subVarieties.get(id);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSubVarietyId().equals(subId)) {
                    subVariety = list.get(i).getSubVariety();
                    break;
                }
            }

        }
        return subVariety;
    }

    /**
     * 根据品种索引获取品种ID
     */
    public String getVarietyIdByIndex(int index) {
        // Index lookups on varieties are unchecked, like the province ones.
        return getMyApplication().varieties.get(index).getVarietyId();
    }

    /**
     * 根据品种索引获取品种名称
     */
    public String getVarietyByIndex(int index) {
        return getMyApplication().varieties.get(index).getVariety();
    }

    /**
     * 根据品种ID以及子品种索引获取子品种ID
     */
    public String getSubVarietyIdByIndex(String varietyId, int index) {
        // An unknown variety id returns "", but an index outside a known list throws.
        List<VegetableResponse.SubVariety> list = getMyApplication().subVarieties.get(varietyId);
        if (list != null && list.size() > 0) {
            return list.get(index).getSubVarietyId();
        } else {
            return "";
        }
    }

    /**
     * 根据品种ID以及子品种索引获取子品种名称
     */
    public String getSubVarietyByIndex(String varietyId, int index) {
        List<VegetableResponse.SubVariety> list = getMyApplication().subVarieties.get(varietyId);
        if (list != null && list.size() > 0) {
            return list.get(index).getSubVariety();
        } else {
            return "";
        }
    }

    /**
     * 获取子品种列表
     */
    public List<VegetableResponse.SubVariety> getSubVarietiesById(String varietyId) {
        // May return null when the variety id has no sub-variety list.
        return getMyApplication().subVarieties.get(varietyId);
    }

    /**
     * 选择日期，结果写入tv
     */
    public void selectDate(final TextView tv) {
        // The pattern has no zero padding, so 5 March 2017 is written as "2017-3-5".
        final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-M-d");

        //强制隐藏键盘
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, and then no hide is attempted. Hiding
        // the keyboard keeps it from covering the bottom dialog.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // A one-element array lets the anonymous listeners update the chosen text, since captured
        // locals must be effectively final.
        final String[] dateStr = {""};
        WheelDatePicker datePicker = (WheelDatePicker) LayoutInflater.from(mContext).inflate(R.layout.dialog_datepicker, null);
        datePicker.setVisibleItemCount(5);
        datePicker.setSelectedItemTextColor(Color.parseColor("#fa876e"));
        datePicker.setIndicator(true);
        datePicker.setIndicatorColor(Color.parseColor("#28bbad"));
        // The wheel offers only the years 2016 to 2066.
        datePicker.setYearFrame(2016, 2066);
        // Preset to the picker's current date, so confirming without scrolling still writes a
        // date.
        dateStr[0] = SDF.format(datePicker.getCurrentDate());
        datePicker.setOnDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(WheelDatePicker picker, Date date) {
                dateStr[0] = SDF.format(date);
            }
        });
        DialogPlus dialogPlus = DialogPlus.newDialog(mContext)
                .setHeader(R.layout.dialog_picker_header)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Only the cancel and confirm ids from the header layout are handled. tv
                        // is written only on confirm, so cancelling or dismissing the dialog
                        // leaves it unchanged.
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_sure:
                                tv.setText(dateStr[0]);
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .setContentHolder(new ViewHolder(datePicker))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create();
        dialogPlus.show();
    }


    /**
     * 获取应用程序版本号
     */
    public int getVersionCode() {
        // Stays 0 if the package manager cannot find the app's own package.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public void loadImage(Context context, String imgUrl, int resId, ImageView imageView) {
        // imgUrl is relative to the server root and joined with "/", so "img/a.png" loads from
        // server() + "/img/a.png". resId serves as both placeholder and error image.
        // DiskCacheStrategy.SOURCE caches the original download.
        Glide.with(context)
                .load(Constants.server() + "/" + imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(resId)
                .centerCrop()
                .error(resId)
                .into(imageView);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, which avoids a leaked-window error
        // when a request is still loading.
        dismissLoading();

        // Cancels every request tagged with this activity (FeedbackActivity uses tag(this)), so
        // its callbacks do not reach a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(mContext);

        // super.onDestroy runs last, after the dialog and requests are cleaned up.
        super.onDestroy();
    }

    /**
     * 分享
     */
    public void showShare() {
        // The share SDK is initialised on every call before the panel is built. Each platform
        // reads only some of the fields set below, as the per-field comments note.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(getString(R.string.app_name));
        // titleUrl是标题的网络链接，QQ和QQ空间等使用
        oks.setTitleUrl("http://www.share-site.example/");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("“菜市通”是江苏省农业委员会基于云计算、大数据分析，面向全国果蔬生产大户、企业、批发市场与政府管理部门开发的集农业网站导航、全国重点蔬菜生产基地产能监测、田头与批发市场实时价格行情、农业技术推广、专家在线咨询、农资商城于一体的移动互联网APP。\nhttp://203.0.113.10:80/jsnw/caishitong.apk");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://www.share-site.example/");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.share-site.example/");

        // 启动分享GUI
        oks.show(TalvovanActivity.this);
    }

    /**
     * Builds a new list on each call with the same six drawables as bannerImgs, so a caller can
     * change its copy without affecting others.
     */
    public List<Integer> getAdData() {
        List<Integer> adList = new ArrayList<>();
        adList.add(R.drawable.banner01);
        adList.add(R.drawable.banner02);
        adList.add(R.drawable.banner03);
        adList.add(R.drawable.banner04);
        adList.add(R.drawable.banner05);
        adList.add(R.drawable.banner06);

        return adList;
    }

}
