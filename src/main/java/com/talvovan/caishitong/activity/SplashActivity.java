/*
 * Launch screen that first asks for missing runtime permissions on Android 6.0 and later. It then
 * waits 2 seconds and routes either to the welcome pages, when the installed version code is newer
 * than the stored one, or to login. A single Handler drives all navigation through message codes,
 * including a 5-second ad countdown with a clickable ad and skip text. Navigation waits for the
 * permission answer when a request was made. onDestroy drops pending messages so nothing navigates
 * after the screen is gone.
 */
package com.talvovan.caishitong.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvovan.caishitong.R;
import com.talvovan.caishitong.util.SPUtil;
import com.talvovan.caishitong.util.StatusBarUtil;

import java.util.ArrayList;

public class SplashActivity extends TalvovanActivity implements View.OnClickListener {

	public static final String VERSION_CODE = "versionCode";
	/**
	 * TO_AD + TO_COUNTDOWN equals 3, which the handler treats as its own case: go straight to
	 * login.
	 */
	public static final int TO_WELCOME = 0, TO_AD = 1, TO_COUNTDOWN = 2;
	/**
	 * Only labels the permission request; onRequestPermissionsResult does not check it.
	 */
	private final int SDK_PERMISSION_REQUEST = 127;
	private TextView mCountdownTV;
	private ImageView splashImg, adImg;
	private String permissionInfo;
	/**
	 * When true, onCreate skips judgeJump and the permission callback calls it instead.
	 */
	boolean needRequestPermission = false;
	/**
	 * Seconds left in the ad countdown, lowered by one per TO_COUNTDOWN message.
	 */
	private int second = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		StatusBarUtil.setTranslucentBar(this);
		// Must run before the check below because it is what sets needRequestPermission.
		getPermissions();
		initView();
		if(!needRequestPermission){
			judgeJump();
		}
	}


	private void judgeJump(){
		if (isFirstRun()) {
			mHandler.sendEmptyMessageDelayed(TO_WELCOME, 2000);
		} else {
			// Posts code 3, which the handler answers by opening login.
			mHandler.sendEmptyMessageDelayed(TO_AD + TO_COUNTDOWN, 2000);
		}
	}

	@Override
	protected void initView() {
		splashImg = (ImageView) findViewById(R.id.img_splash);
		adImg = (ImageView) findViewById(R.id.img_ad);
		adImg.setOnClickListener(this);
		mCountdownTV = (TextView) findViewById(R.id.tv_countdown);
		mCountdownTV.setOnClickListener(this);
	}

	/**
	 * Has a side effect: it stores the current code, so a second call returns false. For example,
	 * stored 2 and current 3 returns true and saves 3.
	 */
	private boolean isFirstRun() {
		boolean isFirstRun = false;
		int spVersionCode = SPUtil.getSharedIntData(this, VERSION_CODE);
		int currVersionCode = getVersionCode();
		if (currVersionCode > spVersionCode) {
			SPUtil.setSharedIntData(this, VERSION_CODE, currVersionCode);
			isFirstRun = true;
		}
		return isFirstRun;
	}

	/**
	 * Created on the main thread with no Looper argument, so messages are handled there and views
	 * can be changed directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TO_WELCOME:
					startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
					finish();
					break;
				case TO_AD:
					splashImg.setVisibility(View.GONE);
					adImg.setVisibility(View.VISIBLE);
					mCountdownTV.setVisibility(View.VISIBLE);
					mCountdownTV.setText(second + "s关闭");
					mHandler.sendEmptyMessageDelayed(TO_COUNTDOWN, 1000);
					break;
				case TO_COUNTDOWN:
					// From 5 the text counts down to "0s" over five ticks, and the sixth tick,
					// about 6 seconds after TO_AD, opens login.
					if (second > 0) {
						second--;
						mCountdownTV.setText(second + "s关闭");
						mHandler.sendEmptyMessageDelayed(TO_COUNTDOWN, 1000);
					} else {
						LoginActivity.newIntent(SplashActivity.this);
						finish();
					}
					break;
				case TO_AD + TO_COUNTDOWN:
					LoginActivity.newIntent(SplashActivity.this);
					finish();
					break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_ad:
				// Stops the countdown and restores the splash image. When the login screen
				// returns, onActivityResult posts code 3, which opens login again and finishes.
				startActivityForResult(new Intent(SplashActivity.this, LoginActivity.class), 0);
				mHandler.removeMessages(TO_COUNTDOWN);
				adImg.setVisibility(View.GONE);
				mCountdownTV.setVisibility(View.GONE);
				splashImg.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_countdown:
				// Removing the pending tick keeps the countdown from launching login a second
				// time.
				mHandler.removeMessages(TO_COUNTDOWN);
				LoginActivity.newIntent(this);
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mHandler.sendEmptyMessageDelayed(TO_COUNTDOWN + TO_AD, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//离开后不再跳转
		mHandler.removeCallbacksAndMessages(null);
	}






	/*****************************6.0动态获取权限**********************************/
	@TargetApi(23)
	private void getPermissions() {
		// Below Android 6.0 permissions are granted at install, so nothing is requested and the
		// flag stays false.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			ArrayList<String> permissions = new ArrayList<String>();
			/*** 定位权限，用户如果禁止，则每次进入都会申请*/
			// 定位精确位置
			if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}

			// 读写权限
			if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}
			//读取电话状态权限
			if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
				permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
			}

			// With nothing to ask for, the flag stays false and onCreate navigates at once.
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
				needRequestPermission = true;
			}
		}

	}

	@TargetApi(23)
	private boolean addPermission(ArrayList<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
			if (shouldShowRequestPermissionRationale(permission)) {
				return true;
			} else {
				permissionsList.add(permission);
				return false;
			}

		} else {
			return true;
		}
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any answer, grant or deny, clears the flag and continues navigation; the results are not
		// inspected.
		needRequestPermission = false;
		judgeJump();

	}
}
