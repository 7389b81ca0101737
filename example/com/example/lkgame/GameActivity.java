/*
 * Builds a scrollable vertical list with a banner frame at its head and one button per LinkingSDK
 * call, then registers a LinkingCallback whose every method funnels through report into the static
 * events list. The callback is set before init, so it is already in place when init runs.
 * Lifecycle, back-press and activity-result calls go to the LinkingSDK singleton after the
 * framework's own handling. Because events is static, it outlives the activity and is shared by
 * every instance in the process, so the start code can poll it from outside.
 */
package com.example.lkgame;

import com.example.ExampleSupport;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lk.common.callback.LinkingCallback;
import com.lk.common.model.Billing;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.Constant;

import java.util.ArrayList;
import java.util.List;

/** The example game's screen: starts the SDK, forwards the lifecycle and calls the SDK's jobs from its buttons. */
public class GameActivity extends Activity {
    /** Every callback the SDK made, in order, as "name response" (read by the start and the tests). */
    public static final List<String> events = new ArrayList<>();
    /**
     * Every button() call appends here after bannerContainer; it is public so the start code can
     * walk its children and click a button whose text matches, which clicks every match if two
     * share a label.
     */
    public LinearLayout buttons;
    /**
     * Added as the first child of buttons, so a banner that showBanner puts in it sits above all
     * buttons.
     */
    public FrameLayout bannerContainer;

    /**
     * Only name and response code reach events, so the text there stays short and comparable. The
     * message and extra go to stdout only. A null result throws here, because getResponse is
     * called without a check.
     */
    static void report(String name, LKResult result, Object extra) {
        String line = name + " " + result.getResponse();
        events.add(line);
        System.out.println("[LinkingCallback] " + line + " " + result.getMessage() + (extra == null ? "" : " " + extra));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before any view exists, so the AppCompat theme applies to
        // the whole window.
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        bannerContainer = new FrameLayout(this);
        buttons.addView(bannerContainer);
        // A ScrollView takes a single child, so the whole list goes in as one; buttons below the
        // screen's height can then still be reached.
        android.widget.ScrollView screen = new android.widget.ScrollView(this);
        screen.addView(buttons);
        setContentView(screen);

        LinkingSDK sdk = LinkingSDK.getInstance();
        sdk.setCallback(this, new LinkingCallback() {
            @Override public void onInitFinished(LKResult r) { report("onInitFinished", r, null); }
            // A null user or billing becomes a null extra, which report prints as nothing rather
            // than "null".
            @Override public void onAuthFinished(LKResult r, User u) { report("onAuthFinished", r, u == null ? null : "user=" + u.getId()); }
            @Override public void onDeauthFinished(LKResult r, Object reason) { report("onDeauthFinished", r, reason); }
            @Override public void onShareFinished(LKResult r) { report("onShareFinished", r, null); }
            @Override public void onBillingFinished(LKResult r, Billing b) { report("onBillingFinished", r, b == null ? null : "order=" + b.getOrderId()); }
            @Override public void onQueryingFinished(LKResult r, List<Billing> list) { report("onQueryingFinished", r, list); }
            @Override public void onDebugFinished(LKResult r, Object o) { report("onDebugFinished", r, o); }
            @Override public void rewardVideoPlay(LKResult r) { report("rewardVideoPlay", r, null); }
            @Override public void interstitialPlay(LKResult r) { report("interstitialPlay", r, null); }
            @Override public void fullScreenVideo(LKResult r) { report("fullScreenVideo", r, null); }
            @Override public void onRewardedVideoAdLoad(LKResult r) { report("onRewardedVideoAdLoad", r, null); }
            @Override public void subscribeQueryFinished(LKResult r, String history) { report("subscribeQueryFinished", r, history); }
        });
        sdk.init(this);

        // Each button's listener runs the SDK call on the main thread at click time; the buttons
        // appear in this order below the banner frame.
        button("登录", v -> sdk.login());
        button("第三方登录", v -> sdk.login("player-1"));
        button("注销", v -> sdk.logout());
        button("实名认证", v -> sdk.toRealName());
        button("支付", v -> sdk.pay(order()));
        // Sends the same order through the String overload of pay; JSONObject(Map) turns each
        // entry into a string field.
        button("支付JSON", v -> sdk.pay(new org.json.JSONObject(order()).toString()));
        button("订阅", v -> sdk.paySub(order()));
        button("订阅查询", v -> sdk.subscribeQuery("lk_gem_60"));
        button("商品列表", v -> System.out.println("[itemsList] " + sdk.itemsListJson()));
        button("激励视频", v -> sdk.adShow(0));
        button("插屏广告", v -> sdk.adShow(1));
        button("全屏视频", v -> sdk.adShow(2));
        button("加载广告", v -> sdk.loadAD());
        button("横幅广告", v -> sdk.showBanner(bannerContainer));
        button("隐藏横幅", v -> sdk.hideBanner());
        button("浮动广告", v -> sdk.showFloatAd("main", new int[]{20, 200, 60, 60}));
        button("隐藏浮动广告", v -> sdk.hideFloatAd());
        button("分享", v -> sdk.share("我的游戏", "一起来玩", "http://127.0.0.1:18080/lk/share.html", android.R.drawable.ic_menu_share));
        button("记录事件", v -> sdk.logEvent("level_up", "{\"level\":\"2\"}"));
        button("闪屏", v -> sdk.showSplashPage(this, 2, "lk_img_top_login"));
        button("显示悬浮球", v -> sdk.folatCenterButton(1));
        button("隐藏悬浮球", v -> sdk.folatCenterButton(0));
        // What a host's WXEntryActivity and WXPayEntryActivity hand on when WeChat answers.
        button("微信登录回调", v -> sdk.setWxLoginCode("wx-player:" + System.currentTimeMillis()));
        // Posted to the SDK's uiHandler rather than handled at once, so it runs only when the main
        // looper is next run, as in waitUntil or settle.
        button("微信支付回调", v -> sdk.uiHandler.sendMessage(sdk.uiHandler.obtainMessage(Constant.REQ_CODE_WXPAY, new LKResult(0, null, 0))));
        button("复制", v -> sdk.clipBoard("game-id " + sdk.getGameId() + " " + sdk.getChannel() + " " + sdk.language()));
    }

