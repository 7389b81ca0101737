/*
 * Exercises the SDK's account flows through the example game: init with its update offer, an
 * offline start, name and phone registration, password reset, remembered-account auto login,
 * visitor login and upgrade, logout, role submission and real-name checks. Each test seeds server
 * state through XRoutes, drives the screens with the base class helpers press, click and type,
 * then checks the listener event strings collected in XGameActivity.events or what XRoutes
 * recorded. The base class clears the SDK singletons after every test, and restartGame does the
 * same mid-test, so anything that survives a restart was stored on the device.
 */
package com.xxx;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.xgame.XGameActivity;
import com.linking.android.sdk.R;
import com.xxx.sdk.XConfig;
import com.xxx.sdk.XPlatform;
import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.activities.VisitorActivity;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.widgets.AutoLoginDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import stubserver.XRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init, login and registration, auto login, visitor, logout, role data and real name. */
public class XAccountTest extends XTestBase {
    /**
     * The phone number for binding, registration, reset and upgrade; XRoutes.smsCode and
     * XRoutes.userId are looked up by it.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void initOffersTheUpdateAndFailsWithAnEmptyAppId() {
        // Seeds an update offer with the arguments 99 and false; the check below only needs the
        // confirm text to contain "1.99".
        XRoutes.setUpdate(99, false);
        startGame();
        assertTrue(((TextView) waitForView(R.id.x_confirm_content)).getText().toString().contains("1.99"));
        // Kept so the second start can be shown to open a new dialog rather than leave this same
        // instance as the latest.
        Dialog offer = ShadowDialog.getLatestDialog();
        game.finish(); // left with the offer open: the next start offers it again
        screens.settle(500);
        startGame();
        assertTrue(screens.waitUntil(() -> ShadowDialog.getLatestDialog() != offer, 15000));

        // waitFor matches any recorded event that starts with its text, so old events are cleared
        // before the failing init is awaited.
        XGameActivity.events.clear();
        // Calls init directly with an empty first XConfig argument, the app id, and the example's
        // key and listener; the expected failure code is 4.
        XPlatform.getInstance().init(game, new XConfig("", XGameActivity.APP_KEY, false), game.initListener, () -> { }, null);
        waitFor("init.onFailed 4");
    }

    @Test
    public void aLoginAfterAnOfflineStartRunsInitAgain() {
        // The active network info is saved before it is nulled so that it can be restored once the
        // offline init has failed.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        net.setActiveNetworkInfo(null);
        // Launched directly, because startGame would wait for init.onSuccess, which an offline
        // start never sends.
        game = screens.launch(XGameActivity.class);
        waitFor("init.onFailed 4");
        net.setActiveNetworkInfo(online);
        // With the network back, pressing login has to run init again, seen as init.onSuccess,
        // before the login page shows.
        press("登录");
        waitFor("init.onSuccess");
        waitForView(R.id.x_login_faststart); // visitors are allowed by the server's config only
    }

    @Test
    public void nameRegistrationChecksLengthsThenBindsAPhone() {
        startGame();
        press("登录");
        click(R.id.x_login_register);
        type(R.id.x_register_name, "player0001");
        type(R.id.x_register_pwd, "secret1");
        click(R.id.x_register_user_go);
        // "player0001" has 10 characters, one short of the required 11, so the name is refused.
        waitForToast("账号须为11位");
        type(R.id.x_register_name, "player00001");
        type(R.id.x_register_pwd, "short");
        click(R.id.x_register_user_go);
        // "short" has 5 characters, below the range of 6 to 20.
        waitForToast("密码须为6到20位");
        // Neither refused attempt may have created the account on the server.
        assertNull(XRoutes.userId("player00001"));

        type(R.id.x_register_pwd, "secret1");
        click(R.id.x_register_user_go);
        type(R.id.x_bindphone_phonenum, PHONE);
        click(R.id.x_bind_phone_send);
        // The SMS code is made on the server side, so the test polls XRoutes until a code exists
        // for the phone and then types it.
        assertTrue(screens.waitUntil(() -> XRoutes.smsCode(PHONE) != null, 15000));
        type(R.id.x_bind_phone_code, XRoutes.smsCode(PHONE));
        click(R.id.x_bindphone_go);
        waitForToast("绑定成功");
        // Closing the real-name panel lets the login finish without a real name.
        click(R.id.x_realname_close);
        String uid = XRoutes.userId("player00001");
        // Binding makes the phone number resolve to the same user id as the account name.
        assertEquals(uid, XRoutes.userId(PHONE));
        // The event reads "login.onSuccess <uid> <name> visitor=<flag>".
        assertEquals("login.onSuccess " + uid + " player00001 visitor=false", waitFor("login.onSuccess"));
    }

    @Test
    public void phoneRegistrationRefusesAWrongSmsCode() {
        startGame();
        press("登录");
        click(R.id.x_login_register);
        click(R.id.x_register_user_jump);
        type(R.id.x_register_phone_number, PHONE);
        click(R.id.x_register_phone_send);
        assertTrue(screens.waitUntil(() -> XRoutes.smsCode(PHONE) != null, 15000));
        String code = XRoutes.smsCode(PHONE);
        // Picks a code that surely differs from the real one: "111111" if the sent code happens to
        // be "000000", otherwise "000000".
        type(R.id.x_register_phone_code, code.equals("000000") ? "111111" : "000000");
        type(R.id.x_register_phone_pwd, "secret1");
        click(R.id.x_register_phone_go);
        waitForToast("验证码错误");
        // The refused code must not have created an account for the phone.
        assertNull(XRoutes.userId(PHONE));

        type(R.id.x_register_phone_code, code);
        type(R.id.x_register_phone_pwd, "secret1");
        click(R.id.x_register_phone_go);
        click(R.id.x_realname_close);
        assertEquals("login.onSuccess " + XRoutes.userId(PHONE) + " " + PHONE + " visitor=false", waitFor("login.onSuccess"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheWrongOneRefused() {
        // addUser takes name, phone, password and ID number and returns the new user id;
        // idOfAge(30) makes the account an adult with a real name.
        String uid = XRoutes.addUser("player00001", PHONE, "oldpass1", idOfAge(30));
        startGame();
        press("登录");
        type(R.id.x_login_username, "player00001");
        type(R.id.x_login_userpwd, "wrongpass");
        click(R.id.x_login_go);
        // A wrong password fails with code 3 and the server's message.
        waitFor("login.onFailed 3 账号或密码错误");

        click(R.id.x_login_findpwd);
        click(R.id.x_findpwd_phonefind);
        type(R.id.x_findpwd_phone_num, PHONE);
        click(R.id.x_findpwd_phoneone_go);
        assertTrue(screens.waitUntil(() -> XRoutes.smsCode(PHONE) != null, 15000));
        type(R.id.x_findpwd_phone_code, XRoutes.smsCode(PHONE));
        type(R.id.x_findpwd_phone_pwd, "newpass1");
        click(R.id.x_findpwd_phonetwo_go);
        waitForToast("密码已重置，请重新登录");

        // Logs in by phone this time, yet the event still reports the account name player00001.
        type(R.id.x_login_username, PHONE);
        type(R.id.x_login_userpwd, "newpass1");
        screens.settle(2000); // the login page drops a second attempt within 2 s
        click(R.id.x_login_go);
        assertEquals("login.onSuccess " + uid + " player00001 visitor=false", waitFor("login.onSuccess"));
    }

    @Test
    public void rememberedAccountLogsInAutomaticallyWithTheRefreshedToken() throws Exception {
        XRoutes.setTokenSeconds(603); // refreshed 10 minutes before it ends: after 3 s
        String uid = XRoutes.addUser("player00001", null, "secret1", idOfAge(30));
        startGame();
        login("player00001", "secret1");
        // The token of the login that just finished, compared below with the stored one.
        String token = DataManager.getInstance().getCurrLoginedUser().getToken();
        // The stored last-logined user only gets a different token once the refresh has been
        // written to the device.
        assertTrue("token not refreshed", screens.waitUntil(() -> !token.equals(DataManager.getInstance().getLastLoginedUser(game).getToken()), 15000));

        // After the restart only device storage is left, so the auto login below has to use the
        // stored, refreshed user.
        restartGame();
        press("登录");
        // The auto-login dialog shows the remembered name and completes the login without the
        // login page; the next assertion checks that no LoginActivity is on top.
        assertEquals("player00001", ((TextView) waitForView(R.id.x_autologin_username)).getText().toString());
        assertEquals("login.onSuccess " + uid + " player00001 visitor=false", waitFor("login.onSuccess"));
        assertNull(screens.top(LoginActivity.class));

        restartGame();
        press("登录");
        // Changing the account from the auto-login dialog opens the login page instead of logging
        // in.
        click(R.id.x_autologin_changeuser);
        waitForScreen(LoginActivity.class);
        // The name field is emptied so that only the choice from the list can fill it.
        type(R.id.x_login_username, "");
        click(R.id.x_login_accountlist_img);
        press("player00001"); // the remembered accounts
        assertEquals("player00001", ((TextView) waitForView(R.id.x_login_username)).getText().toString());
        assertEquals("secret1", ((TextView) waitForView(R.id.x_login_userpwd)).getText().toString());
        // Choosing a remembered account fills name and password but must not log in.
        assertTrue(XGameActivity.events.stream().noneMatch(e -> e.startsWith("login.")));

        click(R.id.x_login_accountlist_img);
        screens.stack.get(screens.stack.size() - 1).recreate(); // e.g. a new locale: the list is rebuilt without its accounts
        screens.settle(500);
        // After the recreate the account list view is no longer shown.
        assertNull(screens.view(R.id.x_userlist));
    }

    @Test
    public void autoLoginDialogClosesWithoutAUserAndSwitchingStopsItsLogin() {
        XRoutes.addUser("player00001", null, "secret1", idOfAge(30));
        startGame();
        login("player00001", "secret1");
        // After logout the last-logined user stays stored; it is handed to the dialog further
        // down.
        press("注销");

        AutoLoginDialog empty = new AutoLoginDialog(); // as the system rebuilds it
        empty.show(game.getFragmentManager(), "AutoLoginDialog");
        waitForView(R.id.x_autologin_username);
        // A touch down at (1,1) on a dialog that has no user must close it, so the name view is
        // expected to disappear.
        empty.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(screens.waitUntil(() -> screens.view(R.id.x_autologin_username) == null, 15000));

        AutoLoginDialog dialog = new AutoLoginDialog(); // no change-account listener
        dialog.setUser(DataManager.getInstance().getLastLoginedUser(game));
        dialog.show(game.getFragmentManager(), "AutoLoginDialog");
        // Changing the account with no listener set must still stop the dialog's login: after 2 s
        // no user is logged in.
        click(R.id.x_autologin_changeuser);
        screens.settle(2000);
        assertNull(DataManager.getInstance().getCurrLoginedUser());
    }

    /** The player leaves the game and starts it again: a new process keeps only what the device stored. */
    private void restartGame() throws Exception {
        game.finish();
        screens.settle(500);
        // resetSdk clears the SDK's static fields but not what is stored on the device.
        resetSdk();
        XGameActivity.events.clear();
        // The same Application object is reused, so its SDK setup is run again by hand before the
        // game starts.
        XPlatform.getInstance().onApplicationCreate(game.getApplication());
        startGame();
    }

