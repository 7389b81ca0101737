/*
 * Builds a scrollable list of buttons with a banner frame at its head, inits U8SDK with the stub
 * server's app id and key, and inits LJSDK from U8SDK's params. It then loads four plug-ins by
 * class name, and each button calls one plug-in or SDK job. Every result, whether from the U8SDK
 * listener, an ad listener or a button, is appended to the static events list through report. The
 * plug-ins must load after both SDK inits, because later lines of onCreate depend on them.
 * Lifecycle, new-intent, configuration, activity-result and permission results are forwarded to
 * U8SDK after super.
 */
package com.example.u8game;

import com.example.ExampleSupport;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.game.x6.sdk.IAd;
import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.RewardedVideoAd;
import com.u8.sdk.IAction;
import com.u8.sdk.IShare;
import com.u8.sdk.IVisitor;
import com.u8.sdk.LJSDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.ShareParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.U8UserAdapter;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.ad.IAdListener;
import com.u8.sdk.ad.toutiao.ToutiaoAdSDK;
import com.xxx.sdk.XPlatform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.XRoutes;

/**
 * The U8 host game's screen: inits U8SDK, loads the plug-ins by class name, forwards the lifecycle and permission
 * results to U8SDK, and calls each plug-in's jobs from its buttons.
 */
public class U8GameActivity extends Activity {
    /** Every result code and listener call, in order, e.g. "onResult 1 sdk init success" (read by the start and the tests). */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Buttons are appended here after bannerContainer, which stays the first child.
     */
    public LinearLayout buttons;
    public FrameLayout bannerContainer;
    /**
     * Filled by casting the loaded plug-ins; a plug-in class that does not implement the cast type
     * fails onCreate with ClassCastException.
     */
    public U8UserAdapter user;
    public IAd ad;
    public IAction action;
    public IShare share;
    /**
     * Reset before each reward load so that only that load's first onLoaded shows the ad.
     */
    private boolean rewardedShown;

