/*
 * Builder for one permission request: with binds the activity, addRequestCode and permissions set
 * the state, and request checks and asks. The system's answer comes back only if the activity's
 * own callback forwards it to the static onRequestPermissionsResult. Both paths end in invoke,
 * which finds the annotated method by request code through reflection.
 */
package com.xxx.sdk.core.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.xxx.sdk.core.permission.utils.PermissionUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Asks for permissions and answers through the activity's method annotated with
 * {@link PermissionSuccess} or {@link PermissionFail} for the request code. Below API 23, or when
 * everything is granted already, the success method is called at once.
 */
public class PermissionGen {
    private final Activity activity;
    private int requestCode;
    /**
     * With no permissions set, nothing is denied and request calls the success method at once; the
     * request code defaults to 0.
     */
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @TargetApi(23)
    public void request() {
        if (!PermissionUtils.isOverMarshmallow()) {
            invoke(activity, PermissionSuccess.class, requestCode);
            return;
        }
        // Only the permissions not yet granted are asked for.
        List<String> denied = PermissionUtils.findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else {
            activity.requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean ok = true;
        // One denied permission makes the whole request fail; an empty grantResults leaves ok true
        // and counts as success.
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) ok = false;
        }
        invoke(activity, ok ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // getDeclaredMethods covers only the activity's own class, not its superclasses, and the
        // first method whose annotation code matches is the only one called.
        for (Method m : target.getClass().getDeclaredMethods()) {
            Annotation a = m.getAnnotation(type);
            int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
                    : a instanceof PermissionFail ? ((PermissionFail) a).requestCode() : -1;
            if (a != null && code == requestCode) {
                try {
                    m.setAccessible(true);
                    // Called with no arguments, so the annotated method must take none; if no
                    // method matches, nothing happens.
                    m.invoke(target);
                } catch (Exception e) {
                    // Any failure of the reflective call, including an exception thrown inside the
                    // method, is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
