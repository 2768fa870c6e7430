// Stand-in for widgets.WheelDatePicker of the WheelPicker library (com.aigestudio.wheelpicker), which no
// registry serves: three WheelPickers side by side for year, month and day.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期滚轮选择器（年、月、日），默认选中今天
 */
public class WheelDatePicker extends LinearLayout {

    /** 日期选中监听 */
    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }

    private final WheelPicker yearPicker;
    private final WheelPicker monthPicker;
    private final WheelPicker dayPicker;
    private OnDateSelectedListener listener;
    private int yearStart;
    private int year;
    private int month;
    private int day;

    /** 用户选中年、月或日 */
    private final WheelPicker.OnItemSelectedListener pickListener = new WheelPicker.OnItemSelectedListener() {
        @Override
        public void onItemSelected(WheelPicker picker, Object data, int position) {
            if (picker == yearPicker) {
                year = yearStart + position;
                updateDays();
            } else if (picker == monthPicker) {
                month = position + 1;
                updateDays();
            } else {
                day = position + 1;
            }
            if (listener != null) {
                listener.onDateSelected(WheelDatePicker.this, getCurrentDate());
            }
        }
    };

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m);
        }
        monthPicker.setData(months);
        monthPicker.setSelectedItemPosition(month - 1);
        setYearFrame(year - 50, year + 50);
    }

    private WheelPicker addPicker(Context context) {
        WheelPicker picker = new WheelPicker(context);
        picker.setOnItemSelectedListener(pickListener);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** 设置年份范围 */
    public void setYearFrame(int start, int end) {
        yearStart = start;
        List<Integer> years = new ArrayList<>();
        for (int y = start; y <= end; y++) {
            years.add(y);
        }
        year = Math.max(start, Math.min(year, end));
        yearPicker.setData(years);
        yearPicker.setSelectedItemPosition(year - start);
        updateDays();
    }

    /** 按年月重新填充日 */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= max; d++) {
            days.add(d);
        }
        day = Math.min(day, max);
        dayPicker.setData(days);
        dayPicker.setSelectedItemPosition(day - 1);
    }

    /** 获取当前选中日期 */
    public Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /** 设置日期选中监听，用户选中年、月或日时回调 */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** 设置可见项数 */
    public void setVisibleItemCount(int count) {
        yearPicker.setVisibleItemCount(count);
        monthPicker.setVisibleItemCount(count);
        dayPicker.setVisibleItemCount(count);
    }

    /** 设置选中项文字颜色 */
    public void setSelectedItemTextColor(int color) {
        yearPicker.setSelectedItemTextColor(color);
        monthPicker.setSelectedItemTextColor(color);
        dayPicker.setSelectedItemTextColor(color);
    }

    /** 是否显示指示器 */
    public void setIndicator(boolean hasIndicator) {
        yearPicker.setIndicator(hasIndicator);
        monthPicker.setIndicator(hasIndicator);
        dayPicker.setIndicator(hasIndicator);
    }

    /** 设置指示器颜色 */
    public void setIndicatorColor(int color) {
        yearPicker.setIndicatorColor(color);
        monthPicker.setIndicatorColor(color);
        dayPicker.setIndicatorColor(color);
    }
}
