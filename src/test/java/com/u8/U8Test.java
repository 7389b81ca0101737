/*
 * Runs the U8 host game under Robolectric with U8GameApplication and drives it only through its
 * buttons. Results are checked from the strings it appends to U8GameActivity.events and from the
 * logs the stub server received. Before each test the stub server starts and its routes and the
 * event list are reset. After each test the dialogs are closed and static singletons of the LK, X
 * and U8 SDKs are cleared, so the next Application builds them again. Activities the SDKs start
 * are created from the intents Robolectric recorded. WeChat pay and share results are sent to
 * LinkingSDK's uiHandler in the form the host's entry activities post them.
 */
package com.u8;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.ExampleSupport;
import com.example.u8game.U8GameActivity;
import com.example.u8game.U8GameApplication;
import com.linking.android.sdk.R;
import com.lk.LkTestBase;
import com.lk.common.model.LKResult;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.ui.PayDialog;
import com.u8.sdk.ad.toutiao.SplashAdActivity;
import com.u8.sdk.ad.toutiao.ToutiaoAdSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.LkRoutes;
import stubserver.StubServer;
import stubserver.XRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The U8 host game loads the plug-ins by class name; results are read from U8GameActivity.events and the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = U8GameApplication.class)
public class U8Test {
    /**
     * Both LJSDK and XSDK report this event. startGame waits for the first occurrence, and the
     * login test waits for two.
     */
    private static final String INIT = "onResult 1 sdk init success";
    /**
     * The three permissions the splash asks for, matched one-to-one with the result array passed
     * in the refusal case.
     */
    private static final String[] SPLASH_PERMS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    private U8GameActivity game;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        LkRoutes.reset();
        XRoutes.reset();
        U8GameActivity.events.clear();
    }

    /** The SDKs and the host keep their state in singletons; the next test's Application starts them anew. */
    @After
    public void resetSingletons() throws Exception {
        // Open dialogs are finished before the statics are cleared, so none outlives its test.
        DialogStackManager.getInstance().finishAllDialog();
        LkTestBase.clearStatics(LkTestBase.LK_SINGLETONS);
        LkTestBase.clearStatics("com.xxx.sdk.XPlatform", "com.xxx.sdk.service.SdkManager", "com.xxx.sdk.service.DataManager",
                "com.xxx.sdk.service.LoginManager", "com.xxx.sdk.service.RealNameManager", "com.xxx.sdk.service.FloatWindowService",
                "com.xxx.sdk.utils.GlobalRequestFactory", "com.xxx.sdk.utils.GlobalTimer", "com.xxx.sdk.plugin.utils.GlobalRequestFactory",
                "com.xxx.sdk.pay.PayPlugin", "com.xxx.sdk.plugin.service.PayManager", "com.xxx.sdk.realname.URNRule",
                "com.u8.sdk.U8SDK", "com.u8.sdk.LJSDK", "com.u8.sdk.XSDK", "com.u8.sdk.plugin.U8Visitor",
                "com.u8.sdk.permission.U8Permission", "com.u8.sdk.ad.toutiao.ToutiaoAdSDK");
    }

    @Test
    public void xUserInitLoginAndRealName() throws Exception {
        // Granted before the game starts, so the SDK inits it runs see these permissions.
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startGame();
        // XSDK's init (after LJSDK's) reaches onResult 1 only once /x/user/init answers.
        waitFor(() -> U8GameActivity.events.stream().filter(INIT::equals).count() == 2, "two inits");
        // Before any login, the anti-addiction query answers 29 with 0.
        press("防沉迷查询");
        waitFor("onResult 29 0");

        press("登录");
        Activity login = launchStarted();
        // Fast start logs in as a visitor, which the isVisitor check below confirms.
        login.findViewById(R.id.x_login_faststart).performClick();
        waitFor(() -> last("onLoginResult") != null, "onLoginResult");
        // The login event carries a JSON user after its "onLoginResult " prefix.
        JSONObject user = new JSONObject(last("onLoginResult").substring("onLoginResult ".length()));
        assertFalse(user.optString("uid").isEmpty());
        assertFalse(user.optString("token").isEmpty());
        assertTrue(login.isFinishing());
        press("是否游客");
        waitFor("isVisitor true");

        press("实名认证");
        Activity realName = launchStarted();
        ((EditText) realName.findViewById(R.id.x_realname_name)).setText("张三");
        ((EditText) realName.findViewById(R.id.x_realname_identify)).setText("110105199003071239");
        // After the real-name submission, the expected result 29 carries the player's age.
        realName.findViewById(R.id.x_realname_go).performClick();
        // Whole years between the fixed birth date and today as Period counts them, so the
        // expected value follows the day the test runs.
        String age = String.valueOf(Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears());
        waitFor("onResult 29 " + age);
        // Clearing the events ensures the next wait can only match the new query's answer, not the
        // earlier real-name result.
        U8GameActivity.events.clear();
        press("防沉迷查询");
        waitFor("onResult 29 " + age);
    }

    @Test
    public void ljsdkPayReportsCanceledSuccessAndFailure() {
        startGame();
        // Closing the pay dialog: 33.
        press("LJ支付");
        // The pay dialog's cancel button is expected to produce code 33.
        waitForPayDialog().findViewById(R.id.jz_btn_cancel_pay_dialog).performClick();
        waitFor("onResult 33 sdk pay canceled");
        // The WeChat result as the host's WXPayEntryActivity posts it: errCode 0 is 10, -1 is 11.
        press("LJ支付");
        waitForPayDialog();
        // errCode 0 is sent as the third LKResult argument, the same way PayTest injects WeChat
        // success.
        wxPayResult(0);
        waitFor("onResult 10 sdk pay success");
        press("LJ支付");
        waitForPayDialog();
        wxPayResult(-1);
        waitFor("onResult 11 sdk pay failed");
    }

    @Test
    public void ljAdRewardPaysEachVideosItemOnce() {
        startGame();
        press("激励视频");
        // A plain rewarded video pays its item to the show listener.
        waitFor("reward.onReward gem 5");
        // The loaded ad is shown by the game from onLoaded; its reward is the loaded item, paid to the load listener alone.
        press("加载激励视频");
        // The loaded ad is shown from onLoaded without another press; only then is the reward
        // checked.
        waitFor("rewarded.onLoaded");
        waitFor("rewarded.onReward gold 10");
        // Still one show-listener reward: the loaded video did not pay that listener as well.
        assertEquals(1, U8GameActivity.events.stream().filter(e -> e.startsWith("reward.onReward")).count());
        // A video shown after a loaded one pays the show listener alone.
        press("激励视频");
        // Waits for a second show-listener reward while the load listener's count stays at one.
        waitFor(() -> U8GameActivity.events.stream().filter(e -> e.startsWith("reward.onReward")).count() == 2, "a second reward.onReward");
        assertEquals(1, U8GameActivity.events.stream().filter(e -> e.startsWith("rewarded.onReward")).count());
    }

    @Test
    public void ljActionRoleEventsAndPayUserReachTheLogUrl() throws Exception {
        startGame();
        press("进入游戏");
        press("升级");
        press("任务");
        // Each of the three presses sends one RoleInfo log carrying the same server, role id and
        // role name.
        waitFor(() -> logs("RoleInfo").size() == 3, "three RoleInfo logs");
        List<String> events = new ArrayList<>();
        for (JSONObject p : logs("RoleInfo")) {
            assertEquals("s1", p.getString("server_id"));
            assertEquals("role-1", p.getString("role_id"));
            assertEquals("勇者", p.getString("role_name"));
            // Each log is labelled by the field it carries. A log with neither enter_game nor
            // level falls into the stage branch, where opt gives "stage null" if that field is
            // also missing.
            events.add(p.has("enter_game") ? "enter_game " + p.get("enter_game") : p.has("level") ? "level " + p.get("level") : "stage " + p.opt("stage"));
        }
        // They arrive in any order.
        Collections.sort(events);
        // After sorting, the three labels are in a fixed order regardless of arrival order.
        assertEquals("[enter_game true, level 2, stage task-1]", events.toString());

        // GamePayUser marks the player as paying: the next ad log says so.
        press("付费用户");
        // The banner ad produces the Ad log checked below, which should carry pay_user 1.
        press("顶部横幅");
        waitFor(() -> !logs("Ad").isEmpty(), "an Ad log");
        assertEquals(1, logs("Ad").get(0).getInt("pay_user"));
    }

    @Test
    public void ljShareOpensTheSheetAndReportsTheWeChatResult() {
        startGame();
        press("分享");
        // The share sheet is a dialog that must be showing before results are injected.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The result as the host's WXEntryActivity posts it (message 183): 0 is 23, cancel and failure 24.
        shareResult(0);
        waitFor("onResult 23 sdk share success");
        shareResult(1);
        waitFor("onResult 24 sdk share canceled");
        shareResult(2);
        waitFor("onResult 24 sdk share failed");
    }

    @Test
    public void splashAdReportsItsCallbacks() {
        startGame();
        // Permissions refused: 57 and the splash finishes.
        press("开屏广告");
        // The splash activity is built from its recorded intent and then handed the permission
        // results directly.
        SplashAdActivity refused = (SplashAdActivity) launchStarted();
        // Each result is -1, PackageManager.PERMISSION_DENIED, one per requested permission.
        refused.onRequestPermissionsResult(1000024, SPLASH_PERMS, new int[]{-1, -1, -1});
        waitFor("splash.onFailed 57 permission request failed.");
        assertTrue(refused.isFinishing());

        // Granted: the ad loads and shows, a click reaches the listener, and it closes after its time.
        grant(SPLASH_PERMS);
        // With the permissions granted, the same press now leads to a loaded and shown ad.
        press("开屏广告");
        SplashAdActivity shown = (SplashAdActivity) launchStarted();
        waitFor("splash.onShow");
        assertTrue(U8GameActivity.events.contains("splash.onLoaded"));
        ViewGroup ad = (ViewGroup) ((ViewGroup) shown.findViewById(R.id.u8_toutiao_splash_container)).getChildAt(0);
        ad.getChildAt(0).performClick();
        waitFor("splash.onClicked");
        // Advances the main looper's clock by 3 s, so the ad's display time runs out without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("splash.onClosed");
        assertTrue(shown.isFinishing());

        // Skip ends it at once.
        press("开屏广告");
        // A third splash run, used to check the skip button.
        SplashAdActivity skipped = (SplashAdActivity) launchStarted();
        // The earlier onShow is still in the events, so the wait is for the second one.
        waitFor(() -> U8GameActivity.events.stream().filter("splash.onShow"::equals).count() == 2, "second onShow");
        ((ViewGroup) ((ViewGroup) skipped.findViewById(R.id.u8_toutiao_splash_container)).getChildAt(0)).getChildAt(1).performClick();
        // Child 1 of the ad view is clicked, where the earlier run clicked child 0 for the ad
        // itself.
        waitFor("splash.onSkip");
        assertTrue(skipped.isFinishing());

        // No ad slot: 56.
        ToutiaoAdSDK.getInstance().showSplashAd(game, "", game.splashListener);
        // The splash activity is still started with an empty slot, so it must be built before it
        // can report 56.
        launchStarted();
        waitFor(() -> last("splash.onFailed 56") != null, "splash.onFailed 56");
    }

    private void startGame() {
        // Builds the host activity through setup and waits for the first init event.
        game = Robolectric.buildActivity(U8GameActivity.class).setup().get();
        waitFor(INIT);
    }

    private static void grant(String... permissions) {
        // Grants the permissions on the shadow Application, so later permission checks in any
        // activity see them.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Presses the game's button with this text. */
    private void press(String label) {
        // Only direct children of game.buttons are searched, and the first button whose text
        // matches is clicked. A missing label fails the test.
        for (int i = 0; i < game.buttons.getChildCount(); i++) {
            View v = game.buttons.getChildAt(i);
            if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Creates and shows the activity the SDK started last, as Android would. */
    private Activity launchStarted() {
        // Robolectric records started activities without running them. This takes the next
        // recorded intent, loads its component class by name and builds it through create, start
        // and resume.
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private PayDialog waitForPayDialog() {
        // Waits until the latest dialog is a showing PayDialog, then returns that dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing(), "PayDialog");
        return (PayDialog) ShadowDialog.getLatestDialog();
    }

    private static void wxPayResult(int errCode) {
        // The WeChat errCode goes in LKResult's third argument, posted as the REQ_CODE_WXPAY
        // message.
        LinkingSDK sdk = LinkingSDK.getInstance();
        sdk.uiHandler.sendMessage(sdk.uiHandler.obtainMessage(Constant.REQ_CODE_WXPAY, new LKResult(0, null, errCode)));
    }

    private static void shareResult(int response) {
        // The share response goes in LKResult's first argument, posted as the REQ_CODE_SHARE
        // message.
        LinkingSDK sdk = LinkingSDK.getInstance();
        sdk.uiHandler.sendMessage(sdk.uiHandler.obtainMessage(Constant.REQ_CODE_SHARE, new LKResult(response, null, null)));
    }

    /** The "param" objects of the logs of this type the server received, oldest first. */
    private static List<JSONObject> logs(String type) {
        // Keeps the param object of each server log whose tp equals type. A body that is not JSON
        // or has no param fails the test with that body.
        List<JSONObject> params = new ArrayList<>();
        for (String body : LkRoutes.logs()) {
            try {
                JSONObject log = new JSONObject(body);
                if (type.equals(log.optString("tp"))) params.add(log.getJSONObject("param"));
            } catch (Exception e) {
                throw new AssertionError(body, e);
            }
        }
        return params;
    }

    /** The last event starting with this prefix, or null. */
    private static String last(String prefix) {
        // Scans every event and keeps overwriting the match, so the latest one wins.
        String found = null;
        for (String e : U8GameActivity.events) if (e.startsWith(prefix)) found = e;
        return found;
    }

    private static void waitFor(String event) {
        // Exact match against the whole event string.
        waitFor(() -> U8GameActivity.events.contains(event), event);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition, String what) {
        // Polls for up to 15 s. On failure the message includes what was awaited and every event
        // recorded so far.
        assertTrue("no " + what + " in " + U8GameActivity.events, ExampleSupport.waitUntil(condition, 15000));
    }
}
