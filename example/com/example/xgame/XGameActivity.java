/*
 * Builds a vertical column of buttons, initializes the XPlatform SDK in onCreate with the init,
 * logout and upgrade listeners, and then wires each button to one SDK call. Every listener turns
 * its outcome into one text line through report, which adds it to the shared events list and
 * prints it, so a reader can follow the order of callbacks. Resume, pause, destroy,
 * activity-result and permission callbacks are passed to the SDK after the superclass call. The
 * back key and the exit button both go through exitGame, which finishes the activity only when the
 * SDK answers onExit.
 */
package com.example.xgame;

import com.example.ExampleSupport;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xxx.sdk.XConfig;
import com.xxx.sdk.XPlatform;
import com.xxx.sdk.data.GameUserData;
import com.xxx.sdk.data.PayOrder;
import com.xxx.sdk.data.UserInfo;
import com.xxx.sdk.listener.ISDKExitListener;
import com.xxx.sdk.listener.ISDKListener;
import com.xxx.sdk.listener.ISDKLoginListener;
import com.xxx.sdk.listener.ISDKPayListener;
import com.xxx.sdk.listener.ISDKRealNameListener;
import com.xxx.sdk.listener.ISDKUpgradeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The XPlatform example game's screen: inits the SDK, forwards the lifecycle and permission results, and calls the SDK's jobs from its buttons. */
public class XGameActivity extends Activity {
    /** The game's id and key on the platform (the server stand-in knows them). */
    public static final String APP_ID = "1001", APP_KEY = "x-app-key-1001";
    /** Every listener call, in order, as "listener.method args" (read by the start and the tests; some come off the main thread). */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Every call to button() appends to this container, so it must be created in onCreate before
     * any button is added.
     */
    public LinearLayout buttons;

    /**
     * Adds the line to events before printing it, so a reader polling the list gets the line
     * whether or not standard output is captured; the copy-on-write list lets listeners add while
     * another thread iterates without extra locking.
     */
    static void report(String line) {
        events.add(line);
        System.out.println("[XPlatform] " + line);
    }

    /** The game's init listener. */
    public final ISDKListener initListener = new ISDKListener() {
        @Override public void onSuccess() { report("init.onSuccess"); }
        @Override public void onFailed(int code) { report("init.onFailed " + code); }
    };

    /**
     * The login and switch-account buttons share this one instance, so both write the same form,
     * for example "login.onSuccess 42 bob visitor=false".
     */
    public final ISDKLoginListener loginListener = new ISDKLoginListener() {
        @Override public void onSuccess(UserInfo u) { report("login.onSuccess " + u.getUserID() + " " + u.getUsername() + " visitor=" + u.isVisitor()); }
        @Override public void onFailed(int code, String msg) { report("login.onFailed " + code + " " + msg); }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        setContentView(buttons);

        // Init runs before any button exists, so no click can reach the SDK first; the lambda is
        // the logout listener, which writes "logout.onLogout" whenever the SDK reports a logout.
        final XPlatform x = XPlatform.getInstance();
        x.init(this, new XConfig(APP_ID, APP_KEY, false), initListener, () -> report("logout.onLogout"), new ISDKUpgradeListener() {
            @Override public void onSuccess(UserInfo u) { report("upgrade.onSuccess " + u.getUserID() + " " + u.getUsername()); }
            @Override public void onFailed(int code, String msg) { report("upgrade.onFailed " + code + " " + msg); }
        });

        // The query and start buttons share this listener, so a "realName.onSuccess true 18" line
        // does not show which of the two buttons led to it.
        ISDKRealNameListener realName = new ISDKRealNameListener() {
            @Override public void onSuccess(boolean authed, int age) { report("realName.onSuccess " + authed + " " + age); }
            @Override public void onFailed() { report("realName.onFailed"); }
        };
        button("登录", v -> x.login(loginListener));
        button("注销", v -> x.logout());
        // Logs out and then logs in again with the shared login listener, so one click can add a
        // "logout.onLogout" line and then a "login.*" line.
        button("切换账号", v -> { x.logout(); x.login(loginListener); });
        // Each click submits the same fixed GameUserData values and reports through a listener
        // created for that click.
        button("提交数据", v -> x.submitGameData(this, new GameUserData(2, "s1", "一区", "role-1", "勇者", "10", "0"), new ISDKListener() {
            @Override public void onSuccess() { report("submit.onSuccess"); }
            @Override public void onFailed(int code) { report("submit.onFailed " + code); }
        }));
        // Calls order() on every click, so each payment carries a freshly stamped extra value.
        button("支付", v -> x.pay(this, order(), new ISDKPayListener() {
            @Override public void onSuccess(String info) { report("pay.onSuccess " + info); }
            @Override public void onFailed(int code) { report("pay.onFailed " + code); }
        }));
        button("退出", v -> exitGame());
        button("实名查询", v -> x.queryRealNameState(this, realName));
        button("实名认证", v -> x.startRealName(this, false, realName));
        button("显示悬浮窗", v -> x.showFloatWindow());
        button("隐藏悬浮窗", v -> x.hideFloatWindow());
        button("游客升级", v -> x.vistorUpgrade(this));
    }

    /** The order the pay button sends: 6.00 yuan, price in fen. */
    static PayOrder order() {
        PayOrder order = new PayOrder();
        order.setProductID("x_gem_60");
        order.setProductName("60 钻石");
        order.setProductDesc("60颗钻石");
        order.setPrice(600);
        // Appends the current epoch milliseconds, so two orders made in different milliseconds
        // carry different extra strings.
        order.setExtra("game-" + System.currentTimeMillis());
        order.setPayNotifyUrl("http://127.0.0.1:18080/x/notify");
        return order;
    }

    /**
     * The SDK decides whether the game ends: onExit reports and finishes the activity, while
     * onCancel only reports and leaves it open.
     */
    void exitGame() {
        XPlatform.getInstance().exit(this, new ISDKExitListener() {
            @Override public void onExit() { report("exit.onExit"); finish(); }
            @Override public void onCancel() { report("exit.onCancel"); }
        });
    }

    /** Adds one of the game's buttons. */
    public Button button(String text, View.OnClickListener listener) {
        // ExampleSupport receives the container and creates the button; the Button is returned so
        // a caller can change it further.
        return ExampleSupport.button(buttons, text, listener);
    }

    /**
     * Each lifecycle method calls super first and then the matching XPlatform method, so the SDK
     * follows the activity's state.
     */
    @Override protected void onResume() { super.onResume(); XPlatform.getInstance().onResume(); }
    @Override protected void onPause() { super.onPause(); XPlatform.getInstance().onPause(); }
    /**
     * The SDK is destroyed after the activity's own teardown.
     */
    @Override protected void onDestroy() { super.onDestroy(); XPlatform.getInstance().destroy(); }
    /**
     * super.onBackPressed is not called, so the back key never closes the activity directly; only
     * an onExit answer finishes it.
     */
    @Override public void onBackPressed() { exitGame(); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the SDK after the superclass has seen it, so screens the SDK
        // opened get their results back.
        XPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the SDK the same way, after the superclass call.
        XPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
