/*
 * Drives the periodic token check that a login schedules without waiting for its timer. tokenCheck
 * reads the scheduled TimerTask out of BasSDK's private mTimerTask field by reflection, and tick
 * runs that task once on the test thread. Each test first logs in, as a guest or with a registered
 * phone, and then changes server state through a second login or the stub server's LkRoutes. It
 * then ticks and waits for the callbacks and dialogs that follow. stopTokenCheck cancels the task
 * after every test, so a schedule left by one test cannot fire into the next.
 */
package com.lk;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.ExampleSupport;
import com.linking.android.sdk.R;
import com.lk.common.BasSDK;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ui.RestartLoginDialog;
import com.lk.sdk.ut.AndroidHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimerTask;

import stubserver.LkRoutes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The token check the login starts (timerTaskSSO → check_token): kick-out and anti-addiction. */
public class TokenCheckTest extends LkTestBase {
    /**
     * ID number the remind test registers with. The text expected for this account mentions 90
     * minutes, unlike the guest's 60-minute addiction notice.
     */
    static final String MINOR_ID = "110105201501010017";

    @After
    public void stopTokenCheck() {
        LinkingSDK.getInstance().cancelTimerTaskSSO();
    }

    /** The token check the login scheduled (one tick every check_time s). */
    private static TimerTask tokenCheck() throws Exception {
        // The field is looked up on BasSDK, the class that declares it, because getDeclaredField
        // does not see fields that LinkingSDK inherits. A null result means nothing is scheduled,
        // which is what the kick-out test expects after the logout.
        Field f = BasSDK.class.getDeclaredField("mTimerTask");
        f.setAccessible(true);
        return (TimerTask) f.get(LinkingSDK.getInstance());
    }

    /** Runs one tick of the token check now. */
    private static void tick() throws Exception {
        // Fails with a readable message instead of a NullPointerException when no login scheduled
        // the check. run() executes the tick synchronously, so the tests only wait for the UI work
        // it posts.
        assertNotNull("no token check scheduled", tokenCheck());
        tokenCheck().run();
    }

    @Test
    public void loginOnAnotherDeviceLogsOutAndRestartLoginOpensTheLoginPage() throws Exception {
        guest();
        // the same guest logs in on another device: the server gives it a new token
        post("/login/direct_login", "{\"device_id\":\"" + AndroidHelper.getDeviceId() + "\"}", null);
        // The tick sends the token this client still holds. The assertions below expect the logout
        // callback, no logged-in account and the check unscheduled, in that order.
        tick();
        waitFor("onDeauthFinished 0");
        assertNull(AccountManager.loginAccount());
        assertNull(tokenCheck());
        RestartLoginDialog restart = waitForDialog(RestartLoginDialog.class);
        click(restart, R.id.tv_restart_login);
        assertTrue(waitForDialog(LoginDialog.class).isShowing());
    }

    @Test
    public void guestPastSixtyMinutesGetsTheAddictionDialogWhoseButtonOpensRealName() throws Exception {
        guest();
        // Adds 3600 s of online time for the guest's id on the stub server, so the reply to the
        // next tick is expected to carry the 60-minute notice.
        LkRoutes.addOnlineTime(AccountManager.loginAccount().getId(), 3600);
        tick();
        // The notice is recognised by its content view rather than its dialog class, polling the
        // latest dialog for up to 10 s.
        assertTrue(ExampleSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_retry_notice_content) != null, 10000));
        Dialog addiction = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) addiction.findViewById(R.id.dialog_retry_notice_content)).getText().toString().contains("60分钟"));
        click(addiction, R.id.dialog_retry_ok);
        assertTrue(waitForDialog(RealNameDialog.class).isShowing());
    }

    @Test
    public void minorGetsTheRemindAtSixtyMinutesOnline() throws Exception {
        // Pins the stub server's clock to 10:00 today, so the outcome does not depend on the hour
        // at which the test runs.
        LkRoutes.setNow(LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        startGame();
        String id = register("13700000001", "pw-7", MINOR_ID);
        press("登录");
        LoginDialog login = waitForDialog(LoginDialog.class);
        type(login, R.id.lk_et_phone_login_dialog, "13700000001");
        ((CheckBox) login.findViewById(R.id.lk_cb_pwd_code_check)).setChecked(true);
        // With the checkbox above set, the registered password goes into the code field and is
        // used for the phone login.
        type(login, R.id.lk_et_code_login_dialog, "pw-7");
        click(login, R.id.btn_login_phone);
        waitFor("onAuthFinished 0");
        // each tick reports check_time (30 s); this one brings today's online time to 60 minutes
        LkRoutes.addOnlineTime(id, 3600 - 30);
        // 3600 − 30 s already stored, plus the 30 s this tick reports, gives 3600 s, which is 60
        // minutes.
        tick();
        assertTrue(ExampleSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_retry_notice_content) != null, 10000));
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_retry_notice_content)).getText().toString();
        assertTrue(text, text.contains("90分钟") && text.contains("目前在线60分钟"));
    }
}
