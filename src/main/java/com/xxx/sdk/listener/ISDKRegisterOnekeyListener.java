/*
 * Receives one-key registration results: the new account's credentials and time, or an error.
 */
package com.xxx.sdk.listener;

public interface ISDKRegisterOnekeyListener {
    void onSuccess(String userId, String token, String account, String pwd, String mobile, long registerTime);
    void onFailed(int code, String msg);
}
