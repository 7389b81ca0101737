/*
 * Login outcome: id, name, token and its lifetime in seconds, or an error code.
 */
package com.xxx.sdk.listener;

public interface ILoginListener {
    void onSuccess(String id, String name, String token, long tokenInvalidTimeSecs);
    void onFailed(int code, String msg);
}
