/*
 * Notified when a WebView page starts loading and when it finishes.
 */
package com.xxx.sdk.core.web;

public interface IWebPageListener {
    void onPageStarted();
    void onPageFinished();
}
