package com.lk;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ExampleSupport;
import com.example.lkgame.GameActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linking.android.sdk.R;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.ui.AutoLoginDialog;
import com.lk.sdk.ui.GuestLoginDialog;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ui.RetryDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import stubserver.LkRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L2 login page, L4 auto login, L6 third-party login, L7 logout, and the login page's error paths. */
public class LoginTest extends LkTestBase {
    static final String ADULT_ID = "11010519491231002X";

    @After
    public void stopTokenCheck() {
        LinkingSDK.getInstance().cancelTimerTaskSSO();
    }

    @Test
    public void newNumberLogsInWithSmsCodeAndPasswordThenLogsOutAndBackInWithPassword() {
        startGame();
        press(game, "登录");
        LoginDialog login = waitForDialog(LoginDialog.class);
        type(login, R.id.lk_et_phone_login_dialog, "13800000001");
        click(login, R.id.tv_code_send);
        assertTrue(ExampleSupport.waitUntil(() -> login.findViewById(R.id.ll_pwd_input).getVisibility() == View.VISIBLE, 10000));
        type(login, R.id.lk_et_code_login_dialog, LkRoutes.smsCode("13800000001"));
        type(login, R.id.lk_et_phone_pwd_login_dialog, "pw-123");
        click(login, R.id.btn_login_phone);
        // a login without id_card asks for the real name before onAuthFinished
        RealNameDialog realName = waitForDialog(RealNameDialog.class);
        assertFalse(login.isShowing());
        assertEquals(View.VISIBLE, LinkingSDK.getInstance().m_dragBtn.getVisibility());
        String id = AccountManager.loadAccount().getId();
        fillRealName(realName, "张三", ADULT_ID);
        waitFor("onAuthFinished 0");
        assertEquals(id, AccountManager.loginAccount().getId());
        assertEquals(ADULT_ID, AccountManager.loginAccount().getId_card());

        press(game, "注销");
        waitFor("onDeauthFinished 0");
        assertNull(LinkingSDK.getInstance().m_dragBtn);
        assertNull(AccountManager.loadAccount());

        GameActivity.events.clear();
        press(game, "登录");
        LoginDialog again = waitForDialog(LoginDialog.class);
        ((CheckBox) again.findViewById(R.id.lk_cb_pwd_code_check)).setChecked(true);
        type(again, R.id.lk_et_code_login_dialog, "pw-123");
        click(again, R.id.btn_login_phone);
        waitFor("onAuthFinished 0");
        assertEquals(id, AccountManager.loginAccount().getId());
    }

