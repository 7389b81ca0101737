/*
 * Version check, denied-permission filter and Activity cast used by the permission code.
 */
package com.xxx.sdk.core.permission.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(23)
    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            // Keeps the input order; an empty list means all are already granted.
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }

    public static Activity getActivity(Object object) {
        // Null for anything that is not an Activity, including null.
        return object instanceof Activity ? (Activity) object : null;
    }
}
