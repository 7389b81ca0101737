/*
 * Tests the exit dialog, the float window with its web pages and their JavaScript bridge, minors'
 * online-time reporting and play-time rules, and minors' pay limits by age. Every test drives the
 * example game through the base class helpers, seeds users and server flags through XRoutes, and
 * checks the game's recorded listener events, the views on the top screen or the server's records.
 * The rule-tip tests detect the tip only through the presence of its content view, which
 * ruleTipShows checks.
 */
package com.xxx;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.xgame.XExampleStart;
import com.example.xgame.XGameActivity;
import com.linking.android.sdk.R;
import com.xxx.sdk.XPlatform;
import com.xxx.sdk.activities.GiftCenterActivity;
import com.xxx.sdk.activities.UserCenterActivity;
import com.xxx.sdk.data.PayOrder;
import com.xxx.sdk.listener.ISDKPayListener;
import com.xxx.sdk.plugin.activities.PayForWebActivity;
import com.xxx.sdk.plugin.activities.SimplePayActivity;
import com.xxx.sdk.widgets.ExitDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.XRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exit, the float window with its web pages and JS bridge, minors' online and pay rules. */
public class XMiscTest extends XTestBase {

    @Test
    public void exitDialogReportsCancelAndExit() {
        startGame();
        press("退出");
        // Waits until the latest dialog is the SDK's exit dialog before its buttons are clicked.
        assertTrue(screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog, 15000));
        click(R.id.x_exit_cancel);
        waitFor("exit.onCancel");
        // Cancel leaves the game running; only the OK button makes it finish.
        assertFalse(game.isFinishing());
        press("退出");
        click(R.id.x_exit_ok);
        waitFor("exit.onExit");
        assertTrue(game.isFinishing());
    }

    @Test
    public void floatWindowOpensTheWebPagesWhoseBridgeWorks() throws Exception {
        String uid = XRoutes.addUser("player00001", null, "secret1", idOfAge(30));
        startGame();
        press("显示悬浮窗"); // nobody logged in yet: nothing shows
        screens.settle(500);
        assertTrue(XExampleStart.Screens.floatWindows().isEmpty());
        login("player00001", "secret1");
        press("显示悬浮窗");
        // The float button opens its menu, from which the user center is chosen.
        click(R.id.x_btn);
        press("用户中心");
        UserCenterActivity center = waitForScreen(UserCenterActivity.class);
        assertEquals("用户中心", ((TextView) center.findViewById(R.id.x_u_title)).getText().toString());
        // The URL last loaded into the web view is fetched over HTTP; the page must call the
        // bridge's payForCoin and show the user id.
        String url = shadowOf((WebView) center.findViewById(R.id.x_u_webaccount)).getLastLoadedUrl();
        String page = get(url);
        assertTrue(page, page.contains("platform.payForCoin") && page.contains("ID：" + uid));

        // what the page's buttons call
        Object bridge = shadowOf((WebView) center.findViewById(R.id.x_u_webaccount)).getJavascriptInterface("platform");
        UserCenterActivity.JsCallInterface js = (UserCenterActivity.JsCallInterface) bridge;
        js.copyToClipboard(uid);
        // copyToClipboard puts the user id into the primary clip.
        assertEquals(uid, ((ClipboardManager) center.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // sendSMS makes the server produce a code for that number.
        js.sendSMS("13800000001");
        assertTrue(screens.waitUntil(() -> XRoutes.smsCode("13800000001") != null, 15000));
        // The comma-separated argument must lead to a pay screen priced ¥6.00.
        js.payForCoin("1,xcoin_6,6,6");
        waitForScreen(PayForWebActivity.class);
        assertEquals("¥6.00", ((TextView) waitForView(R.id.x_p_pay_price)).getText().toString());
        // Backing out of the pay screen cancels with a toast.
        click(R.id.x_p_pay_back2);
        waitForToast("支付已取消");
        // The bridge's logout reaches the game's logout listener.
        js.logout();
        waitFor("logout.onLogout");

        login("player00001", "secret1");
        press("显示悬浮窗");
        click(R.id.x_btn);
        press("礼包中心");
        GiftCenterActivity gift = waitForScreen(GiftCenterActivity.class);
        // The gift center page is fetched the same way and must list "新手礼包".
        assertTrue(get(shadowOf((WebView) gift.findViewById(R.id.x_u_webaccount)).getLastLoadedUrl()).contains("新手礼包"));
        click(R.id.x_u_backgame);
        waitForScreen(XGameActivity.class);

        XGameActivity.events.clear();
        click(R.id.x_xmt_title3); // the menu is still open

        // The menu item logs the user out and the float window is removed.
        waitFor("logout.onLogout");
        assertTrue(XExampleStart.Screens.floatWindows().isEmpty());
    }

    /**
     * Reads the whole response as one token: "\\A" matches only at the start of input, so next()
     * returns everything, decoded as UTF-8 for the Chinese page text.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void minorsOnlineTimeIsReportedAndLimited() {
        // Neither night nor holiday, so right after login no rule tip should show.
        XRoutes.setNight(false);
        XRoutes.setHoliday(false);
        String uid = XRoutes.addUser("player00001", null, "secret1", idOfAge(14));
        startGame();
        login("player00001", "secret1");
        // Online time is reported while the game runs: pausing the first screen takes the user
        // offline on the server, and resuming brings them back.
        assertTrue(screens.waitUntil(() -> XRoutes.isOnline(uid), 15000));
        screens.stack.get(0).pause();
        assertTrue(screens.waitUntil(() -> !XRoutes.isOnline(uid), 15000));
        screens.stack.get(0).resume();
        assertTrue(screens.waitUntil(() -> XRoutes.isOnline(uid), 15000));
        assertFalse(ruleTipShows());

        // Each case holds a mode, the seconds already played and the expected tip, or null for
        // none; for example 5400 s is 1.5 h, the weekday limit, while on a holiday it stays below
        // 10800 s, the 3 h limit.
        String[][] cases = {{"night", "0", "每日22时至次日8时不向未成年人提供游戏服务"}, {"weekday", "5400", "未成年人工作日每日游戏时间不得超过1.5小时"},
                {"holiday", "5400", null}, {"holiday", "10800", "未成年人节假日每日游戏时间不得超过3小时"}};
        for (String[] c : cases) {
            press("注销");
            // The mode sets which server flags are on; "weekday" turns both off.
            XRoutes.setNight(c[0].equals("night"));
            XRoutes.setHoliday(c[0].equals("holiday"));
            XRoutes.setOnlineSeconds(uid, Integer.parseInt(c[1]));
            login("player00001", "secret1");
            if (c[2] == null) {
                // With no tip expected, the test settles 1 s and then checks that none appeared.
                screens.settle(1000);
                assertFalse(c[0], ruleTipShows());
            } else {
                assertTrue(c[0], screens.waitUntil(this::ruleTipShows, 15000));
                assertEquals(c[2], ((TextView) screens.view(R.id.x_rn_tip_content)).getText().toString());
                ShadowDialog.getLatestDialog().dismiss(); // its button would end the process
            }
        }
    }

    @Test
    public void theRuleCheckAfterTheRealNamePanelAsksTheServerAgain() {
        // Night is on and the account has no ID number, so after the real-name panel closes the
        // night rule applies.
        XRoutes.setNight(true);
        XRoutes.addUser("player00001", null, "secret1", null);
        startGame();
        sendLogin("player00001", "secret1");
        click(R.id.x_realname_close); // no real name: the night rule applies
        assertTrue(screens.waitUntil(this::ruleTipShows, 15000));
        // Night is turned off before the panel is reopened; no tip afterwards shows that the rule
        // was fetched again, not reused.
        XRoutes.setNight(false);
        click(R.id.x_rn_verify);
        click(R.id.x_realname_close);
        screens.settle(1000);
        assertFalse(ruleTipShows());
    }

    /**
     * True while the rule tip's content view is on the top screen.
     */
    private boolean ruleTipShows() {
        return screens.view(R.id.x_rn_tip_content) != null;
    }

    @Test
    public void minorsPayLimitsByAge() {
        // {age, price in fen, paid this month in fen, the tip or null when the pay screen opens}
        Object[][] cases = {{7, 600, 0, "未满8周岁的用户不能充值"}, {14, 5100, 0, "8至16周岁用户单次充值不超过50元，每月累计不超过200元"},
                {14, 600, 19500, "8至16周岁用户单次充值不超过50元，每月累计不超过200元"}, {14, 5000, 15000, null},
                {17, 10100, 0, "16至18周岁用户单次充值不超过100元，每月累计不超过400元"}, {17, 600, 39500, "16至18周岁用户单次充值不超过100元，每月累计不超过400元"},
                {17, 10000, 30000, null}};
        // Night is off so that only the pay limits decide each case.
        XRoutes.setNight(false);
        startGame();
        for (Object[] c : cases) {
            // A unique name per case built from its numbers, for example "player146000" for {14,
            // 600, 0}.
            String name = "player" + c[0] + c[1] + c[2];
            String uid = XRoutes.addUser(name, null, "secret1", idOfAge((Integer) c[0]));
            // The amount already paid this month, in fen.
            XRoutes.setMonthPay(uid, (Integer) c[2]);
            login(name, "secret1");
            // Cleared so that each case's pay events are the only ones found.
            XGameActivity.events.clear();
            PayOrder order = new PayOrder();
            order.setProductID("x_gem");
            order.setProductName("钻石");
            order.setProductDesc("钻石");
            order.setPrice((Integer) c[1]);
            XPlatform.getInstance().pay(game, order, new ISDKPayListener() {
                @Override public void onSuccess(String info) { XGameActivity.events.add("pay.onSuccess"); }
                @Override public void onFailed(int code) { XGameActivity.events.add("pay.onFailed " + code); }
            });
            // Message such as "14/600/19500" to tell failing cases apart.
            String what = c[0] + "/" + c[1] + "/" + c[2];
            // Allowed cases open the pay screen and cancel with code 2; for example 14/5000/15000
            // is 50 yuan at once and 200 yuan in the month, both within limit, while 14/600/19500
            // reaches 201 yuan and is refused.
            if (c[3] == null) {
                assertTrue(what, screens.waitUntil(() -> screens.top(SimplePayActivity.class) != null, 15000));
                click(R.id.x_p_pay_back2);
                waitFor("pay.onFailed 2");
            } else {
                // A refused pay fails with code 1 and shows the tip, which is closed with its OK
                // button.
                waitFor("pay.onFailed 1");
                assertEquals(what, c[3], ((TextView) waitForView(R.id.x_rn_tip_content)).getText().toString());
                click(R.id.x_rn_ok);
            }
            // Logs out so that the next case's new user can log in.
            press("注销");
        }
    }
}
