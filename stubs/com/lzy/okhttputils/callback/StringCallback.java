// Stand-in for callback.StringCallback of the okhttputils library (com.lzy.okhttputils), which no
// registry serves: the callbacks of a request, called on the main thread.
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 返回字符串的回调，顺序：onBefore → onResponse或onError → onAfter
 */
public abstract class StringCallback {

    /** 请求发出前 */
    public void onBefore(BaseRequest request) {
    }

    /** 请求成功（2xx），body为返回的字符串 */
    public abstract void onResponse(boolean isFromCache, String body, Request request, Response response);

    /** 请求失败或返回码不是2xx，有返回时response不为空 */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    /** 成功或失败之后都会调用 */
    public void onAfter(boolean isFromCache, String body, Call call, Response response, Exception e) {
    }
}