    /**
     * Public and static so listeners and plug-in code paths can report. The CopyOnWriteArrayList
     * lets a reader iterate events while a listener adds to it without a
     * ConcurrentModificationException.
     */
    public static void report(String line) {
        events.add(line);
        System.out.println("[U8] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before any view exists, so the AppCompat theme covers the
        // whole window.
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        bannerContainer = new FrameLayout(this);
        buttons.addView(bannerContainer);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(buttons);
        setContentView(scroll);

        // The app id and key come from XRoutes, so the SDK sends the values the stub server
        // expects. Each listener call becomes one event, and U8ExampleStart waits for two of them
        // before going on.
        U8SDK.getInstance().init(this, params("XSDK_APP_ID", XRoutes.APP_ID, "XSDK_APP_KEY", XRoutes.APP_KEY), new U8SDK.Listener() {
            @Override public void onResult(int code, String msg) { report("onResult " + code + " " + msg); }
            @Override public void onLoginResult(String data) { report("onLoginResult " + data); }
            @Override public void onLogout() { report("onLogout"); }
        });
        // No LinkingSDK user plug-in here: the host inits the bridge that the ad and share plug-ins report through.
        LJSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
        // Loaded after both SDK inits, in this order. A missing class throws from plugin, which
        // stops onCreate.
        user = (U8UserAdapter) plugin("com.u8.sdk.XUser");
        ad = (IAd) plugin("com.u8.sdk.LJAd");
        action = (IAction) plugin("com.u8.sdk.LJAction");
        share = (IShare) plugin("com.u8.sdk.LJShare");

        // XUser
        button("登录", v -> user.login());
        // Each lambda reads the field at click time, so these buttons rely on onCreate having
        // filled user.
        button("切换账号", v -> user.switchLogin());
        button("提交数据", v -> user.submitExtraData(new UserExtraData(2, "s1", "一区", "role-1", "勇者", "10", "0")));
        button("防沉迷查询", v -> user.queryAntiAddiction());
        button("实名认证", v -> user.realNameRegister());
        // The IVisitor cast happens at click time, so a user plug-in without it throws only when
        // this button is pressed.
        button("是否游客", v -> report("isVisitor " + ((IVisitor) user).isVisitor()));
        button("游客升级", v -> ((IVisitor) user).showUpgrade());
        button("退出", v -> user.exit());
        button("X注销", v -> XPlatform.getInstance().logout());
        // LJSDK
        LJSDK lj = LJSDK.getInstance();
        button("LJ登录", v -> lj.login());
        button("LJ注销", v -> lj.logout());
        button("LJ切换账号", v -> lj.switchAccount());
        button("LJ实名查询", v -> lj.queryRealName());
        button("LJ实名认证", v -> lj.callRealName());
        button("LJ支付", v -> lj.pay(new PayParams("lk_gem_60", "60 钻石", 6, "game-" + System.currentTimeMillis(), "role-1",
                "勇者", "s1", "一区", "http://127.0.0.1:18080/lk/notify")));
        // LJAd
        button("顶部横幅", v -> ad.showBannerAd(1, null));
        // Unlike the button above, this puts the banner into the frame at the top of the list.
        button("容器横幅", v -> ad.showBannerAd(bannerContainer, null));
        button("插屏广告", v -> ad.showPopupAd(null));
        button("视频广告", v -> ad.showVideoAd(null));
        // rewardListener is an instance field, so its initializer has run before onCreate and the
        // lambda never sees null.
        button("激励视频", v -> ad.showRewardVideoAd("gem", 5, rewardListener));
        button("加载激励视频", v -> {
            // Cleared before loading, so the first onLoaded of this load shows the ad even after
            // an earlier load showed one.
            rewardedShown = false;
            ad.loadRewardVideoAd("gold", 10, rewardedListener);
        });
        // LJAction
        button("注册事件", v -> action.register(params("method", "phone", "userID", "")));
        button("登录事件", v -> action.login(params()));
        button("购买事件", v -> action.purchase(params("orderID", "game-1", "price", "6")));
        // role adds the fixed server, role id and name, plus roleLevel=1.
        button("进入游戏", v -> action.enterGame(role("roleLevel", "1")));
        button("升级", v -> action.levelUp(role("roleLevel", "2")));
        button("任务", v -> action.task(role("taskID", "task-1")));
        button("付费用户", v -> action.customEvent("GamePayUser", params("state", "1")));
        // LJShare
        button("分享", v -> share.share(new ShareParams("我的游戏", "一起来玩", "http://127.0.0.1:18080/lk/share.html", android.R.drawable.ic_menu_share)));
        // The Toutiao splash ad
        button("开屏广告", v -> ToutiaoAdSDK.getInstance().showSplashAd(this, "887001", splashListener));
    }

    /**
     * Reports each reward callback as "reward." plus the event, with its item and count or error.
     */
    public final IRewardVideoAdListener rewardListener = new IRewardVideoAdListener() {
        @Override public void onReward(String itemName, int itemNum) { report("reward.onReward " + itemName + " " + itemNum); }
        @Override public void onFailed(int code, String msg) { report("reward.onFailed " + code + " " + msg); }
        @Override public void onClosed() { report("reward.onClosed"); }
    };

    /** Shows the ad on its first onLoaded only: every show loads the next ad, which calls onLoaded again. */
    public final IRewardedAdListener rewardedListener = new IRewardedAdListener() {
        // Every show loads the next ad and brings a new onLoaded. The flag lets only the first one
        // show, so the ads do not chain forever.
        @Override public void onLoaded(RewardedVideoAd loaded) {
            report("rewarded.onLoaded");
            if (!rewardedShown) {
                rewardedShown = true;
                loaded.show(U8GameActivity.this);
            }
        }
        @Override public void onReward(String itemName, int itemNum) { report("rewarded.onReward " + itemName + " " + itemNum); }
        @Override public void onFailed(int code, String msg) { report("rewarded.onFailed " + code + " " + msg); }
        @Override public void onClosed() { report("rewarded.onClosed"); }
    };

    /**
     * Only reports each step of the splash ad; it never shows or closes anything itself.
     */
    public final IAdListener splashListener = new IAdListener() {
        @Override public void onFailed(int code, String msg) { report("splash.onFailed " + code + " " + msg); }
        @Override public void onLoaded() { report("splash.onLoaded"); }
        @Override public void onClicked() { report("splash.onClicked"); }
        @Override public void onShow() { report("splash.onShow"); }
        @Override public void onSkip() { report("splash.onSkip"); }
        @Override public void onClosed() { report("splash.onClosed"); }
    };

    /** Loads a plug-in by class name, as the U8 host does. */
    static Object plugin(String className) {
        // Checked errors from loading are wrapped in an unchecked exception, so the onCreate field
        // lines need no try.
        try {
            return U8SDK.loadPlugin(className);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** SDKParams from key, value pairs. */
    static SDKParams params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Steps by two: ("a","1","b","2") gives {a=1, b=2}, and no arguments give an empty map. An
        // odd count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key
        // keeps its later value.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return new SDKParams(map);
    }

    /** The role the event buttons report, plus one more key. */
    static SDKParams role(String key, String value) {
        // The extra pair comes last, so passing "roleID" here would replace role-1.
        return params("serverID", "s1", "roleID", "role-1", "roleName", "勇者", key, value);
    }

    /** Adds one of the game's buttons. */
    public Button button(String text, View.OnClickListener listener) {
        // Appends to the end of buttons, below every button added before.
        return ExampleSupport.button(buttons, text, listener);
    }

    /**
     * Each override calls super first and then the matching U8SDK method.
     */
    @Override protected void onStart() { super.onStart(); U8SDK.getInstance().onStart(); }
    @Override protected void onResume() { super.onResume(); U8SDK.getInstance().onResume(); }
    @Override protected void onPause() { super.onPause(); U8SDK.getInstance().onPause(); }
    @Override protected void onStop() { super.onStop(); U8SDK.getInstance().onStop(); }
    @Override protected void onDestroy() { super.onDestroy(); U8SDK.getInstance().onDestroy(); }
    @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); U8SDK.getInstance().onNewIntent(intent); }
    /**
     * super is not called, so back never finishes this activity on its own; what happens is up to
     * U8SDK.
     */
    @Override public void onBackPressed() { U8SDK.getInstance().onBackPressed(); }
    @Override public void onConfigurationChanged(Configuration c) { super.onConfigurationChanged(c); U8SDK.getInstance().onConfigurationChanged(c); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so both the activity and U8SDK see every result.
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is forwarded unchanged after the framework's handling.
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
