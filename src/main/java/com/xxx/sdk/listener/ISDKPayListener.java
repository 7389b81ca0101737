package com.xxx.sdk.listener;

/** onFailed codes: 1 failed, 2 cancelled or real name refused, 3 result unknown. */
public interface ISDKPayListener {
    void onSuccess(String info);
    void onFailed(int code);
}
