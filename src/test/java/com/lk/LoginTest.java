/*
 * Drives the SDK's login flows from the game activity. Each test starts the game and presses game
 * buttons, then waits for the SDK's dialogs and fills their fields. It checks the callbacks
 * recorded in GameActivity.events and the account AccountManager holds. SMS codes are read from
 * the stub server in LkRoutes, not from the UI. The @After hook cancels the SDK's SSO timer task
 * after every test.
 */
package com.lk;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.ExampleSupport;
import com.example.lkgame.GameActivity;
import com.linking.android.sdk.R;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.ui.AutoLoginDialog;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ui.RestartLoginDialog;
import com.lk.sdk.ui.RetryDialog;
import com.lk.sdk.ut.LinkingPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.LkRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login page, auto login, third-party login, logout, and the login page's error paths. */
public class LoginTest extends LkTestBase {
    /**
     * Used wherever a test completes real-name verification or registers a user; the first test
     * checks it ends up as the login account's id card.
     */
    static final String ADULT_ID = "11010519491231002X";

    /**
     * JUnit runs this after each test, passed or failed; the second-start test also cancels the
     * same task itself before rebuilding the SDK.
     */
    @After
    public void stopTokenCheck() {
        LinkingSDK.getInstance().cancelTimerTaskSSO();
    }

    @Test
    public void newNumberLogsInWithSmsCodeAndPasswordThenLogsOutAndBackInWithPassword() {
        startGame();
        press("登录");
        LoginDialog login = waitForDialog(LoginDialog.class);
        type(login, R.id.lk_et_phone_login_dialog, "13800000001");
        click(login, R.id.tv_code_send);
        // For a number the server does not know, the password row appears only after a code is
        // sent, so the test waits up to ten seconds before typing into it.
        assertTrue(ExampleSupport.waitUntil(() -> login.findViewById(R.id.ll_pwd_input).getVisibility() == View.VISIBLE, 10000));
        // The code comes from the stub server's record for this phone, standing in for the
        // delivered SMS.
        type(login, R.id.lk_et_code_login_dialog, LkRoutes.smsCode("13800000001"));
        type(login, R.id.lk_et_phone_pwd_login_dialog, "pw-123");
        click(login, R.id.btn_login_phone);
        // a login without id_card asks for the real name before onAuthFinished
        RealNameDialog realName = waitForDialog(RealNameDialog.class);
        assertFalse(login.isShowing());
        // The floating drag button is already shown here, before real-name verification has
        // finished.
        assertEquals(View.VISIBLE, LinkingSDK.getInstance().m_dragBtn.getVisibility());
        // The saved account's id is kept so both later logins can be checked to return the same
        // user.
        String id = AccountManager.loadAccount().getId();
        fillRealName(realName, "张三", ADULT_ID);
        waitFor("onAuthFinished 0");
        assertEquals(id, AccountManager.loginAccount().getId());
        assertEquals(ADULT_ID, AccountManager.loginAccount().getId_card());

        press("注销");
        waitFor("onDeauthFinished 0");
        // Logout removes both the drag button and the saved account, so the next login has to go
        // through the login page.
        assertNull(LinkingSDK.getInstance().m_dragBtn);
        assertNull(AccountManager.loadAccount());

        // Clearing the recorded events makes the next waitFor match a new onAuthFinished, not the
        // one from the first login.
        GameActivity.events.clear();
        press("登录");
        LoginDialog again = waitForDialog(LoginDialog.class);
        ((CheckBox) again.findViewById(R.id.lk_cb_pwd_code_check)).setChecked(true);
        // With the password/code box ticked, the code field takes the password set at sign-up; no
        // phone is typed, so the page relies on the number it already holds.
        type(again, R.id.lk_et_code_login_dialog, "pw-123");
        click(again, R.id.btn_login_phone);
        waitFor("onAuthFinished 0");
        assertEquals(id, AccountManager.loginAccount().getId());
    }

