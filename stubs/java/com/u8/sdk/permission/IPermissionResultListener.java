// Stand-in for the U8 host framework: the outcome of a runtime permission request.
package com.u8.sdk.permission;

public interface IPermissionResultListener {
    void onPermissionSuccess();

    void onPermissionFailed(String[] permissions, String[] never);

    void onPermissionCanceled();
}
