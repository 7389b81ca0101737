package com.example.lkgame;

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

import java.util.ArrayList;
import java.util.List;

/** The example game's screen: starts the SDK, forwards the lifecycle and calls the SDK's jobs from its buttons. */
public class GameActivity extends Activity {
    /** Every callback the SDK made, in order, as "name response" (read by the start and the tests). */
    public static final List<String> events = new ArrayList<>();
    public LinearLayout buttons;
    public FrameLayout bannerContainer;

    static void report(String name, LKResult result, Object extra) {
        String line = name + " " + result.getResponse();
        events.add(line);
        System.out.println("[LinkingCallback] " + line + " " + result.getMessage() + (extra == null ? "" : " " + extra));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        bannerContainer = new FrameLayout(this);
        buttons.addView(bannerContainer);
        setContentView(buttons);

        LinkingSDK sdk = LinkingSDK.getInstance();
        sdk.setCallback(this, new LinkingCallback() {
            @Override public void onInitFinished(LKResult r) { report("onInitFinished", r, null); }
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

        button("登录", v -> sdk.login());
        button("注销", v -> sdk.logout());
    }

    /** Adds one of the game's buttons. */
    public Button button(String text, View.OnClickListener listener) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(listener);
        buttons.addView(b);
        return b;
    }

    @Override protected void onResume() { super.onResume(); LinkingSDK.getInstance().onResume(); }
    @Override protected void onPause() { super.onPause(); LinkingSDK.getInstance().onPause(); }
    @Override protected void onStop() { super.onStop(); LinkingSDK.getInstance().onStop(); }
    @Override protected void onDestroy() { super.onDestroy(); LinkingSDK.getInstance().onDestroy(); }
    @Override public void onBackPressed() { LinkingSDK.getInstance().onBackPressed(); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LinkingSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
