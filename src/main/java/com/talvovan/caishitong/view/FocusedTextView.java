/*
 * A single-line TextView whose text scrolls as a marquee without real focus, because isFocused
 * always reports true and the marquee needs focus to run.
 */
package com.talvovan.caishitong.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终获得焦点的TextView，用于跑马灯滚动
 */
public class FocusedTextView extends TextView {

    public FocusedTextView(Context context) {
        this(context, null);
    }

    public FocusedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 始终返回获得焦点
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
