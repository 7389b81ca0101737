/*
 * Turns any download a WebView starts into GUtils.openBrowser on its URL, discarding the user
 * agent, content disposition, MIME type and length.
 */
package com.xxx.sdk.core.web;

import android.app.Activity;
import android.webkit.DownloadListener;

import com.xxx.sdk.core.utils.GUtils;

/** Hands downloads started in the page to the browser. */
public class SimpleWVDownloadListener implements DownloadListener {
    /**
     * Passed to GUtils.openBrowser on each download.
     */
    private final Activity activity;

    public SimpleWVDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        GUtils.openBrowser(activity, url);
    }
}
