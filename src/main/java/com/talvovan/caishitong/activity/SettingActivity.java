/*
 * Settings screen whose view-click handlers check for an app update, open the feedback screen,
 * show a "building" placeholder toast, or clear Glide's memory cache. The update check posts a
 * JSON command carrying the installed version code to the server API and shows a loading indicator
 * while the request runs. It then compares the server's version code with the installed one. A
 * newer server version opens a dialog whose update button opens the returned URL. Request, parse
 * and network failures are shown as toasts.
 */
package com.talvovan.caishitong.activity;

import com.talvovan.caishitong.Constants;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talvovan.caishitong.R;
import com.talvovan.caishitong.bean.response.VersionResponse;
import com.talvovan.caishitong.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends TalvovanActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTitleBarBack();
		setTitle("版本信息");
	}

	@Override
	protected void initView() {
	}

	public void checkUpdate(View view) {
		requestVersion();
	}

	public void serviceCall(View view) {
		Toast.makeText(mContext, getString(R.string.building), Toast.LENGTH_SHORT).show();
	}

	public void feedback(View view) {
		startActivity(new Intent(mContext, FeedbackActivity.class));
	}

	/**
	 * Only Glide's in-memory cache is cleared; its disk cache is left as it is.
	 */
	public void cleanUp(View view) {
		Glide.get(mContext).clearMemory();
	}

	private void requestVersion() {
		// Final so the anonymous callback can compare against it. It is 0 when the package lookup
		// fails, so then any positive server code counts as newer.
		final int versionCode = getVersionCode();
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("cmd", "version");
			JSONObject params = new JSONObject();
			params.put("versionCode",versionCode);
			jobj.put("params", params);
			// The body is {"cmd":"version","params":{"versionCode":N}}, and tag(this) ties the
			// request to this activity.
			OkHttpUtils.post(Constants.server() + "/cst_api/api").tag(this).postJson(jobj.toString()).execute(new StringCallback() {
				@Override
				public void onBefore(BaseRequest request) {
					super.onBefore(request);
					showLoading("检查版本更新...");
				}

				@Override
				public void onAfter(boolean isFromCache, @Nullable String s, Call call, @Nullable Response response, @Nullable Exception e) {
					super.onAfter(isFromCache, s, call, response, e);
					// onAfter receives both the result string and any exception, so dismissing
					// here covers success and failure alike.
					dismissLoading();
				}

				@Override
				public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
					try {
						VersionResponse versionResponse = new Gson().fromJson(s,VersionResponse.class);
						// Only result "0" with a non-null detail is acted on; any other result, a
						// null detail or a null parse gives no feedback at all.
						if(versionResponse != null && "0".equals(versionResponse.getResult()) && versionResponse.getDetail() != null){
							// For example, installed 3 and server 4 opens the dialog; server 3 or
							// lower shows the "already latest" toast.
							if(versionCode<versionResponse.getDetail().getVersionCode()) {
								showUpdateDialog(versionResponse.getDetail().getContent(),versionResponse.getDetail().getUrl());
							}else{
								ToastUtils.showToast(mContext, "已经是最新版本了");
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// Malformed JSON shows the parser's own message to the user.
						Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
					super.onError(isFromCache, call, response, e);
					// The response's message takes priority over the exception's; this default is
					// used only when both are null.
					String error = "请求失败";
					if (null != response) {
						error = response.message();
					} else if (null != e) {
						error = e.getMessage();
					}
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (JSONException e) {
			// A JSONException from building the body means no request is sent and the user sees
			// nothing.
			e.printStackTrace();
		}
	}

	private void showUpdateDialog(String content, final String url) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		tvContent.setText(content);
		// Clicks on views other than the two handled ids fall through the switch and leave the
		// dialog open.
		DialogPlus dialogPlus = DialogPlus.newDialog(this).setContentHolder(new ViewHolder(view)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(DialogPlus dialog, View view) {
				switch (view.getId()) {
					case R.id.tv_cancel:
						dialog.dismiss();
						break;
					case R.id.tv_update:
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// Without a resolving activity, startActivity would throw
						// ActivityNotFoundException, so an unopenable URL just closes the dialog.
						if (getPackageManager().resolveActivity(intent, 0) != null) {
							startActivity(intent);
						}
						break;
				}
			}
		}).setCancelable(true).setGravity(Gravity.CENTER).create();
		dialogPlus.show();
	}

	@Override
	public int getVersionCode() {
		PackageManager pm = getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