    @Test
    public void visitorLogsInAndUpgradesWithAPhone() {
        startGame();
        press("登录");
        // The fast-start button logs in as a visitor, which the event marks with visitor=true.
        click(R.id.x_login_faststart);
        String visitor = waitFor("login.onSuccess");
        assertTrue(visitor, visitor.endsWith("visitor=true"));
        // The user id is the second space-separated word of the event.
        String uid = visitor.split(" ")[1];

        press("游客升级");
        waitForScreen(VisitorActivity.class);
        click(R.id.x_visitor_upgrade);
        type(R.id.x_upgrade_phone_number, PHONE);
        click(R.id.x_upgrade_phone_send);
        assertTrue(screens.waitUntil(() -> XRoutes.smsCode(PHONE) != null, 15000));
        type(R.id.x_upgrade_phone_code, XRoutes.smsCode(PHONE));
        type(R.id.x_upgrade_phone_pwd, "secret1");
        click(R.id.x_upgrade_phone_go);
        // The upgrade keeps the visitor's user id; the phone then resolves to it and the current
        // user is no longer a visitor.
        assertEquals("upgrade.onSuccess " + uid + " " + PHONE, waitFor("upgrade.onSuccess"));
        assertEquals(uid, XRoutes.userId(PHONE));
        assertFalse(DataManager.getInstance().isCurrVisitor());
    }

