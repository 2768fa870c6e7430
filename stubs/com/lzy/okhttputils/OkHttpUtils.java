// Stand-in for OkHttpUtils of the okhttputils library (com.lzy.okhttputils), which no registry serves;
// the requests go out through okhttp3.
package com.lzy.okhttputils;

import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient client = new OkHttpClient();

    private OkHttpUtils() {
    }

    /** 获取单例 */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /** 获取OkHttpClient */
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** get请求 */
    public static BaseRequest get(String url) {
        return new BaseRequest(url);
    }

    /** post请求 */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** 取消该tag的所有请求 */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
