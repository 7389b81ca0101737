package com.lk.sdk.net.okhttp;

import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.net.HttpUtils;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET with optional query parameters and headers; the body or the failure reaches the main thread. */
public class HttpProxy {
    public static void get(String url, Map<String, String> params, Map<String, String> headers, final HttpRequestCallback<String> callback) {
        HttpUtils.StringCallback stringCallback = stringCallback(callback);
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            HttpUtils.failLater(stringCallback, null, "url error: " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
        }
        HttpUtils.enqueue(builder.build(), stringCallback);
    }

    private static HttpUtils.StringCallback stringCallback(final HttpRequestCallback<String> callback) {
        return new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                callback.onFail(message);
            }
        };
    }
}
