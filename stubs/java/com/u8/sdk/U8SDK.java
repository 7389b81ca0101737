// Stand-in for the U8 host framework: holds the game Activity and params, loads plug-ins, relays their results.
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class U8SDK {

    /** What the host game receives from the plug-ins. */
    public interface Listener {
        void onResult(int code, String msg);
        void onLoginResult(String data);
        void onLogout();
    }

    private static U8SDK instance;

    private Activity context;
    private SDKParams sdkParams;
    private Listener listener;
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<ActivityCallbackAdapter>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void init(Activity context, SDKParams params, Listener listener) {
        this.context = context;
        this.sdkParams = params;
        this.listener = listener;
    }

    /** Instantiates a plug-in by class name: the (Activity) constructor if it declares one, else the no-arg one. */
    public static Object loadPlugin(String className) throws Exception {
        Class<?> cls = Class.forName(className);
        try {
            return cls.getConstructor(Activity.class).newInstance(getInstance().getContext());
        } catch (NoSuchMethodException e) {
            return cls.getConstructor().newInstance();
        }
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String data) {
        if (listener != null) {
            listener.onLoginResult(data);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void runOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    // The game Activity forwards its lifecycle here; each registered plug-in callback receives it.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter c : activityCallbacks) c.onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {
        for (ActivityCallbackAdapter c : activityCallbacks) c.onStart();
    }

    public void onResume() {
        for (ActivityCallbackAdapter c : activityCallbacks) c.onResume();
    }

    public void onPause() {
        for (ActivityCallbackAdapter c : activityCallbacks) c.onPause();
    }

    public void onStop() {
        for (ActivityCallbackAdapter c : activityCallbacks) c.onStop();
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter c : activityCallbacks) c.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        for (ActivityCallbackAdapter c : activityCallbacks) c.onNewIntent(intent);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter c : activityCallbacks) c.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onBackPressed() {
        for (ActivityCallbackAdapter c : activityCallbacks) c.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityCallbackAdapter c : activityCallbacks) c.onConfigurationChanged(newConfig);
    }
}
