/*
 * Reads display metrics from the resources of Utils.getContext on each call and converts dp and sp
 * to pixels with rounding. The getters query DisplayMetrics fresh rather than reading the private
 * fields.
 */
package com.lk.sdk.ut;

import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class ScreenUtils {
    public static ScreenUtils instance = null;

    public ScreenUtils(){

    }
    public static ScreenUtils getInstance(){
        if (instance==null){
            instance = new ScreenUtils();
        }
        return instance;
    }
    /**
     * 屏幕高度
     */
    private int height;
    /**
     * 屏幕宽度
     */
    private int width;
    /**
     * 屏幕像素比
     */
    private float density;
    /**
     * DPI
     */
    private int densityDpi;


    public int getHeight() {
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public int getWidth() {
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public float getDensity() {
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        return dm.density;
    }

    public int getDensityDpi() {
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    /**
     * 按照比例缩放
     */
    public int dip2px(float dipValue) {
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5
        // = 28, where truncation alone would give 27.
        return (int) (dipValue * getDensity() + 0.5f);
    }

    public int sp2px(float spValue) {
        // scaledDensity also reflects the user's font-size setting, so sp values follow it.
        return (int) (spValue * Utils.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public int getScreenHeight() {
        // For example, 1920 pixels tall minus a 63-pixel status bar gives 1857.
        return getHeight() - getStatusBarHeight();
    }

    /**
     * 反射获取通知栏高度
     */
    public int getStatusBarHeight() {
        // Looks up the status_bar_height resource id from the internal R$dimen class by
        // reflection, then resolves it to pixels. Any exception leaves the fallback of 25, a raw
        // pixel count that is not scaled by density.
        Class<?> dimenClass = null;
        Object dimens = null;
        Field field = null;
        int resourceId = 0, statusBarHeight = 25;
        try {
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimens = dimenClass.newInstance();
            field = dimenClass.getField("status_bar_height");
            resourceId = (Integer) field.get(dimens);
            statusBarHeight = Utils.getContext().getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }
}
