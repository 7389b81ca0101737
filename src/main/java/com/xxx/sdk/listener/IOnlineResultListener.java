/*
 * Delivers fetched OnlineInfo, or reports a failure with no detail.
 */
package com.xxx.sdk.listener;

import com.xxx.sdk.data.OnlineInfo;

public interface IOnlineResultListener {
    void onSuccess(OnlineInfo info);
    void onFailed();
}