    @Test
    public void loginPageRefusesEmptyPhoneUntickedAgreementAndWrongCode() {
        startGame();
        press("登录");
        LoginDialog login = waitForDialog(LoginDialog.class);
        // Sending a code with an empty phone field is refused with a toast and no request.
        click(login, R.id.tv_code_send);
        assertEquals("请输入正确的手机号", toast());

        type(login, R.id.lk_et_phone_login_dialog, "13800000002");
        type(login, R.id.lk_et_code_login_dialog, "123456");
        ((CheckBox) login.findViewById(R.id.checkBoxRegister)).setChecked(false);
        // With the agreement unticked, the login button only shows the agreement toast.
        click(login, R.id.btn_login_phone);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lk_login_checkd_agreement), toast());

        ((CheckBox) login.findViewById(R.id.checkBoxRegister)).setChecked(true);
        click(login, R.id.tv_code_send);
        // Waits until the stub has recorded a code for this phone, so the wrong code below can be
        // picked against it.
        assertTrue(ExampleSupport.waitUntil(() -> LkRoutes.smsCode("13800000002") != null, 10000));
        String code = LkRoutes.smsCode("13800000002");
        // Always differs from the real code: 000000 is typed unless that is the real code, in
        // which case 111111 is typed.
        type(login, R.id.lk_et_code_login_dialog, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login_phone);
        assertTrue(ExampleSupport.waitUntil(() -> "验证码错误或已失效".equals(toast()), 10000));
        assertTrue(login.isShowing());
        // A rejected code leaves the page open, fires no auth callback and saves no account.
        assertFalse(GameActivity.events.toString().contains("onAuthFinished"));
        assertNull(AccountManager.loadAccount());
    }

    @Test
    public void agreementLinkWithoutAnAuthConfigKeepsTheLoginPage() {
        startGame();
        // Clearing auth_config before the page opens leaves the agreement links without configured
        // targets.
        LinkingPreferencesUtil.single().getSettingInfo().setAuth_config(null);
        press("登录");
        LoginDialog login = waitForDialog(LoginDialog.class);
        TextView agreement = login.findViewById(R.id.com_fireflygames_text_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The second clickable span in the agreement text is clicked; the assertion checks the
        // login page stays open.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(agreement);
        assertTrue(login.isShowing());
    }

    @Test
    public void restartLoginDialogShowsOnTheLiveActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // The singleton is first created against an activity that is then destroyed, and later
        // asked for with a live one.
        RestartLoginDialog.getInstance(first.get());
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        RestartLoginDialog restart = RestartLoginDialog.getInstance(second);
        restart.show();
        // The shown dialog must wrap the second activity, so getInstance has to move to the live
        // activity and not keep the destroyed one.
        assertSame(second, ((ContextWrapper) restart.getContext()).getBaseContext());
    }

    @Test
    public void loginBeforeInitIsReplayedAfterInit() {
        // The stub answers the config request with "busy", so init fails and a RetryDialog
        // appears; the login press happens while init is still pending.
        LkRoutes.setConfigBody("busy");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        RetryDialog retry = waitForDialog(RetryDialog.class);
        press("登录");
        // Normal config is restored before retrying, so the retry succeeds and the queued login
        // then opens the login page.
        LkRoutes.setConfigBody(null);
        retry.findViewById(R.id.dialog_retry_ok).performClick();
        waitFor("onInitFinished 0");
        assertTrue(waitForDialog(LoginDialog.class).isShowing());
    }

    @Test
    public void savedAccountLogsInAutomaticallyOnTheNextStartAndSwitchAccountOpensLoginPage() throws Exception {
        startGame();
        String id = register("13800000003", "pw-3", ADULT_ID);
        press("登录");
        LoginDialog login = waitForDialog(LoginDialog.class);
        loginWithPassword(login, "13800000003", "pw-3");
        waitFor("onAuthFinished 0");

        // the next start: a new process (a new SDK, no account in memory) finds the saved account
        LinkingSDK.getInstance().cancelTimerTaskSSO();
        DialogStackManager.getInstance().finishAllDialog();
        for (Class<?> c : new Class<?>[]{LinkingSDK.class, AccountManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c || f.getType() == User.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        GameActivity.events.clear();
        // The fresh SDK is initialised with the application, as on a cold start, before the game
        // activity is created again.
        LinkingSDK.getInstance().initApplication(RuntimeEnvironment.getApplication());
        startGame();
        press("登录");
        AutoLoginDialog auto = waitForDialog(AutoLoginDialog.class);
        // Advances the main looper by 2.6 seconds so the auto-login dialog goes on by itself,
        // without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        waitFor("onAuthFinished 0");
        assertFalse(auto.isShowing());
        assertEquals(id, AccountManager.loginAccount().getId());

        // A second press opens the auto-login dialog again; its switch button closes it and opens
        // the login page instead.
        press("登录");
        AutoLoginDialog second = waitForDialog(AutoLoginDialog.class);
        click(second, R.id.lk_btn_switch_auto_login_dialog);
        LoginDialog login2 = waitForDialog(LoginDialog.class);
        assertFalse(second.isShowing());
        // the login page remembers the phone and logs in with its saved token
        GameActivity.events.clear();
        click(login2, R.id.btn_login_phone);
        waitFor("onAuthFinished 0");
        assertFalse(login2.isShowing());
    }

    @Test
    public void thirdPartyLoginSavesTheAccountAndAsksForTheRealName() {
        startGame();
        // The stub's third-party login returns third_id player-1; the account is saved and the
        // drag button shown while the real-name dialog is still open.
        press("第三方登录");
        waitForDialog(RealNameDialog.class);
        User user = AccountManager.loginAccount();
        assertEquals("player-1", user.getThird_id());
        assertEquals(View.VISIBLE, LinkingSDK.getInstance().m_dragBtn.getVisibility());
    }
}
