// Stand-in for request.PostRequest of the okhttputils library (com.lzy.okhttputils), which no registry
// serves: a POST with a JSON body or a multipart form of files, sent through okhttp3.
package com.lzy.okhttputils.request;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * post请求
 */
public class PostRequest extends BaseRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public PostRequest tag(Object tag) {
        super.tag(tag);
        return this;
    }

    /** 以json作为请求体 */
    public PostRequest postJson(String json) {
        this.json = json;
        return this;
    }

    /** 有文件时为multipart表单，否则为json */
    @Override
    RequestBody generateRequestBody() {
        if (!fileParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            return builder.build();
        }
        return RequestBody.create(JSON, json != null ? json : "");
    }
}