    /** The order the pay buttons send, with the keys the SDK reads. */
    static java.util.Map<String, String> order() {
        // A new map on each call. orderId takes the current time in ms, so a press at 1234 ms
        // gives "game-1234"; two presses in the same millisecond share an id.
        java.util.Map<String, String> order = new java.util.HashMap<>();
        order.put("productId", "lk_gem_60");
        order.put("productName", "60 钻石");
        order.put("productPrice", "6.00");
        order.put("orderId", "game-" + System.currentTimeMillis());
        order.put("roleId", "role-1");
        order.put("serverId", "s1");
        // Points at the local stub server on port 18080, the same host as the share link.
        order.put("notifyUrl", "http://127.0.0.1:18080/lk/notify");
        return order;
    }

    /** Adds one of the game's buttons. */
    public Button button(String text, View.OnClickListener listener) {
        // Appends to the end of buttons, below every button added before.
        return ExampleSupport.button(buttons, text, listener);
    }

    /**
     * Each override calls super first, then hands the event to the SDK.
     */
    @Override protected void onResume() { super.onResume(); LinkingSDK.getInstance().onResume(); }
    @Override protected void onPause() { super.onPause(); LinkingSDK.getInstance().onPause(); }
    @Override protected void onStop() { super.onStop(); LinkingSDK.getInstance().onStop(); }
    @Override protected void onDestroy() { super.onDestroy(); LinkingSDK.getInstance().onDestroy(); }
    /**
     * super is not called, so back never finishes this activity by itself; what happens is left to
     * the SDK.
     */
    @Override public void onBackPressed() { LinkingSDK.getInstance().onBackPressed(); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK receives this activity along with the result, unlike the other forwarded calls.
        LinkingSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
