/*
 * Supplies ViewPager pages that each show one drawable resource ID from comm_data_ls as an
 * ImageView background. With two or more IDs the count is Integer.MAX_VALUE and positions wrap
 * onto the list by modulo. Each page returned by instantiateItem is matched by identity in
 * isViewFromObject and removed by destroyItem.
 */
package com.talvovan.caishitong.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvovan.caishitong.R;

import java.util.List;

public class CustomViewPageAdapter extends PagerAdapter {

	/**
	 * Overwritten by every instantiateItem call, so it holds only the last page inflated.
	 */
	private View itemView;
	private Context context;

	public List<Integer> comm_data_ls;

	public CustomViewPageAdapter(Context context, List<Integer> comm_data_ls) {
		this.context = context;
		this.comm_data_ls = comm_data_ls;
	}

	/**
	 * 返回页卡的数量
	 * 
	 * ViewPager需要知道一共在他内部放置多少个子View
	 * 
	 * 多于一张时返回 Integer.MAX_VALUE, 用于无限轮播
	 */
	@Override
	public int getCount() {

		// An empty list gives no pages; a single ID gives one page with no wrapping.
		if (comm_data_ls.size() > 0) {
			if (comm_data_ls.size() == 1) {
				return 1;
			} else {
				return Integer.MAX_VALUE;
			}
		}
		return 0;

	}

	/**
	 * 是否复用 >指示： 1. 参数一： 来自于instantiateItem 方法的 返回值 2.
	 * 参数二：ViewPager元素的页面View 了解： 如果参数一和参数二对比为true，ViewPager就不会重新在当前位置
	 * instantiateItem 创建视图
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 创建条目 >返回值： 当前创建的位置的条目 = instantiateItem 的返回值
	 * 就是在当前的位置上，定义一个控件，但是必须返回，为了给isViewFromObject提供后期复用的条件
	 * 
	 * 1 > 参数一：ViewPager元素的页面View 2 > 参数二：元素的所在的ViewPager的位置值 0 1 2 3 4 5 6
	 * 
	 * Integer.Max_VALUE 无限轮播的原理：防止集合越界错误 > 0 --- 1 --- 2--- 0 --- 1 --- 2 ---
	 * 0: 循环 --- 轮询策略
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		itemView = View.inflate(context, R.layout.item_viewpager, null);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
		// Example: with three IDs, position 7 maps to 7 % 3 = 1, the second image.
		imageView.setBackgroundResource(comm_data_ls.get(position
				% comm_data_ls.size()));
		container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return itemView;

	}

	/**
	 * 销毁条目: 移除离开的页面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
