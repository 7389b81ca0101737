package com.xxx.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Resolves resources named "R.type.name" in the context's own package, so the same code works in
 * the host and in the pay plug-in APK. An unknown name gives 0 (and findViewById(0) gives null).
 */
public class ResourceUtils {

    public static int getResourceID(Context ctx, String key) {
        String[] parts = key.split("\\.");
        if (parts.length != 3) return 0;
        return ctx.getResources().getIdentifier(parts[2], parts[1], ctx.getPackageName());
    }

    public static String getString(Context ctx, String key) {
        return ctx.getString(getResourceID(ctx, key));
    }

    public static View getView(Activity activity, String key) {
        return activity.findViewById(getResourceID(activity, key));
    }

    public static View getViewByParent(View parent, String key) {
        return parent.findViewById(getResourceID(parent.getContext(), key));
    }

    public static View getViewByWindow(Window window, String key) {
        return window.findViewById(getResourceID(window.getContext(), key));
    }

    /** Toasts a string resource when given "R.string.x", else the text as it is (e.g. a server reason). */
    public static void showTip(Context ctx, String keyOrText) {
        if (keyOrText == null || keyOrText.length() == 0) return;
        showTipStr(ctx, keyOrText.startsWith("R.") ? getString(ctx, keyOrText) : keyOrText);
    }

    public static void showTipStr(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static Properties getProperties(Context ctx, String key) throws Exception {
        Properties props = new Properties();
        try (InputStreamReader in = new InputStreamReader(ctx.getResources().openRawResource(getResourceID(ctx, key)), "UTF-8")) {
            props.load(in);
        }
        return props;
    }

    public static void runOnUIThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
