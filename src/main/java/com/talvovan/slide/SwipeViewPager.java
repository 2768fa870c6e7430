/*
 * A ViewPager that advances one page every 3 seconds once an adapter is set, stopping at the last
 * page rather than wrapping, and draws indicator dots over its pages. Auto-scroll is a Runnable
 * posted on a main-thread Handler. startScorll and endScorll set the scrolling flag and schedule
 * or remove it, a finger held down pauses it, and detaching from the window removes it. The dot
 * count comes from updateIndicatorView, not from the adapter, and each page change redraws so the
 * current dot is highlighted.
 */
package com.talvovan.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可自动滚动的ViewPager，底部绘制页面指示点
 */
public class SwipeViewPager extends ViewPager implements AutoInterface {
    //自动滚动间隔
    private static final long INTERVAL = 3000;
    //当前页指示点颜色
    private static final int SELECTED_COLOR = 0xFF28BBAD;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //指示点个数
    private int indicatorCount;
    //是否自动滚动
    private boolean scrolling;

    /**
     * Reposts itself only while a next page exists. With 4 pages starting at 0, it moves to 1, 2
     * and 3 at 3, 6 and 9 seconds, then stops.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            //滚到最后一页为止
            if (adapter != null && getCurrentItem() < adapter.getCount() - 1) {
                setCurrentItem(getCurrentItem() + 1, true);
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public SwipeViewPager(Context context) {
        this(context, null);
    }

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws so dispatchDraw highlights the dot of the newly selected page.
                invalidate();
            }
        });
    }

    @Override
    public void endScorll() {
        scrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public void startScorll() {
        scrolling = true;
        // Removing first keeps repeated starts from stacking several tasks, which would advance
        // pages faster than the interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL);
    }

    /**
     * 设置adapter并开始自动滚动
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Every new adapter restarts auto-scroll, even after endScorll.
        startScorll();
    }

    /**
     * 设置指示点个数，当前页的点高亮
     */
    @Override
    public void updateIndicatorView(int count) {
        indicatorCount = count;
        invalidate();
    }

    /**
     * 手指按下时暂停自动滚动，抬起后继续
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch only affects the timer while auto-scroll is on, so after endScorll a gesture does
        // not restart it.
        if (scrolling) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Lifting the finger restarts the full 3-second wait rather than resuming a
                // partial one.
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Handler from running the task and holding this view after it leaves the
        // window.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * 在页面之上绘制指示点
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicatorCount <= 0) return;
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density;
        float space = 16 * density;
        // Centers the row of dots, which spans space * (count - 1). With width 1080 px, density 3
        // and 4 dots, space is 48 and the span 144, so startX is scrollX + 468. Adding getScrollX
        // keeps the dots fixed on screen while the pager's scroll moves its content.
        float startX = getScrollX() + (getWidth() - space * (indicatorCount - 1)) / 2;
        // Dots sit 16 dp above the bottom edge, with a 4 dp radius and 16 dp between centers.
        float y = getHeight() - 16 * density;
        for (int i = 0; i < indicatorCount; i++) {
            paint.setColor(i == getCurrentItem() ? SELECTED_COLOR : Color.LTGRAY);
            canvas.drawCircle(startX + space * i, y, radius, paint);
        }
    }
}
