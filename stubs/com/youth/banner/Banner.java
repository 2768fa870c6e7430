// Stand-in for Banner of the banner library (com.youth.banner), which no registry serves: a ViewPager
// that shows the images in turn through the ImageLoader, with dots marking the current one.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图，每隔几秒换下一张，也可以左右滑动
 */
public class Banner extends FrameLayout {

    private static final long DELAY_TIME = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private boolean started;

    /** 自动翻到下一张 */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Auto play keeps running while the user drags a page here, unlike the library's
            // Banner, which pauses it on touch.
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
            }
            postDelayed(this, DELAY_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int margin = dp(8);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.setMargins(margin, margin, margin, margin);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /** 设置图片（地址或资源id） */
    public Banner setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
        return this;
    }

    /** 设置图片加载器 */
    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** 设置指示器位置，BannerConfig.RIGHT靠右，其他居中 */
    public Banner setIndicatorGravity(int gravity) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        // Any value other than BannerConfig.RIGHT centers the dots in this stub, while the
        // library's Banner also places them on the left for its left setting.
        lp.gravity = Gravity.BOTTOM | (gravity == BannerConfig.RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        indicator.setLayoutParams(lp);
        return this;
    }

    /** 开始显示并自动轮播 */
    public Banner start() {
        indicator.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, lp);
        }
        viewPager.setAdapter(new ImageAdapter());
        updateIndicator(0);
        started = true;
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, DELAY_TIME);
        return this;
    }

    /** 当前页的点为白色，其他为半透明 */
    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(autoPlay);
            postDelayed(autoPlay, DELAY_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), images.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
