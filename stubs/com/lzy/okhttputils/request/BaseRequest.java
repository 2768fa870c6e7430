// Stand-in for request.BaseRequest of the okhttputils library (com.lzy.okhttputils), which no registry
// serves; it sends the request through okhttp3 and hands the answer to the callback on the main thread.
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求（不带请求体时为get请求）
 */
public class BaseRequest {

    final String url;
    Object tag;
    final Map<String, File> fileParams = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    /** 设置tag，用于取消请求 */
    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** 添加文件参数 */
    public BaseRequest params(String key, File file) {
        fileParams.put(key, file);
        return this;
    }

    /** 请求体，get请求没有 */
    RequestBody generateRequestBody() {
        return null;
    }

    /** 异步执行请求，回调都在主线程 */
    public void execute(final StringCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        RequestBody body = generateRequestBody();
        if (body != null) {
            builder.post(body);
        }
        callback.onBefore(this);
        OkHttpUtils.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isFromCache is always false here because nothing is cached, unlike the
                        // library, which can answer from its cache depending on the request's
                        // cache mode.
                        callback.onError(false, call, null, e);
                        callback.onAfter(false, null, call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                String s = null;
                IOException ex = null;
                try {
                    s = response.body().string();
                } catch (IOException e) {
                    ex = e;
                }
                if (call.isCanceled()) {
                    return;
                }
                final String body = s;
                final IOException e = ex;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful() && e == null) {
                            callback.onResponse(false, body, call.request(), response);
                            callback.onAfter(false, body, call, response, null);
                        } else {
                            callback.onError(false, call, response, e);
                            callback.onAfter(false, null, call, response, e);
                        }
                    }
                });
            }
        });
    }
}
