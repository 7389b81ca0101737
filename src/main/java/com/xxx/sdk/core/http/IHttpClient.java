/*
 * Contract for sending GET and POST requests that report to an IHttpClientListener; isWaiting
 * tells whether any request is still running.
 */
package com.xxx.sdk.core.http;

import com.xxx.sdk.core.http.entity.IHttpEntity;

import java.util.Map;

public interface IHttpClient {
    boolean isWaiting();
    void post(String url, IHttpClientListener listener);
    void post(String url, Map<String, String> params, IHttpClientListener listener);
    void post(String url, IHttpEntity entity, IHttpClientListener listener);
    void get(String url, IHttpClientListener listener);
    void get(String url, Map<String, String> params, IHttpClientListener listener);
}
