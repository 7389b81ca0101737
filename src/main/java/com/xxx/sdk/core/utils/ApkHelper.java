/*
 * Static Android helpers that ask PackageManager whether a package is installed and which version
 * it has, and ask ActivityManager whether this app is in the background or on top of the task
 * stack. They also copy an asset to a file and set an ImageButton's image alpha.
 * isApkSameVersionInstalled combines isApkInstalled with getVersionCode, and isSelfTop relies on
 * getTopActivityPackName. Package lookups for an empty or unknown name return false, 0 or "0.0.0"
 * instead of throwing.
 */
package com.xxx.sdk.core.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * apk 帮助类
 * 
 */

public class ApkHelper {

    /**
     * True only when the package is installed, version is positive and the installed versionCode
     * is at least version. Asking for 5 gives true with 7 installed and false with 4 installed,
     * and a version of 0 always gives false.
     */
    public static boolean isApkSameVersionInstalled(Context context, String packageName, int version) {
        boolean result = false;
        boolean installed = isApkInstalled(context, packageName);
        if (installed && version > 0) {
            int currCode = getVersionCode(context, packageName);
            result = version <= currCode;
        }
        return result;
    }

    /**
     * 检测某个Apk是否已经安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isApkInstalled(Context context, String packageName) {
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // An unknown package throws NameNotFoundException, which is swallowed and leaves
                // result false.
                ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(
                        packageName, PackageManager.GET_ACTIVITIES);
                result = appinfo == null? false:true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }

    /**
     * 是否已经在后台
     *
     * @param context
     * @return boolean
     * @deprecated
     */
    @Deprecated
    public static boolean isBackground(Context context) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            // Only the first process named after this package decides the answer. Only
            // IMPORTANCE_BACKGROUND counts as background, so foreground, visible or service levels
            // give false, and so does no match.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        Log.i("ApkHelper", "backgroud:" + appProcess.processName);
                        return true;
                    } else {
                        Log.i("ApkHelper", "foreground:" + appProcess.processName);
                        return false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 当前应用是否处于前台
     *
     * @param context
     * @return
     */
    public static boolean isSelfTop(Context context) {
        String pName = getTopActivityPackName(context);
        boolean result = false;
        if (TextUtils.isEmpty(pName)) {
            result = false;
        } else if (pName.equals(context.getPackageName())) {
            result = true;
        }
        return result;
    }

    /**
     * 获取堆栈顶部Activity的包名
     *
     * @param context
     * @return
     */
    public static String getTopActivityPackName(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Requests at most one task, so only the first entry's top activity is inspected.
        List<ActivityManager.RunningTaskInfo> rList = am.getRunningTasks(1);
        // Stays null when the system returns no task list or an empty one.
        String packageName = null;
        if (rList != null && !rList.isEmpty()) {
            ComponentName componentName = rList.get(0).topActivity;
            packageName = componentName.getPackageName();
        }
        return packageName;
    }

    /**
     * 获取某apk的版本号
     *
     * @param context
     * @return 版本号，获取失败时为0
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo pInfo = null;
            try {
                // versionCode is read from the returned PackageInfo whatever flag is passed, and a
                // missing package is caught so that 0 is returned.
                pInfo = context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_CONFIGURATIONS);
                if(pInfo != null){
                    versionCode = pInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * 获取APK的版本名称
     *
     * @param context
     * @param packageName
     * @return 类型 4.1.0、3.1.2
     */
    public static String getVersionName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "0.0.0";
        }
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
            if (pInfo != null) {
                // versionName is returned as stored, which can be null when the package declares
                // none, instead of falling back to "0.0.0".
                return pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0.0.0";
    }

    /**
     * 从assets目录中复制某文件内容
     *
     * @param context context
     * @param fileName 文件名
     * @param newPath 复制到新的路径
     */
    public static boolean copyApkFromAssets(Context context, String fileName,
                                       String newPath) {
        boolean copyIsFinish = false;
        try {
            // The results of mkdirs and createNewFile are ignored; a failure there surfaces as an
            // exception from the FileOutputStream and makes the method return false.
            File dir = new File(newPath);
            if (!dir.exists()) { // 如果不存在
                dir.mkdirs();
            }
            File destFile = new File(newPath, fileName);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            // FileOutputStream truncates an existing file, so an earlier copy is overwritten
            // rather than appended to; both streams close when the block ends, even on failure.
            try (InputStream is = context.getAssets().open(fileName);
                 FileOutputStream fos = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[1024];
                int count = 0;// 循环写出
                // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                // asset; for example, a 3000-byte asset may arrive as 1024, 1024 and 952 bytes.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            }
            // Reached only when every step above succeeded.
            copyIsFinish = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }
    /**
     * 设置ImageButton 透明度
     * @param btn
     * @param alpha
     * @return
     */
    @SuppressLint("NewApi")
	public static boolean setImageAlpha(ImageButton btn,int alpha) {
		if(btn == null){
			return false;
		}
    	// setImageAlpha exists from API 16; below that nothing changes, yet true is still
    	// returned, so true only means the button was non-null.
    	if(Build.VERSION.SDK_INT >= 16){
			btn.setImageAlpha(alpha);
		}
		return true;
	}

}
