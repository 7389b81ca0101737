/*
 * Coordinates the SDK's lifecycle for a host game: initialization, login, payment, logout, account
 * switching and real-name state, with results reported through listener callbacks. init checks its
 * arguments, loads properties into sdkConfig, checks the network and requests phone-state
 * permission, then always reaches doInit, which initializes LoginManager and may show an update
 * prompt. A login requested while init is still running, or after it failed, is deferred through
 * loginAfterInited and replayed later. Other classes report login and payment outcomes back
 * through the public callback methods, reaching this object via getInstance. login and pay share
 * the operating/lastOperatingTime debounce, and both rely on the Activity stored by init.
 */
package com.xxx.sdk.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.xxx.sdk.XConfig;
import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.activities.VisitorActivity;
import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.constants.PayPlatformType;
import com.xxx.sdk.core.http.HttpClient;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.ApkHelper;
import com.xxx.sdk.core.utils.GUtils;
import com.xxx.sdk.core.utils.MSAHelper;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.GameUserData;
import com.xxx.sdk.data.PayOrder;
import com.xxx.sdk.data.SdkConfig;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.data.UserInfo;
import com.xxx.sdk.listener.IConfirmListener;
import com.xxx.sdk.listener.ILogoutListener;
import com.xxx.sdk.listener.ISDKExitListener;
import com.xxx.sdk.listener.ISDKListener;
import com.xxx.sdk.listener.ISDKLoginListener;
import com.xxx.sdk.listener.ISDKPayListener;
import com.xxx.sdk.listener.ISDKRealNameListener;
import com.xxx.sdk.listener.ISDKUpgradeListener;
import com.xxx.sdk.pay.PayPlugin;
import com.xxx.sdk.realname.URNRule;
import com.xxx.sdk.utils.GlobalRequestFactory;
import com.xxx.sdk.utils.GlobalTimer;
import com.xxx.sdk.widgets.AutoLoginDialog;
import com.xxx.sdk.widgets.ConfirmDialog;
import com.xxx.sdk.widgets.ExitDialog;
import com.xxx.sdk.widgets.SimpleProgressDialog;

import java.util.Properties;

public class SdkManager {

    /**
     * Combined with HttpClient's waiting state in isCanTouch; only changed through setCanTouch.
     */
    private boolean canTouch = true;
    /**
     * Created on the first getInstance call; callbacks from other classes reach this object
     * through getInstance.
     */
    private static SdkManager instance;
    /**
     * need login automatically
     */
    private boolean autoLogin = true;
    /**
     * The Activity passed to init, and null until then; used for toasts, runOnUiThread and
     * starting LoginActivity.
     */
    private Activity context;
    private ISDKListener initListener;
    /**
     * Replaced on every login call that passes the network check, so a deferred login and pay's
     * login fallback both report to the most recent listener.
     */
    private ISDKLoginListener loginListener;
    /**
     * Set just before a payment starts and cleared after the first pay result, so a repeated
     * result callback reaches no listener.
     */
    private ISDKPayListener payListener;
    private ILogoutListener logoutListener;
    private ISDKUpgradeListener upgradeListener;
    private ISDKRealNameListener realNameListener;
    private boolean subChannelRead = false;
    private Application application;
    private SdkConfig sdkConfig;
    /**
     * Defaults to 0 and is overwritten during init if the XSDK_CHANNEL_ID meta-data holds a
     * number.
     */
    private int subChannelID = 0;
    /**
     * Shared by login and pay as a one-second debounce together with lastOperatingTime; the login
     * and pay callbacks clear it.
     */
    private volatile boolean operating = false;
    private long lastOperatingTime = 0;
    /**
     * initing, initFailed and loginAfterInited together decide whether login runs at once, waits
     * for init, or retries init first.
     */
    private boolean initing = false;
    private boolean initFailed = false;
    private boolean loginAfterInited = false;
    /**
     * At most one progress dialog is tracked; showProgress dismisses the previous one before
     * creating another.
     */
    private SimpleProgressDialog progressDialog;

