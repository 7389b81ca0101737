package com.lk.sdk.net;

/** Result of a DataService / HttpProxy request, delivered on the main thread; onFail is optional. */
public abstract class HttpRequestCallback<T> {
    public abstract void onSuccess(T result);

    public void onFail(String msg) {
    }
}
