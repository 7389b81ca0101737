/*
 * Receives version update details with file size, or a result code and error.
 */
package com.xxx.sdk.listener;

public interface IUpgradeListener {
    void onSuccess(String versionName, String desc, String downloadUrl, long fileSize);
    void onFailed(int rescode, String err);
}
