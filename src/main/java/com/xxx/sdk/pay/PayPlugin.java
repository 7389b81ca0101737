/*
 * Routes a game pay request to a payment screen. A visitor account goes to the upgrade flow
 * instead. Other accounts pass a real-name gate and a pay-rule check, then the pay activity opens
 * either inside this app or in a plugin app that is copied from assets and installed after the
 * user agrees. The single instance keeps the last context, order, source and type, so later
 * callbacks (real-name result, permission result, install done) can resume that payment; pay must
 * therefore run before any of them.
 */
package com.xxx.sdk.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.activities.VisitorActivity;
import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.constants.PayPlatformType;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.ApkHelper;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.core.utils.StoreUtils;
import com.xxx.sdk.data.PayOrder;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.listener.IConfirmListener;
import com.xxx.sdk.listener.IPayPluginInstalledListener;
import com.xxx.sdk.listener.IPayRuleResult;
import com.xxx.sdk.realname.URNRule;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.SdkManager;
import com.xxx.sdk.widgets.ConfirmDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin {

    /**
     * Preference key for the flag saying the plugin APK was copied; isPluginAlreadyCopied clears
     * it when the file is gone.
     */
    private static final String SKEY_PAY_PLUGIN_CP = "x_pp_copied";
    /**
     * Preference key for the plugin version code last copied, compared with the config's version
     * to decide whether to copy again.
     */
    private static final String SKEY_PAY_PLUGIN_VC = "x_pp_version";

    /**
     * Set when the user agrees to install; payPluginInstalledCallback runs it once and then clears
     * it.
     */
    private IPayPluginInstalledListener payInstallListener;

    private String apkFile;
    private Activity context;
    private PayOrder payOrder;
    private int paySource;
    private PayPlatformType payType;

    private static PayPlugin instance;

    /**
     * Created on the first call; all the state above lives in this one object, so a new pay
     * overwrites the previous request.
     */
    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    private PayPlugin() {
    }

    /**
     * Returns false for a visitor, because no payment starts; otherwise it returns doPay's result.
     */
    public boolean pay(Activity context, PayOrder data, int paySource, PayPlatformType payType) {
        boolean result = false;
        if(DataManager.getInstance().isCurrVisitor()){
            SdkManager.getInstance().visitorUpgrade(context, VisitorActivity.SOURCE_TYPE_PAY);
        }else {
            Log.d("XSDK", "read phone permission request success");
            result = doPay(context, data, paySource, payType);
        }
        return result;
    }

    /**
     * Stores the request first so the real-name callbacks can replay it. Without real-name auth,
     * an app-source pay opens LoginActivity with fromPay set and returns true without paying; any
     * other source goes on to pay anyway.
     */
    private boolean doPay(Activity context, PayOrder data, int paySource, PayPlatformType payType) {
        boolean result = true;
        this.context = context;
        this.payOrder = data;
        this.paySource = paySource;
        this.payType = payType;
        if (SdkManager.getInstance().isRealnameAuth()) {
            result = payInternal(context, data, paySource, payType);
        } else {
            if (paySource == Constants.PAY_SOURCE_APP) {
                Intent it = new Intent(context, LoginActivity.class);
                it.putExtra("fromPay", true);
                context.startActivity(it);
            } else {
                payInternal(context, data, paySource, payType);
            }
        }
        return result;
    }

    /**
     * The rule check reports through the callback, so the true returned here only means the check
     * was started. On success the order handed to the callback is stored and used, and
     * isPayWithPlugin picks the route; a failed check reports code 1.
     */
    private boolean payInternal(Activity context, PayOrder data, int paySource, PayPlatformType payType) {
        URNRule.getInstance().payCheck(data, new IPayRuleResult() {
            @Override
            public void onResult(boolean ok, PayOrder data) {
                if (ok) {
                    PayPlugin.this.context = context;
                    PayPlugin.this.payOrder = data;
                    PayPlugin.this.paySource = paySource;
                    PayPlugin.this.payType = payType;
                    if(!SdkManager.getInstance().getSdkConfig().isPayWithPlugin()){
                        payInternalWithoutPlugin(context, data, paySource, payType);
                    }else{
                        payInternalWithPlugin(context, data, paySource, payType);
                    }
                } else {
                    SdkManager.getInstance().payFailCallback(1);
                    android.util.Log.e("XSDK", "sdk pay failed. real name check failed.");
                }
            }
        });
        return true;
    }

    private boolean payInternalWithoutPlugin(Activity context, PayOrder data, int paySource, PayPlatformType payType){
        startPayActivityDirectly(context, data, paySource, payType);
        return true;
    }

    private boolean payInternalWithPlugin(Activity context, PayOrder data, int paySource, PayPlatformType payType) {
        try {
            // Both paths read the context field, so it must already hold the activity stored by
            // doPay or by the rule callback.
            apkFile = getPluginTempApk();
            String apkPath = getPluginTempPath();

            int vCode = SdkManager.getInstance().getSdkConfig().getPayPluginVersion();
            int lCode = StoreUtils.getInt(context, SKEY_PAY_PLUGIN_VC, 0);
            boolean isAppInstalled;
            // Copies again when the flag is unset, when the file is gone, or when the config
            // version is newer: config 3 with stored 2 copies the APK and stores 3.
            if (!isPluginAlreadyCopied(context, apkFile) || vCode > lCode) {
                if (!ApkHelper.copyApkFromAssets(context, Constants.PAY_PLUGIN_APKNAME, apkPath)) {
                    android.util.Log.e("XSDK", "copy pay plugin apk failed.");
                    SdkManager.getInstance().payFailCallback(1);
                    return false;
                }
                StoreUtils.putBoolean(context, SKEY_PAY_PLUGIN_CP, true);
                StoreUtils.putInt(context, SKEY_PAY_PLUGIN_VC, vCode);
            }


            android.util.Log.d("XSDK", "curr pay plugin version code:" + vCode);
            android.util.Log.d("XSDK", "last pay plugin version code:" + lCode);
            // lCode was read before the store above, so right after a version bump this test fails
            // and the install prompt shows, even if an older plugin is installed; with config 3
            // and stored 3, an installed plugin opens directly.
            if (!(vCode > lCode) && ApkHelper.isApkInstalled(context, Constants.PAY_PLUGIN_PNAME)) {
                // 如果存在插件包，且安装了，直接启动
                isAppInstalled = true;
            } else {
                isAppInstalled = false;
            }

            if (isAppInstalled) {
                startPayActivity(context, data, paySource, payType);
            } else {
                // The payment now waits on the user. Confirming sets the listener that opens the
                // pay screen once installation is reported; cancelling reports code 1.
                ConfirmDialog cf = new ConfirmDialog(context, ResourceUtils.getString(context, "R.string.x_plugin_install"));
                cf.setListener(new IConfirmListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            payInstallListener = new IPayPluginInstalledListener() {
                                @Override
                                public void onInstalled() {
                                    startPayActivity(context, data, paySource, payType);
                                }
                            };
                            android.util.Log.d("XSDK", "begin cehck install pay plugin");
                            // From API 26 the user must allow this app to install packages.
                            // Without that permission, the settings screen opens with request
                            // 100003, and onActivityResult continues the install.
                            if (Build.VERSION.SDK_INT >= 26) {
                                android.util.Log.d("XSDK", "begin cehck install pay plugin sdk int > 26");
                                if (context.getPackageManager().canRequestPackageInstalls()) {
                                    installPlugin(context, apkFile);
                                } else {
                                    android.util.Log.d("XSDK", "begin cehck install pay plugin sdk int > 26, to request install permission");
                                    Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_pm_install_tip"), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + context.getPackageName()));
                                    context.startActivityForResult(intent, 100003);
                                }
                            } else {
                                installPlugin(context, apkFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        android.util.Log.d("XSDK", "pay plugin install canceled.");
                        SdkManager.getInstance().payFailCallback(1);
                    }
                });
                cf.show();
            }
            return true;
        } catch (Exception e) {
            SdkManager.getInstance().payFailCallback(1);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs the host activity's results passed in. Only request 100003 with RESULT_OK installs the
     * APK, using the context and apkFile kept from the last plugin pay; any other result is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100003 && resultCode == Activity.RESULT_OK) {
            installPlugin(context, apkFile);
        }
    }

    /**
     * Returns null when context is null. Otherwise it puts two JSON strings in the extras: payData
     * holds the order plus user id, token, coin balance, pay type and sub-channel; sdkConfig holds
     * toPayJSON plus the order URL, base URL and this app's package name.
     */
    private Intent getPayIntent(Context context, int paySource, PayOrder data, PayPlatformType payType) throws JSONException {
        Intent intent = null;
        if (context == null) {
            android.util.Log.e("XSDK", "getPayIntent error.context is null");
        } else {
            SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
            intent = new Intent();
            Bundle b = new Bundle();
            JSONObject json = data.toJSON();
            json.put("uid", user.getId());
            json.put("token", user.getToken());
            json.put("leftCoin", DataManager.getInstance().getCoinNum());
            // The enum ordinal is sent, so reordering PayPlatformType changes the number the pay
            // screen receives.
            json.put("payType", payType.ordinal());
            // Only web-source pays send the order's extra as coinNum; all other sources send 0.
            if(paySource == Constants.PAY_SOURCE_WEB) {
                json.put("coinNum", data.getExtra());
            }else{
                json.put("coinNum", 0);
            }
            json.put("subChannelID", SdkManager.getInstance().getSubChannelID());
            b.putString("payData", json.toString());

            JSONObject cjson = SdkManager.getInstance().getSdkConfig().toPayJSON();
            cjson.put("orderUrl", Constants.getURL(Constants.FUC_GET_ORDER));
            cjson.put("baseUrl", SdkManager.getInstance().getSdkConfig().getBaseUrl());
            cjson.put("singleGame", false);
            cjson.put("mainPackageName", context.getPackageName());
            b.putString("sdkConfig", cjson.toString());

            intent.putExtras(b);
        }
        return intent;
    }

    /**
     * Opens the chosen activity inside the plugin package by explicit component, using the web
     * activity for web-source pays. A null intent or a failed start ends in code 1.
     */
    private void startPayActivity(Activity context, PayOrder data, int paySource, PayPlatformType payType){
        try {
            String payActivity = Constants.PAY_PLUGIN_ACTIVITY;
            if (paySource == Constants.PAY_SOURCE_WEB) {
                payActivity = Constants.PAY_PLUGIN_WEBACTIVITY;
            }

            ComponentName cn = new ComponentName(Constants.PAY_PLUGIN_PNAME,
                    payActivity);
            Intent intent = getPayIntent(context, paySource, data, payType);
            intent.setComponent(cn);
            context.startActivity(intent);
        }catch (Exception e){
            SdkManager.getInstance().payFailCallback(1);
            e.printStackTrace();
        }
    }

    /**
     * Makes the same activity choice, but loads the class by name from this app; if the class is
     * absent, Class.forName throws and code 1 is reported.
     */
    private void startPayActivityDirectly(Activity context, PayOrder data, int paySource, PayPlatformType payType){
        try {
            String payActivity = Constants.PAY_PLUGIN_ACTIVITY;
            if (paySource == Constants.PAY_SOURCE_WEB) {
                payActivity = Constants.PAY_PLUGIN_WEBACTIVITY;
            }

            Intent intent = getPayIntent(context, paySource, data, payType);
            intent.setClass(context, Class.forName(payActivity));
            context.startActivity(intent);
        }catch (Exception e){
            SdkManager.getInstance().payFailCallback(1);
            e.printStackTrace();
        }
    }

    /**
     * Accepts the stored flag only while the file still exists; a missing file resets the flag, so
     * the next pay copies again.
     */
    private boolean isPluginAlreadyCopied(Context context, String tempApk) {
        boolean copied = StoreUtils.getBoolean(context, SKEY_PAY_PLUGIN_CP, false);
        if (copied) {
            File f = new File(tempApk);
            if (!f.exists()) {
                StoreUtils.putBoolean(context, SKEY_PAY_PLUGIN_CP, false);
                copied = false;
            } else {
                copied = true;
            }
        }
        return copied;
    }

    /**
     * Hands the APK to the system installer with ACTION_VIEW and the APK MIME type; failures are
     * only printed, so no pay callback fires.
     */
    private void installPlugin(Context context, String apkFile) {
        try {
            android.util.Log.d("XSDK", "begin to install pay plugin." + apkFile);

            // 通过Intent安装APK文件
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File apk = new File(apkFile);
            // From Android N a file URI cannot be passed to another app, so a content URI is made
            // under the authority package name plus .xsdk.fileprovider; a matching provider must
            // cover this path, or getUriForFile throws.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                android.util.Log.w("XSDK", "版本大于 N ，开始使用 fileProvider 进行安装");
                String providerName = context.getPackageName() + ".xsdk.fileprovider";
                android.util.Log.d("XSDK", "curr provider name:" + providerName);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".xsdk.fileprovider",
                        apk);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                apk.setReadable(true, false); // the installer reads the file from the app's own folder
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取内置支付APK文件的存放路径
     */
    private String getPluginTempApk() {
        return getPluginTempPath() + "/" + Constants.PAY_PLUGIN_APKNAME;
    }

    /**
     * 获取内置支付APK文件的存放路径
     * The app's own files folder, which no other app can write to.
     */
    private String getPluginTempPath() {
        // Reads the context field, so a pay call must have stored an activity before this runs.
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Runs the waiting install listener at most once; clearing it afterwards makes repeated calls
     * do nothing.
     */
    public void payPluginInstalledCallback() {
        if (payInstallListener != null) {
            payInstallListener.onInstalled();
        }
        payInstallListener = null;
    }

    //实名认证成功回调
    public void onRealNameSuccess() {
        // Replays the stored request through the rule check, so doPay must have run first.
        payInternal(context, payOrder, paySource, payType);
    }

    //实名认证失败回调
    public void onRealNameFailed() {
        // Reports code 2, unlike the other failure paths in this class, which report 1.
        SdkManager.getInstance().payFailCallback(2);
    }
}
