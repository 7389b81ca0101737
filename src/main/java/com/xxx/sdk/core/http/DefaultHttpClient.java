/*
 * Implements IHttpClient by wrapping each HttpPost or HttpGet in a Call and running it through
 * execute, which keeps the in-flight count and turns the returned body into a listener callback.
 * Every method returns only after its request has finished.
 */
package com.xxx.sdk.core.http;

import com.xxx.sdk.core.http.entity.IHttpEntity;
import com.xxx.sdk.core.http.methods.HttpGet;
import com.xxx.sdk.core.http.methods.HttpPost;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each request on the calling thread (callers are already on a worker thread) and counts the
 * requests in flight for isWaiting. A null result (error or non-200) goes to onFail.
 */
public class DefaultHttpClient implements IHttpClient {
    private final AtomicInteger waiting = new AtomicInteger();

    @Override
    public boolean isWaiting() {
        return waiting.get() > 0;
    }

    private interface Call {
        String run();
    }

    private void execute(Call call, IHttpClientListener listener) {
        // Counted before the call and released in finally, so a throwing request cannot leave
        // isWaiting stuck at true; that exception then propagates and no listener is called.
        waiting.incrementAndGet();
        String result;
        try {
            result = call.run();
        } finally {
            waiting.decrementAndGet();
        }
        // With no listener the request still runs, but its result is dropped.
        if (listener == null) return;
        if (result == null) listener.onFail();
        else listener.onSuccess(result);
    }

    @Override
    public void post(final String url, IHttpClientListener listener) {
        execute(() -> new HttpPost(url).execute(), listener);
    }

    @Override
    public void post(final String url, final Map<String, String> params, IHttpClientListener listener) {
        execute(() -> new HttpPost(url, params).execute(), listener);
    }

    @Override
    public void post(final String url, final IHttpEntity entity, IHttpClientListener listener) {
        execute(() -> new HttpPost(url, entity).execute(), listener);
    }

    @Override
    public void get(final String url, IHttpClientListener listener) {
        execute(() -> new HttpGet(url).execute(), listener);
    }

    @Override
    public void get(final String url, final Map<String, String> params, IHttpClientListener listener) {
        execute(() -> new HttpGet(url, params).execute(), listener);
    }
}
