package com.lk.sdk.ut;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lk.sdk.LinkingSDK;

/** Toasts from any thread on the SDK's current activity (or its application); nothing when neither is set yet. */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToastSafe(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        LinkingSDK sdk = LinkingSDK.getInstance();
        Context context = sdk.mCurrActivity != null ? sdk.mCurrActivity : sdk.mApplication;
        if (context == null) {
            LogUtil.e("ToastUtils", msg);
            return;
        }
        MAIN.post(() -> Toast.makeText(context, msg, duration).show());
    }
}
