/*
 * Loads region and variety data from bundled JSON assets once at startup and keeps them in public
 * lists and id-keyed maps for other code to read. The region tree province → city → area → street
 * is flattened so each level's children can be found by the parent id without walking the tree. It
 * also holds the logged-in user, loaded lazily from saved preferences, and registers the Glide
 * loader used by the image picker.
 */
package com.talvovan.caishitong;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.loader.ImageLoader;
import com.talvovan.caishitong.bean.response.LoginResponse;
import com.talvovan.caishitong.bean.response.RegionResponse;
import com.talvovan.caishitong.bean.response.VegetableResponse;
import com.talvovan.caishitong.util.SPUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application：地区、品种数据及当前登录用户
 */
public class MyApplication extends Application {
    //与LoginActivity保存用户资料的键一致
    private static final String PERSION = "persion";

    //省列表
    public List<RegionResponse.Province> provinces = new ArrayList<>();
    //省id -> 市列表
    public Map<String, List<RegionResponse.City>> cityMap = new HashMap<>();
    //市id -> 县列表
    public Map<String, List<RegionResponse.Area>> areaMap = new HashMap<>();
    //县id -> 乡镇列表
    public Map<String, List<RegionResponse.Street>> streetMap = new HashMap<>();
    //品种列表
    public List<VegetableResponse.Variety> varieties = new ArrayList<>();
    //品种id -> 子品种列表
    public Map<String, List<VegetableResponse.SubVariety>> subVarieties = new HashMap<>();

    //当前登录用户
    private LoginResponse.Detail persionDetail;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both assets are parsed synchronously on the main thread before any screen starts, and a
        // missing or unreadable file throws from readAsset and stops the application from
        // starting.
        initRegion();
        initVegetable();
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
    }

    /**
     * 从assets读取地区数据
     */
    private void initRegion() {
        RegionResponse region = new Gson().fromJson(readAsset("region.json"), RegionResponse.class);
        provinces = region.getDetail().getList();
        // Duplicate ids overwrite earlier entries, and a node whose child list is null is still
        // stored with a null value, so readers of these maps must expect null lists; the continue
        // lines only stop the walk from descending into such nodes. For a province p1 holding
        // cities c1 and c2, cityMap gets p1 → [c1, c2] and areaMap gets one entry each for c1 and
        // c2.
        for (RegionResponse.Province province : provinces) {
            cityMap.put(province.getProvinceId(), province.getList());
            if (province.getList() == null) continue;
            for (RegionResponse.City city : province.getList()) {
                areaMap.put(city.getCityId(), city.getList());
                if (city.getList() == null) continue;
                for (RegionResponse.Area area : city.getList()) {
                    streetMap.put(area.getAreaId(), area.getList());
                }
            }
        }
    }

    /**
     * 从assets读取品种数据
     */
    private void initVegetable() {
        VegetableResponse vegetable = new Gson().fromJson(readAsset("vegetable.json"), VegetableResponse.class);
        varieties = vegetable.getDetail().getList();
        for (VegetableResponse.Variety variety : varieties) {
            subVarieties.put(variety.getVarietyId(), variety.getList());
        }
    }

    /**
     * 读取assets文件为字符串
     */
    private String readAsset(String name) {
        try {
            InputStream in = getAssets().open(name);
            // Characters are decoded by the reader, so a multibyte UTF-8 sequence is never split
            // at a 4096-char buffer boundary.
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            throw new RuntimeException("读取" + name + "失败", e);
        }
    }

    /**
     * 获取当前登录用户，内存中没有时从保存的资料读取
     */
    public LoginResponse.Detail getPersionDetail() {
        // The parsed user is cached after the first successful read; while nothing is saved it
        // stays null and preferences are read again on each call.
        if (persionDetail == null) {
            String persion = SPUtil.getSharedStringData(this, PERSION);
            if (!TextUtils.isEmpty(persion)) {
                persionDetail = new Gson().fromJson(persion, LoginResponse.Detail.class);
            }
        }
        return persionDetail;
    }

    /**
     * 设置当前登录用户
     */
    public void setPersionDetail(LoginResponse.Detail persionDetail) {
        // Changes only the in-memory copy; setting null makes the next getPersionDetail reload
        // whatever profile is saved.
        this.persionDetail = persionDetail;
    }

    /**
     * 图片选择器的图片加载（Glide）
     */
    private static class GlideImageLoader implements ImageLoader {

        @Override
        public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
            // The picker passes a file path, so it is wrapped in a File; the width and height
            // arguments are not used.
            Glide.with(activity).load(new File(path)).centerCrop().into(imageView);
        }
    }
}
