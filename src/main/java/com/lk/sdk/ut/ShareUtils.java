package com.lk.sdk.ut;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lk.sdk.manager.Constant;

import java.io.File;
import java.util.List;

public class ShareUtils {
    public ShareUtils() {
    }

    /**
     * Each has* method tests one fixed package name through AndroidHelper.isPkgInstalled.
     */
    public static boolean hasFacebook(Activity activity) {
        return AndroidHelper.isPkgInstalled(activity, "com.facebook.katana");
    }

    public static boolean hasLine(Activity activity) {
        return AndroidHelper.isPkgInstalled(activity, "jp.naver.line.android");
    }

    public static boolean hasWhatsapp(Activity activity) {
        return AndroidHelper.isPkgInstalled(activity, "com.whatsapp");
    }

    public static boolean hasTwitter(Activity activity) {
        return AndroidHelper.isPkgInstalled(activity, "com.twitter.android");
    }

    public static void shareImageOnWhatsapp(Activity act, String img) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/jpeg");
        intent.setPackage("com.whatsapp");
        intent.putExtra("android.intent.extra.TEXT", "");
        intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + img));
        act.startActivity(Intent.createChooser(intent, "Share with"));
    }

    public static void shareTextOnWhatsapp(Activity act, String text) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        intent.putExtra("android.intent.extra.TEXT", text);
        act.startActivity(Intent.createChooser(intent, "Share with"));
    }

    public static void shareImageOnLINE(Activity act, String img) {
        String url = "";
        if(!img.startsWith("/")) {
            url = "line://msg/image/" + img;
        } else {
            url = "line://msg/image" + img;
        }

        PassportLog.debug("WIZQAPI", "SHARE LINE: " + url);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        act.startActivityForResult(intent, Constant.REQ_CODE_LNSHAREDLG);
    }

    public static void shareTextOnLINE(Activity act, String txt) {
        // Percent-encoding keeps spaces and reserved characters intact inside the URI path: "hi
        // there" becomes "hi%20there".
        String msgenc = Uri.encode(txt);
        String url = "line://msg/text/" + msgenc;
        PassportLog.debug("WIZQAPI", "SHARE LINE: " + url);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        act.startActivityForResult(intent, Constant.REQ_CODE_LNSHAREDLG);
    }

    public static void shareOnTwitter(Activity act, String path, String msg) {
        PassportLog.debug("WIZQAPI", "SHARE Twitter: " + path);

        try {
            File file = new File(path);
            Intent share = new Intent("android.intent.action.SEND");
            share.setType("*/*");
            share.putExtra("android.intent.extra.TEXT", msg);
            share.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            String appName = "twitter";
            PackageManager packageManager = act.getPackageManager();
            List<?> activityList = packageManager.queryIntentActivities(share, 0);
            int count = activityList.size();

            for(int i = 0; i < count; ++i) {
                ResolveInfo resolveInfo = (ResolveInfo)activityList.get(i);
                PassportLog.debug("WIZQAPI", "Apps on share list: " + resolveInfo.activityInfo.name);
                // Case-sensitive substring match on the activity class name. The first match is
                // launched and the loop stops; if none matches, nothing is started and no error is
                // raised.
                if(resolveInfo.activityInfo.name.contains(appName)) {
                    PassportLog.debug("WIZQAPI", "Found package: " + resolveInfo.activityInfo.name);
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    share.setComponent(componentName);
                    act.startActivity(share);
                    break;
                }
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }
}
