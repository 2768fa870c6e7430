// Stand-in for WheelPicker of the WheelPicker library (com.aigestudio.wheelpicker), which no registry
// serves: a single-choice ListView; tapping a row picks it.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器，每项显示其toString
 */
public class WheelPicker extends ListView {

    /** 选中监听 */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final List<Object> data = new ArrayList<>();
    private final ItemAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItemPosition;
    private int visibleItemCount = 5;
    private int selectedItemTextColor;
    private boolean hasIndicator;
    private int indicatorColor = 0xFFCCCCCC;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        adapter = new ItemAdapter(context);
        setAdapter(adapter);
        updateIndicator();
        // Picking here happens by tapping a row, unlike the library's WheelPicker, a custom View
        // that selects whichever item the wheel settles on in its centre once scrolling stops.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentItemPosition = position;
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(WheelPicker.this, data.get(position), position);
                }
            }
        });
    }

    /** 设置数据，null时不显示任何项 */
    public void setData(List list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        clearChoices();
        adapter.notifyDataSetChanged();
        setSelectedItemPosition(currentItemPosition);
    }

    /** 设置选中项 */
    public void setSelectedItemPosition(int position) {
        currentItemPosition = Math.max(0, Math.min(position, data.size() - 1));
        if (!data.isEmpty()) {
            setItemChecked(currentItemPosition, true);
            setSelection(currentItemPosition);
        }
        adapter.notifyDataSetChanged();
    }

    /** 获取当前选中项 */
    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    /** 设置选中监听，用户选中某项时回调 */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** 设置可见项数 */
    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    /** 设置选中项文字颜色 */
    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        adapter.notifyDataSetChanged();
    }

    /** 是否显示指示器（项之间的分隔线） */
    public void setIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        updateIndicator();
    }

    /** 设置指示器颜色 */
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        updateIndicator();
    }

    private void updateIndicator() {
        setDivider(new ColorDrawable(indicatorColor));
        // The indicator here is a divider between every pair of rows, unlike the library's
        // WheelPicker, which draws two lines only above and below the item in the centre.
        setDividerHeight(hasIndicator ? Math.round(getResources().getDisplayMetrics().density) : 0);
    }

    /** 高度不定时显示visibleItemCount项 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int height = Math.round(visibleItemCount * 48 * getResources().getDisplayMetrics().density);
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class ItemAdapter extends ArrayAdapter<Object> {

        private ColorStateList defaultColors;

        ItemAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_single_choice, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) super.getView(position, convertView, parent);
            if (defaultColors == null) {
                defaultColors = tv.getTextColors();
            }
            if (position == currentItemPosition && selectedItemTextColor != 0) {
                tv.setTextColor(selectedItemTextColor);
            } else {
                tv.setTextColor(defaultColors);
            }
            return tv;
        }
    }
}
