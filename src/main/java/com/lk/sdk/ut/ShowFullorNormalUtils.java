/*
 * Only "full" makes the window fullscreen with no title; null or any other value leaves it
 * unchanged.
 */
package com.lk.sdk.ut;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ShowFullorNormalUtils {
    protected static String TAG = "ShowFullorNormalUtils";

    /**
     * 满屏：full  正常屏幕：normal (默认值)
     */
    public static void setShow(String show, Activity activity) {
        if (show != null
                && "full".equals(show)) {
            // Android requires this call before the activity's content view is set.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
