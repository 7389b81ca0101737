/*
 * Receives an upgrade outcome: the resulting user data, or an error code and message.
 */
package com.xxx.sdk.listener;

import com.xxx.sdk.data.UserInfo;

public interface ISDKUpgradeListener {
    void onSuccess(UserInfo userInfo);
    void onFailed(int code, String msg);
}
