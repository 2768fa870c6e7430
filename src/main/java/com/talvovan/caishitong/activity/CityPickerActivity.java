/*
 * Shows one list of cities loaded from a bundled JSON asset and returns the tapped city's name to
 * the caller through setResult. Hot cities are copied into a leading group tagged with a fixed
 * pinyin, then all cities follow sorted by pinyin, so a hot city appears twice. The adapter draws
 * a letter header only where the first letter changes from the row above.
 */
package com.talvovan.caishitong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.util.PinyinUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市，结果以"picked_city"返回
 */
public class CityPickerActivity extends TalvovanActivity implements AdapterView.OnItemClickListener {
    private static final String PICKED_CITY = "picked_city";
    //PinyinUtils把以"1"开头的拼音归入热门
    private static final String HOT_PINYIN = "1";

    private ListView mCityLV;
    private List<City> mCities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);

        initTitleBarBack();
        setTitle("选择城市");

        initData();
        initView();
    }

    /**
     * 读取assets中的城市列表：热门城市在前，其余按拼音排序
     */
    private void initData() {
        // Read or parse failures are only printed; the list then stays empty and the screen shows
        // no rows.
        List<City> all = new ArrayList<>();
        try {
            CityList cityList = new Gson().fromJson(readAsset("city.json"), CityList.class);
            if (cityList != null && cityList.list != null) {
                all.addAll(cityList.list);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        for (City city : all) {
            // Copies are added instead of the originals so the hot entries can carry the marker
            // pinyin while the originals keep their real pinyin for the sorted part.
            if (city.hot) {
                City hot = new City();
                hot.name = city.name;
                hot.pinyin = HOT_PINYIN;
                mCities.add(hot);
            }
        }
        // String.compareTo orders by UTF-16 code units, so upper and lower case letters sort
        // apart; Collections.sort is stable, keeping asset order for equal pinyin.
        Collections.sort(all, new Comparator<City>() {
            @Override
            public int compare(City c1, City c2) {
                return c1.pinyin.compareTo(c2.pinyin);
            }
        });
        mCities.addAll(all);
    }

    private String readAsset(String fileName) throws IOException {
        // All bytes are collected before decoding, so a UTF-8 character spread across two
        // 4096-byte reads is decoded whole.
        InputStream in = getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    protected void initView() {
        mCityLV = (ListView) findViewById(R.id.lv_city);
        mCityLV.setAdapter(new CityAdapter());
        mCityLV.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The position indexes mCities directly because the adapter shows exactly that list with
        // no extra header rows.
        data.putExtra(PICKED_CITY, mCities.get(position).name);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 城市
     */
    private static class City {
        String name;
        String pinyin;
        boolean hot;
    }

    /**
     * city.json
     */
    private static class CityList {
        List<City> list;
    }

    /**
     * 城市列表，每组第一行显示字母
     */
    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_picker, parent, false);
            }
            TextView letterTV = (TextView) convertView.findViewById(R.id.tv_letter);
            TextView nameTV = (TextView) convertView.findViewById(R.id.tv_name);
            // Comparing with the previous row's letter means only the first row of a run gets a
            // header: for rows with letters B, B, C the headers show on the first and third.
            // Because rows are recycled, visibility is set on both branches.
            String letter = PinyinUtils.getFirstLetter(mCities.get(position).pinyin);
            String previous = position > 0 ? PinyinUtils.getFirstLetter(mCities.get(position - 1).pinyin) : "";
            if (letter.equals(previous)) {
                letterTV.setVisibility(View.GONE);
            } else {
                letterTV.setVisibility(View.VISIBLE);
                letterTV.setText(letter);
            }
            nameTV.setText(mCities.get(position).name);
            return convertView;
        }
    }
}
