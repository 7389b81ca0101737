/*
 * Receives a login outcome: the user's data, or an error code and message.
 */
package com.xxx.sdk.listener;

import com.xxx.sdk.data.UserInfo;

public interface ISDKLoginListener {
    void onSuccess(UserInfo userInfo);
    void onFailed(int code, String msg);
}
