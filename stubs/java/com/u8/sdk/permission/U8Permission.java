// Stand-in for the U8 host framework: asks for runtime permissions and reports the outcome per request code.
package com.u8.sdk.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class U8Permission {
    private static U8Permission instance;
    private final SparseArray<IPermissionResultListener> listeners = new SparseArray<IPermissionResultListener>();

    public static U8Permission getInstance() {
        if (instance == null) {
            instance = new U8Permission();
        }
        return instance;
    }

    @TargetApi(23)
    public void requestPermissions(Activity activity, int requestCode, String[] permissions, IPermissionResultListener listener) {
        List<String> denied = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionSuccess();
            return;
        }
        listeners.put(requestCode, listener);
        activity.requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    @TargetApi(23)
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        IPermissionResultListener listener = listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        listeners.remove(requestCode);
        // An empty result means the request was interrupted (the dialog was dismissed).
        if (grantResults.length == 0) {
            listener.onPermissionCanceled();
            return;
        }
        List<String> denied = new ArrayList<String>();
        List<String> never = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    never.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionSuccess();
        } else {
            listener.onPermissionFailed(denied.toArray(new String[0]), never.toArray(new String[0]));
        }
    }
}