    @Test
    public void loginPageRefusesEmptyPhoneUntickedAgreementAndWrongCode() {
        startGame();
        press(game, "登录");
        LoginDialog login = waitForDialog(LoginDialog.class);
        click(login, R.id.tv_code_send);
        assertEquals("请输入正确的手机号", toast());

        type(login, R.id.lk_et_phone_login_dialog, "13800000002");
        type(login, R.id.lk_et_code_login_dialog, "123456");
        ((CheckBox) login.findViewById(R.id.checkBoxRegister)).setChecked(false);
        click(login, R.id.btn_login_phone);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lk_login_checkd_agreement), toast());

        ((CheckBox) login.findViewById(R.id.checkBoxRegister)).setChecked(true);
        click(login, R.id.tv_code_send);
        assertTrue(ExampleSupport.waitUntil(() -> LkRoutes.smsCode("13800000002") != null, 10000));
        String code = LkRoutes.smsCode("13800000002");
        type(login, R.id.lk_et_code_login_dialog, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login_phone);
        assertTrue(ExampleSupport.waitUntil(() -> "验证码错误或已失效".equals(toast()), 10000));
        assertTrue(login.isShowing());
        assertFalse(GameActivity.events.toString().contains("onAuthFinished"));
        assertNull(AccountManager.loadAccount());
    }

    @Test
    public void loginBeforeInitIsReplayedAfterInit() {
        LkRoutes.setConfigBody("busy");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        RetryDialog retry = waitForDialog(RetryDialog.class);
        press(game, "登录");
        LkRoutes.setConfigBody(null);
        retry.findViewById(R.id.dialog_retry_ok).performClick();
        waitFor("onInitFinished 0");
        assertTrue(waitForDialog(LoginDialog.class).isShowing());
    }

    @Test
    public void savedAccountLogsInAutomaticallyOnTheNextStartAndSwitchAccountOpensLoginPage() throws Exception {
        startGame();
        String id = register("13800000003", "pw-3", ADULT_ID);
        press(game, "登录");
        LoginDialog login = waitForDialog(LoginDialog.class);
        type(login, R.id.lk_et_phone_login_dialog, "13800000003");
        ((CheckBox) login.findViewById(R.id.lk_cb_pwd_code_check)).setChecked(true);
        type(login, R.id.lk_et_code_login_dialog, "pw-3");
        click(login, R.id.btn_login_phone);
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
        LinkingSDK.getInstance().initApplication(RuntimeEnvironment.getApplication());
        startGame();
        press(game, "登录");
        AutoLoginDialog auto = waitForDialog(AutoLoginDialog.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        waitFor("onAuthFinished 0");
        assertFalse(auto.isShowing());
        assertEquals(id, AccountManager.loginAccount().getId());

        press(game, "登录");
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
        press(game, "第三方登录");
        waitForDialog(RealNameDialog.class);
        User user = AccountManager.loginAccount();
        assertEquals("player-1", user.getThird_id());
        assertEquals(View.VISIBLE, LinkingSDK.getInstance().m_dragBtn.getVisibility());
    }

    // ---------------------------------------------------------------- helpers (also used by the other account tests)

    /** Starts the game and logs in as a guest who goes on without a real name (onAuthFinished 4). */
    static void guest(LkTestBase test) {
        test.startGame();
        press(test.game, "登录");
        click(test.waitForDialog(LoginDialog.class), R.id.com_fireflygames_signin_with_guest);
        click(test.waitForDialog(GuestLoginDialog.class), R.id.tv_id_card_info_tips_confirm_gm);
        test.waitFor("onAuthFinished 4");
    }

    /** A player's pause before the next tap: the SDK ignores taps and requests that come too soon after the last. */
    static void pause() {
        ExampleSupport.settle(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    /** Presses the example game's button with this text. */
    static void press(GameActivity game, String text) {
        pause();
        for (int i = 0; i < game.buttons.getChildCount(); i++) {
            View v = game.buttons.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static void click(Dialog d, int id) {
        pause();
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fillRealName(Dialog d, String name, String idCard) {
        type(d, R.id.jz_et_real_name, name);
        type(d, R.id.jz_et_identity_num, idCard);
        click(d, R.id.jz_btn_real_confirm);
    }

    /** The text of the latest toast, whether plain or in the SDK's own toast layout. */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() != null && t.getView().findViewById(R.id.message) != null) {
            return ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Another device makes a phone account with a password and a real name, straight on the server; returns its id. */
    static String register(String phone, String pwd, String idCard) throws Exception {
        post("/login/phone_login_code", "{\"phone\":\"" + phone + "\"}", null);
        JsonObject data = JsonParser.parseString(post("/login/phone_login", "{\"phone\":\"" + phone + "\",\"code\":\""
                + LkRoutes.smsCode(phone) + "\",\"pwd\":\"" + pwd + "\"}", null)).getAsJsonObject().getAsJsonObject("data");
        post("/user/verify/real_name", "{\"name\":\"李四\",\"id_card\":\"" + idCard + "\"}", data.get("token").getAsString());
        return data.getAsJsonObject("user").get("id").getAsString();
    }

    /** POSTs a JSON body to the server's API under U, as another client would. */
    static String post(String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/lk/s/1001" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("LK_TOKEN", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