    /**
     * Reset to false by logout; isRealnameAuth ignores it when real-name checking is disabled in
     * sdkConfig.
     */
    private boolean realnameAuth;

    /**
     * Set through setRealnameAge, reset to 0 by logout, and handed to URNRule when a login
     * succeeds.
     */
    private int realnameAge;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public SdkManager() {
    }

    public void destroy() {
        // Exceptions from hiding the float view are only printed, so destroy never throws.
        try {
            hideFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exit(Activity context, ISDKExitListener listener) {
        // What happens on exit is up to ExitDialog, which receives the listener; this method only
        // styles and shows it.
        ExitDialog dialog = new ExitDialog(context,
                ResourceUtils.getResourceID(context, "R.style.X_AlertDialog_Exit"));
        dialog.setExitListener(listener);
        dialog.show();
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns the same Activity as getActivity, typed as Context; null until init has stored it.
     */
    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return context;
    }

    /**
     * init calls parseSubChannelID, which overwrites a value set here whenever the meta-data holds
     * a number.
     */
    public void setSubChannelID(int subChannelID) {
        this.subChannelID = subChannelID;
    }

    /**
     * 子渠道读取，需要单独写函数：XSDK_CHANNEL_ID
     */
    public void parseSubChannelID(Context ctx) {
        String sub = GUtils.getMetaData(ctx, "XSDK_CHANNEL_ID");
        // An empty or missing meta-data value keeps the current ID.
        if (!TextUtils.isEmpty(sub)) {
            try {
                // A non-numeric value such as "abc" throws inside the try, is printed, and leaves
                // the previous ID; "12" gives 12.
                subChannelID = Integer.valueOf(sub);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getSubChannelID() {
        return subChannelID;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Reports failure codes as 4 for null arguments or no network, 2 when the x_params properties
     * cannot be loaded, and 3 for any other exception before the permission request is made. A
     * null listener cannot be told anything, so it only toasts and logs. upgradeListener is not
     * checked and may be null.
     */
    public void init(final Activity context, final XConfig cfg, ISDKListener listener, ILogoutListener logoutListener, ISDKUpgradeListener upgradeListener) {
        if (listener == null) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_init_param_error"), Toast.LENGTH_SHORT).show();
            Log.e("XSDK", "init failed. listener can not be null");
            return;
        }
        if (context == null || cfg == null
                || logoutListener == null) {
            Log.e("XSDK", "init failed. every param can not be null");
            listener.onFailed(4);
            return;
        }
        Properties props;
        try {
            props = ResourceUtils.getProperties(context, "R.raw.x_params");
        } catch (Exception e) {
            Log.e("XSDK", "init:", e);
            listener.onFailed(2);
            return;
        }
        // Built before the listeners and Activity are stored, so a failed properties load returns
        // with earlier fields unchanged.
        sdkConfig = new SdkConfig(cfg, props);

        this.initListener = listener;
        this.logoutListener = logoutListener;
        this.upgradeListener = upgradeListener;
        this.context = context;
        try {
            parseSubChannelID(context);
            Log.d("XSDK", "curr sub channel id:" + subChannelID);
            if (!GUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_no_network"), Toast.LENGTH_SHORT).show();
                // Marking init as failed makes the next login call run doInit again instead of
                // opening the login screen.
                initFailed = true;
                listener.onFailed(4);
                return;
            }
            // Both permission outcomes lead to doInit; a denial only adds a tip toast, so init
            // proceeds without phone-state access.
            GlobalRequestFactory.getInstance().requestPermission(context,
                    com.xxx.sdk.plugin.utils.GlobalRequestFactory.REQUEST_CODE_READ_PHONE,
                    new GlobalRequestFactory.IRequestResultListener() {
                        @Override
                        public void onSuccess(int requestCode) {
                            Log.d("XSDK", "read phone permission request success");
                            doInit();
                        }

                        @Override
                        public void onFailed() {
                            Log.d("XSDK", "read phone request failed");
                            Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_pm_store_tip"), Toast.LENGTH_SHORT).show();
                            doInit();
                        }
                    }, Manifest.permission.READ_PHONE_STATE);

        } catch (Exception e) {
            Log.e("XSDK", "init", e);
            listener.onFailed(3);
        }
    }

    /**
     * The initing guard stops a second LoginManager.init while one is running, for example when
     * login retries init during an in-flight attempt.
     */
    private void doInit() {
        if (initing) {
            Log.d("XSDK", "sdk is now is initing. please don't init again.");
            return;
        }
        initing = true;
        initFailed = false;
        // Results from LoginManager are handed to the UI thread with runOnUiThread before any
        // listener or dialog is touched.
        LoginManager.getInstance().init(this.context, new ISDKListener() {

            @Override
            public void onSuccess() {
                // Flags are reset before posting, so a login call arriving in between runs
                // normally instead of being deferred again.
                initing = false;
                initFailed = false;
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Log.d("XSDK", "init sdk suc");
                            if (initListener != null)
                                initListener.onSuccess();
                            // The update check comes before the deferred login; when an update is
                            // needed, the deferred login only resumes from the dialog's cancel
                            // callback.
                            if (isNeedUpdate(context)) {
                                showUpdateDialog(context);
                            } else {
                                if (loginAfterInited) {
                                    loginAfterInited = false;
                                    login(loginListener);
                                }
                            }
                        } catch (Exception e) {
                            // An exception here, possibly after initListener.onSuccess has already
                            // run, marks init as failed with code 4, so the next login reruns
                            // doInit.
                            initFailed = true;
                            if (initListener != null)
                                initListener.onFailed(4);
                            if (loginAfterInited) {
                                loginAfterInited = false;
                                loginListener.onFailed(1, "sdk init failed");
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code) {
                Log.e("XSDK", "xsdk init failed. code:" + code);
                initing = false;
                // With initFailed set, the next login call stores loginAfterInited and restarts
                // doInit instead of opening the login screen.
                initFailed = true;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initListener != null)
                            initListener.onFailed(code);
                        if (loginAfterInited) {
                            loginAfterInited = false;
                            loginListener.onFailed(1, "sdk init failed");
                        }
                    }
                });
            }
        });
    }

    /**
     * True only when update checking is enabled and the installed version code is below the
     * server's: server 12 with apk 10 gives true, while apk 12 or 13 gives false.
     */
    private boolean isNeedUpdate(final Activity context) {
        boolean needUpdate = true;
        if (!sdkConfig.isCheckUpdate()) {
            needUpdate = false;
            Log.d("XSDK", "no update info configed in server. skip version check.");
        } else {
            int serverVersionCode = sdkConfig.getVersionCode();
            int currCode = ApkHelper.getVersionCode(context, context.getPackageName());
            Log.d("XSDK", "curr version code from server:" + serverVersionCode + "; version code of apk:" + currCode);
            if (currCode >= serverVersionCode) {
                needUpdate = false;
            }
        }
        return needUpdate;
    }

    /**
     * The message shows the server and current version names. Confirming opens the download URL in
     * a browser and does not resume a deferred login; cancelling does. If building the dialog
     * throws, the error is logged and loginAfterInited stays set.
     */
    private void showUpdateDialog(final Activity context) {
        try {
            String serverVersionName = sdkConfig.getVersionName();
            String currVersionName = ApkHelper.getVersionName(context, context.getPackageName());
            boolean forceUpdate = sdkConfig.isForceUpdate();
            final String downloadUrl = sdkConfig.getDownloadUrl();
            Log.d("XSDK", "apk update info:\n version name:" + serverVersionName + ";force update:" + forceUpdate + ";download url: " + downloadUrl);
            ConfirmDialog cf = new ConfirmDialog(context, String.format(ResourceUtils.getString(context, "R.string.x_check_update"), serverVersionName, currVersionName));
            cf.setListener(new IConfirmListener() {

                @Override
                public void onConfirm() {
                    try {
                        /**
                         * 推荐跳转系统浏览器下载
                         */
                        GUtils.openBrowser(context, downloadUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    Log.d("XSDK", "check update dialog canceled.");
                    if (loginAfterInited) {
                        loginAfterInited = false;
                        login(loginListener);
                    }
                }

            });
            cf.show(!forceUpdate, !forceUpdate);
        } catch (Exception e) {
            Log.e("XSDK", "check update failed with exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Lets other classes clear the login/pay debounce flag outside the normal callbacks.
     */
    public void setOperating(boolean operating) {
        this.operating = operating;
    }

    public boolean isCanTouch() {
        // Touch is refused while canTouch is false or while HttpClient reports a request in
        // progress.
        return canTouch && !HttpClient.getInstance().isWaiting();
    }

    public boolean isLandscape() {
        // sdkConfig is assigned only in init, so calling this before a successful properties load
        // throws NullPointerException.
        return sdkConfig.getGameCfg().isLandscape();
    }

    public boolean isRealnameAuth() {
        // With real-name checking disabled, every user counts as verified whatever realnameAuth
        // holds.
        if (!sdkConfig.isRealNameCheckEnabled()) {
            return true;
        }
        return realnameAuth;
    }

    public boolean isUserLogined() {
        return DataManager.getInstance().getCurrLoginedUser() != null;
    }

    public void submitGameData(Activity context, GameUserData data, ISDKListener listener) {
        LoginManager.getInstance().submitGameData(context, data, listener);
    }

    /**
     * Checks run in a fixed order: network, storing the listener, waiting for an ongoing init,
     * retrying a failed init, the debounce, and finally showing the login UI. With no network it
     * returns before storing the listener and no callback is made.
     */
    public void login(ISDKLoginListener listener) {
        if (!GUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_no_network"), Toast.LENGTH_SHORT).show();
            return;
        }

        this.loginListener = listener;
        if (initing) {
            Log.d("XSDK", "sdk now is initing. login will be called after inited.");
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_initing"), Toast.LENGTH_SHORT).show();
            loginAfterInited = true;
            return;
        }
        if (initFailed) {
            Log.e("XSDK", "sdk init fail. try again...login will be called after inited");
            loginAfterInited = true;
            doInit();
            return;
        }
        // A repeat call within 1000 ms of the last accepted one is dropped while operating is
        // still set; after that it goes ahead even if operating was never cleared. Example:
        // accepted at t=0, a call at t=800 is ignored and one at t=1500 proceeds.
        if (operating && System.currentTimeMillis() - lastOperatingTime <= 1000) {
            Log.w("XSDK", "login is operating. please don't do it again.");
            return;
        }
        operating = true;
        lastOperatingTime = System.currentTimeMillis();

        SimpleUser lastUser = DataManager.getInstance().getLastLoginedUser(context);
        // The auto-login dialog appears only when autoLogin is still on, a previous user is stored
        // and nobody is logged in now; otherwise the full LoginActivity opens.
        if (autoLogin && lastUser != null && !isUserLogined()) {
            AutoLoginDialog dialog = new AutoLoginDialog();
            dialog.setUser(lastUser);
            dialog.setChangeAccountListener(new AutoLoginDialog.ChangeAccountListener() {
                @Override
                public void onChangeAccount() {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            });
            dialog.show(context.getFragmentManager(), "AutoLoginDialog");
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Turning autoLogin off makes the next login skip the auto-login dialog and open LoginActivity
     * directly.
     */
    public void loginFailCallBack(int code, String msg) {
        operating = false;
        autoLogin = false;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null)
                    loginListener.onFailed(code, msg);
            }
        });
    }

    /**
     * Stores the user as current, saves non-visitor accounts to the stored user list, schedules a
     * token refresh, then notifies the listener and, if enabled, starts the real-name rule on the
     * UI thread.
     */
    public void loginSucCallBack(final String id, final String type, final String name, final String password, final String accessToken, final long tokenInvalidTimeSecs) {
        operating = false;
        autoLogin = true;
        DataManager.getInstance().setCurrLoginedUser(id, type, name, password, accessToken);
        if (!DataManager.getInstance().isCurrVisitor()) {
            DataManager.getInstance().addLoginedUser(
                    context,
                    id,
                    type,
                    name,
                    password,
                    accessToken,
                    true);
        }
        /**
         * 开启token刷新任务
         */
        TokenRefresher.addRefreshTask(id, accessToken, tokenInvalidTimeSecs);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null)
                    loginListener.onSuccess(new UserInfo(id, name, accessToken, DataManager.getInstance().isCurrVisitor()));

                if (getInstance().getSdkConfig().isRealNameCheckEnabled()) {
                    // realnameAge is read when this Runnable runs, so an age set before then is
                    // the one used.
                    URNRule.getInstance().startRule(realnameAge, DataManager.getInstance().isCurrVisitor());
                }
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host Activity has to forward its results here for PayPlugin to receive them.
        PayPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 需要整合在游戏的相关事件中
     */
    public void onResume() {
        // The real-name rule resumes only for a logged-in user, while onPause pauses it
        // unconditionally.
        if (isUserLogined()) URNRule.getInstance().onGameResume();
    }

    public void onPause() {
        URNRule.getInstance().onGamePause();
    }

    /**
     * 1、调用游戏登出接口
     * 2、调用sdk logout
     */
    public void logout() {
        autoLogin = false;
        realnameAuth = false;
        realnameAge = 0;
        URNRule.getInstance().onGamePause();
        DataManager.getInstance().setCurrLoginedUser(null);
        /**
         * 返回初始状态，重新登陆
         */
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    /**
     * The type is passed to VisitorActivity as the sourceType extra; a successful upgrade is
     * reported through onVisitorUpgradeSuccess.
     */
    public void visitorUpgrade(Activity context, int type) {
        Intent intent = new Intent(context, VisitorActivity.class);
        intent.putExtra("sourceType", type);
        context.startActivity(intent);
    }

    /**
     * Stores the Application and initializes MSAHelper, Log and HttpClient at application start.
     */
    public void onApplicationCreate(Application application) {
        this.application = application;
        MSAHelper.getInstance().initInApplication(application);
        Log.init(application);
        HttpClient.getInstance().init();
    }

    public void onApplicationTerminate() {
        Log.destroy();
        HttpClient.getInstance().destroy();
        GlobalTimer.getInstance().destroy();
    }

    /**
     * Without a logged-in user, it shows a tip and starts login using the stored loginListener;
     * the payment itself is not retried afterwards. Missing product ID, name or description fails
     * with code 1. A null listener or no network only logs or toasts, with no callback.
     */
    public void pay(Activity context, PayOrder data, ISDKPayListener listener) {
        if (listener == null) {
            Log.e("XSDK", "ISDKPayListener can not be null");
        } else if (!GUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_no_network"), Toast.LENGTH_SHORT).show();
        } else if (DataManager.getInstance().getCurrLoginedUser() == null) {
            ResourceUtils.showTip(context, "R.string.x_pay_login_tip");
            login(loginListener);
        } else {
            if (TextUtils.isEmpty(data.getProductID())) {
                Log.e("XSDK", "productID can not be empty. please fix it");
                listener.onFailed(1);
                return;
            }
            if (TextUtils.isEmpty(data.getProductName())) {
                Log.e("XSDK", "productName can not be empty. please fix it");
                listener.onFailed(1);
                return;
            }
            if (TextUtils.isEmpty(data.getProductDesc())) {
                Log.e("XSDK", "productDesc can not be empty. please fix it");
                listener.onFailed(1);
                return;
            }
            // Same one-second debounce as login and sharing its flag, so a payment shortly after
            // an unfinished login attempt is dropped with only a warning.
            if (!operating || System.currentTimeMillis() - lastOperatingTime > 1000) {
                lastOperatingTime = System.currentTimeMillis();
                operating = true;
                payListener = listener;
                // Every payment goes to PayPlugin with the app source and the Alipay platform.
                PayPlugin.getInstance().pay(context, data, Constants.PAY_SOURCE_APP, PayPlatformType.ALIPAY);//默认为支付宝支付
            } else {
                Log.w("XSDK", "login is operating. please don't do it again.");
            }
        }
    }

    /**
     * Clears the debounce, hides any progress dialog, notifies once and drops the listener.
     */
    public void payFailCallback(int code) {
        operating = false;
        SdkManager.getInstance().hideProgress();
        if (payListener != null) {
            payListener.onFailed(code);
        }
        payListener = null;
    }

    public void paySucCallback(String info) {
        operating = false;
        SdkManager.getInstance().hideProgress();
        if (payListener != null) {
            payListener.onSuccess(info);
        }
        payListener = null;
    }

    public void onVisitorUpgradeSuccess(String id, String name, String token) {
        if (upgradeListener != null) {
            // The upgraded account is reported with the visitor flag false.
            upgradeListener.onSuccess(new UserInfo(id, name, token, false));
        }
    }

    public void reqSmsCode(String phoneNum) {
        // The outcome of the SMS request is only logged; no caller is notified.
        LoginManager.getInstance().sendSMS(phoneNum, new ISDKListener() {

            @Override
            public void onSuccess() {
                Log.d("XSDK", "sendSms success");
            }

            @Override
            public void onFailed(int code) {
                Log.e("XSDK", "sendSms failed");
            }
        });
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setPayListener(ISDKPayListener listener) {
        payListener = listener;
    }

    @SuppressLint("NewApi")
    public void showFloatView() {
        if (context == null) {
            Log.e("XSDK", "showFloatView failed. context is null");
            return;
        }
        if (DataManager.getInstance().getCurrLoginedUser() == null) {
            Log.w("XSDK", "floatview will be showed after login");
            return;
        }
        Log.d("XSDK", "now to show float view...");
        startFloatViewService(context);
    }

    private void startFloatViewService(Activity context) {
        try {
          // Exceptions from FloatWindowService are printed and swallowed.
          FloatWindowService.getInstance().showFloatView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideFloatView() {
        FloatWindowService.getInstance().hideFloatView();
    }

    public void showProgress(Context context, boolean mask) {
        try {
            // Dismisses any existing dialog first, so only one progress dialog is showing at a
            // time.
            if (progressDialog != null) {
                hideProgress();
                progressDialog = null;
            }
            // mask selects the x_dialog_with_mask style; otherwise the dialog uses its default
            // style.
            if (mask) {
                progressDialog = new SimpleProgressDialog(context, ResourceUtils.getResourceID(context, "R.style.x_dialog_with_mask"));
            } else {
                progressDialog = new SimpleProgressDialog(context);
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            // Only a showing dialog is dismissed; the field keeps its reference until showProgress
            // replaces it.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchAccount() {
        // Unlike logout, this hides the float view but keeps the real-name flag and age.
        autoLogin = false;
        URNRule.getInstance().onGamePause();
        DataManager.getInstance().setCurrLoginedUser(null);
        /**
         * 返回初始状态，重新登陆
         */
        hideFloatView();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    public void setRealnameAuth(boolean realnameAuth) {
        Log.d("XSDK", "set real name :" + realnameAuth);
        this.realnameAuth = realnameAuth;
    }

    public void setRealnameAge(int age) {
        // With real-name checking disabled, the age is stored as 18 whatever is passed and URNRule
        // is not updated.
        if (!SdkManager.getInstance().getSdkConfig().isRealNameCheckEnabled()) {
            realnameAge = 18;
        } else {
            realnameAge = age;
            /**
             * 修改实时规则设定
             */
            URNRule.getInstance().updateAge(age);
        }
    }

    public int getRealnameAge() {
        return realnameAge;
    }

    public void onRealNameSuccess(int age) {
        Log.d("XSDK", "onRealNameSuccess. in xsdk.age:" + age);
        // Forwards to the real-name listener only when one has been set; otherwise the result is
        // dropped.
        if (realNameListener != null) {
            realNameListener.onSuccess(true, age);
        }
    }

    public void onRealNameFailed() {
        Log.d("XSDK", "onRealNameFailed. in xsdk.");
        if (realNameListener != null) {
            realNameListener.onFailed();
        }
    }

    public ISDKRealNameListener getRealNameListener() {
        return realNameListener;
    }

    public void setRealNameListener(ISDKRealNameListener realNameListener) {
        this.realNameListener = realNameListener;
    }

}
