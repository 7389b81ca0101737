/*
 * Keeps no state besides its own instance. Both calls forward unchanged to the plug-in's factory
 * singleton, so requests and results made through either class meet in the same place.
 */
package com.xxx.sdk.utils;

import android.app.Activity;

/**
 * The main SDK's entry to the permission requests; it shares the plug-in's
 * GlobalRequestFactory so that both use one listener registry.
 */
public class GlobalRequestFactory {
    private static GlobalRequestFactory instance;

    public static GlobalRequestFactory getInstance() {
        if (instance == null) {
            instance = new GlobalRequestFactory();
        }
        return instance;
    }

    public void requestPermission(Activity context, int requestCode, IRequestResultListener listener, String... permissions) {
        com.xxx.sdk.plugin.utils.GlobalRequestFactory.getInstance().requestPermission(context, requestCode, listener, permissions);
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        com.xxx.sdk.plugin.utils.GlobalRequestFactory.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    /**
     * Empty subtype, so main-SDK code can pass a listener without naming the plug-in type; every
     * instance is also a plug-in listener.
     */
    public interface IRequestResultListener extends com.xxx.sdk.plugin.utils.GlobalRequestFactory.IRequestResultListener {
    }
}