    @Test
    public void aVisitorAfterARealNamedLoginHasNoRealName() {
        XRoutes.setNight(false);
        XRoutes.addUser("player00001", null, "secret1", idOfAge(30));
        startGame();
        login("player00001", "secret1");
        // Pressing login while a real-named user is logged in opens the login page, from which
        // fast start switches to a visitor.
        press("登录");
        click(R.id.x_login_faststart);
        assertTrue(screens.waitUntil(() -> DataManager.getInstance().isCurrVisitor(), 15000));
        press("实名查询");
        // The visitor's real-name query must report false and age 0, not the earlier account's
        // values.
        waitFor("realName.onSuccess false 0");
    }

    @Test
    public void logoutAndSwitchAccountReachTheLogoutListener() {
        XRoutes.addUser("player00001", null, "secret1", idOfAge(30));
        startGame();
        login("player00001", "secret1");
        press("注销");
        // Logout reaches the game's logout listener and leaves no current user.
        waitFor("logout.onLogout");
        assertNull(DataManager.getInstance().getCurrLoginedUser());

        login("player00001", "secret1");
        // Cleared so that the wait below can only match a logout caused by switching the account.
        XGameActivity.events.clear();
        press("切换账号");
        waitFor("logout.onLogout");
        // Switching the account also opens the login page again.
        waitForScreen(LoginActivity.class);
    }

