package com.lk.sdk.ut;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.provider.Settings;

import com.lk.sdk.LinkingSDK;

import java.util.UUID;

/** Device and package facts used in the request bodies and the init log. */
public class AndroidHelper {

    public static String getDeviceId() {
        LinkingSDK sdk = LinkingSDK.getInstance();
        return getDeviceId(sdk.mApplication != null ? sdk.mApplication : sdk.mCurrActivity);
    }

    /** ANDROID_ID, or a random id kept in the SDK preferences where the device gives none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(id)) {
            id = SPUtil.getInstance().getValue("lk_device_id");
            if (StringUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SPUtil.getInstance().save("lk_device_id", id);
            }
        }
        return id;
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The SDK shows no progress dialog through this helper, so there is nothing to close. */
    public static void dismissProgressDialog() {
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        return Utils.isAppInstalled(context, packageName);
    }
}
