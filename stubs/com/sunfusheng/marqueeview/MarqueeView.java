// Stand-in for MarqueeView of the MarqueeView library (com.sunfusheng.marqueeview), which no registry
// serves: a ViewFlipper that shows the texts one after another.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 上下滚动的文字，逐条显示
 */
public class MarqueeView extends ViewFlipper {

    /** 点击当前文字的监听 */
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flip interval and the slide duration are fixed here, and the attributes passed in
        // are only handed to ViewFlipper, unlike the library's MarqueeView, which reads such
        // settings from its own XML attributes.
        setFlipInterval(3000);
        setInAnimation(slide(1, 0));
        setOutAnimation(slide(0, -1));
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /** 设置点击监听 */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** 逐条显示这些文字 */
    public void startWithList(List<String> texts) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            final TextView tv = new TextView(getContext());
            tv.setText(texts.get(i));
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, tv);
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (texts.size() > 1) {
            startFlipping();
        }
    }
}
