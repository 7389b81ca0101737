/*
 * Receives a request's outcome: the response text, or failure.
 */
package com.xxx.sdk.core.http;

public interface IHttpClientListener {
    void onSuccess(String content);
    void onFail();
}
