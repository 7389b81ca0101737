/*
 * Two-way answer to a confirm prompt: accepted or dismissed.
 */
package com.xxx.sdk.listener;

public interface IConfirmListener {
    void onConfirm();
    void onCancel();
}