    @Test
    public void submitGameDataNeedsALoginAndRecordsTheRole() {
        String uid = XRoutes.addUser("player00001", null, "secret1", idOfAge(30));
        startGame();
        press("提交数据");
        // Before any login, submitting role data fails with code 2.
        waitFor("submit.onFailed 2");
        login("player00001", "secret1");
        press("提交数据");
        waitFor("submit.onSuccess");
        // The server records the role the game's button sends, named "勇者" with opType "2".
        assertEquals("勇者", XRoutes.roles(uid).get(0).get("roleName"));
        assertEquals("2", XRoutes.roles(uid).get(0).get("opType"));
    }

    @Test
    public void realNamePanelAndQuery() {
        XRoutes.setNight(false);
        // No ID number, so the login shows the real-name panel; sendLogin is used because login
        // would wait for onSuccess before the panel is closed.
        XRoutes.addUser("player00001", null, "secret1", null);
        startGame();
        sendLogin("player00001", "secret1");
        click(R.id.x_realname_close); // the login goes on without a real name
        waitFor("login.onSuccess");
        press("实名查询");
        waitFor("realName.onSuccess false 0");

        press("实名认证");
        type(R.id.x_realname_name, "张三");
        // This hand-written ID number is expected to be refused.
        type(R.id.x_realname_identify, "110101199001011230");
        click(R.id.x_realname_go);
        waitFor("realName.onFailed");

        // Cleared so that the count at the end sees only the events from the successful
        // verification.
        XGameActivity.events.clear();
        press("实名认证");
        type(R.id.x_realname_name, "张三");
        type(R.id.x_realname_identify, idOfAge(14));
        click(R.id.x_realname_go);
        waitFor("realName.onSuccess true 14");
        press("实名查询");
        // Two identical events, one from the verification and one from the query that follows it.
        assertEquals(2, XGameActivity.events.stream().filter("realName.onSuccess true 14"::equals).count());
    }
}
