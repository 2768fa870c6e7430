/*
 * Contract for an auto-scrolling pager: pause and resume scrolling, supply its PagerAdapter, and
 * move the indicator's selected image.
 */
package com.talvovan.slide;

import android.support.v4.view.PagerAdapter;

public interface AutoInterface {

	// 自动滚动时停止操作可调用endScorll
	public void endScorll();

	// 取消停止操作，可以重新滚动界面
	public void startScorll();

	// 产生可用于滚动界面的adapter
	public void setAdapter(PagerAdapter adapter);

	// 滑动时，indicatorview改变选中的图片位置
	public void updateIndicatorView(int count);

}
