/*
 * Shows four welcome images in a swipeable pager with a page indicator, with the images taken from
 * getAdData in list order.
 */
package com.talvovan.caishitong.activity;

import android.os.Bundle;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.adapter.WelcomeViewPagerAdapter;
import com.talvovan.caishitong.util.StatusBarUtil;
import com.talvovan.slide.SwipeViewPager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends TalvovanActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		StatusBarUtil.setTranslucentBar(this);

		SwipeViewPager swipeView = (SwipeViewPager) findViewById(R.id.swipeViewPager);
		WelcomeViewPagerAdapter adapter = new WelcomeViewPagerAdapter(this,getAdData());
		// The indicator count 4 is fixed and matches the four drawables from getAdData, so
		// changing the list means changing this number.
		swipeView.updateIndicatorView(4);
	    swipeView.setAdapter(adapter);
	}

	@Override
	protected void initView() {

	}

	@Override
	public List<Integer> getAdData() {
		// The order of the adds is the page order.
		List<Integer> adList = new ArrayList<>();
		adList.add(R.drawable.img_welcome_00);
		adList.add(R.drawable.img_welcome_01);
		adList.add(R.drawable.img_welcome_02);
		adList.add(R.drawable.img_welcome_03);
		return adList;
	}
}
