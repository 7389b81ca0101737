/*
 * Real-name result: whether the user is authenticated and the age, or a failure.
 */
package com.xxx.sdk.listener;

public interface ISDKRealNameListener {
    void onSuccess(boolean authed, int age);
    void onFailed();
}
