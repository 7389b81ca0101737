/*
 * Generic outcome callback: success, or failure with an integer code.
 */
package com.xxx.sdk.listener;

public interface ISDKListener {
    void onSuccess();
    void onFailed(int code);
}
