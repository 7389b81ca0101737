/*
 * Receives a page's alert() text and the JsResult that must be answered.
 */
package com.xxx.sdk.core.web;

import android.webkit.JsResult;

public interface IJsAlertListener {
    void onJsAlert(String msg, JsResult result);
}
