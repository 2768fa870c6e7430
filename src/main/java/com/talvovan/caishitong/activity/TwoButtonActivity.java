/*
 * Screen with an image banner and two buttons, started through newIntent with a title, two labels,
 * a target list-activity class and a user id. The class picks the button backgrounds and, on
 * click, which list screen opens. It passes the clicked label as the new title and whether the
 * second button was pressed.
 */
package com.talvovan.caishitong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.talvovan.caishitong.BannerGlideImageLoader;
import com.talvovan.caishitong.R;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.Arrays;

public class TwoButtonActivity extends TalvovanActivity implements View.OnClickListener {

	private String title;
	private String one;
	private String two;
	private Class clazz;
	private String uid;

	private Button oneBtn, twoBtn;

	/**
	 * A Class can travel as an extra because java.lang.Class is Serializable.
	 */
	public static void newIntent(Context context, String title, String one, String two, Class clazz, String uid) {
		Intent intent = new Intent(context, TwoButtonActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("one", one);
		intent.putExtra("two", two);
		intent.putExtra("clazz", clazz);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_button);
		// Extras must be read first, since setTitle and fillInData use them.
		getExtraData();

		initTitleBarBack();
		setTitle(title);

		initView();
		setListener();
		fillInData();
	}

	private void getExtraData() {
		title = getIntent().getStringExtra("title");
		one = getIntent().getStringExtra("one");
		two = getIntent().getStringExtra("two");
		// Read back through the generic Bundle get and cast, matching how it was stored as a
		// Serializable.
		clazz = (Class) getIntent().getExtras().get("clazz");
		uid = getIntent().getStringExtra("uid");
	}

	@Override
	protected void initView() {
		oneBtn = (Button) findViewById(R.id.btn_one);
		twoBtn = (Button) findViewById(R.id.btn_two);

		Banner banner = (Banner) findViewById(R.id.svp_ad);
		// The banner shows bannerImgs with its page indicator on the right.
		banner.setImages(Arrays.asList(bannerImgs)).setImageLoader(new BannerGlideImageLoader()).setIndicatorGravity(BannerConfig.RIGHT).start();
	}

	private void setListener() {
		oneBtn.setOnClickListener(this);
		twoBtn.setOnClickListener(this);
	}

	private void fillInData() {
		oneBtn.setText(one);
		twoBtn.setText(two);
		// Compared by Class identity; any other class keeps the layout's default backgrounds.
		if (clazz == NewPublishListActivity.class) {
			oneBtn.setBackgroundResource(R.drawable.bg_woyaomai);
			twoBtn.setBackgroundResource(R.drawable.bg_woyaomai_);
		} else if (clazz == NewLogisticsListActivity.class) {
			oneBtn.setBackgroundResource(R.drawable.bg_woyaoche);
			twoBtn.setBackgroundResource(R.drawable.bg_woyouche);
		} else if (clazz == NewProductionListActivity.class) {
			oneBtn.setBackgroundResource(R.drawable.bg_shengchanxinxi);
			twoBtn.setBackgroundResource(R.drawable.bg_xinxicaiji);
		}
	}

	@Override
	public void onClick(View v) {
		// These defaults are used only for a click from a view other than the two buttons.
		String title ="";
		boolean isTwo =false;
		switch (v.getId()) {
			case R.id.btn_one:
				title = one;
				isTwo=false;
				break;
			case R.id.btn_two:
				title = two;
				isTwo=true;
				break;
		}
		if (clazz == NewPublishListActivity.class) {
			NewPublishListActivity.newIntent(mContext, title, uid,isTwo);
		} else if (clazz == NewLogisticsListActivity.class) {
			NewLogisticsListActivity.newIntent(mContext, title, uid,isTwo);
		} else if (clazz == NewProductionListActivity.class) {
			// Unlike the other two targets, the production list gets no uid.
			NewProductionListActivity.newIntent(mContext, title,isTwo);
		}
	}
}
