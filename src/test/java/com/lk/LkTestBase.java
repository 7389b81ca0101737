package com.lk;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ExampleSupport;
import com.example.lkgame.GameActivity;
import com.example.lkgame.GameApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linking.android.sdk.R;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.ui.BindDialog;
import com.lk.sdk.ui.GuestLoginDialog;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ui.UserCenterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import stubserver.LkRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the LinkingSDK example game against the server stand-in; each test starts from fresh SDK singletons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class LkTestBase {
    protected static final String ID_CARD = "110105199003071239";
    protected GameActivity game;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        LkRoutes.reset();
        GameActivity.events.clear();
    }

    /** The LinkingSDK's classes that keep its state in singletons. */
    public static final String[] LK_SINGLETONS = {"com.lk.sdk.LinkingSDK", "com.lk.sdk.manager.ADManager", "com.lk.sdk.manager.AccountManager",
            "com.lk.sdk.manager.AddictionManager", "com.lk.sdk.manager.AnalyticsManager", "com.lk.sdk.manager.AppsFlyerHelper",
            "com.lk.sdk.manager.LoginManager", "com.lk.sdk.manager.MQTTManager", "com.lk.sdk.manager.UIManager",
            "com.lk.sdk.ut.LinkingPreferencesUtil", "com.lk.sdk.ut.RedDotObserverUtil", "com.lk.sdk.ui.RestartLoginDialog",
            "com.lk.sdk.ad.gdt.GDTHelper", "com.lk.sdk.ad.topon.TopOnHelper", "com.lk.sdk.ad.ttad.TTAdHelper"};

    /** The SDK keeps its state in singletons; the next test's Application starts them anew. */
    @After
    public void resetSingletons() throws Exception {
        ExampleSupport.settle(500); // answers still on their way land in this test, not the next
        DialogStackManager.getInstance().finishAllDialog();
        clearStatics(LK_SINGLETONS);
    }

    /** Sets the static fields of these classes back to null, but for final ones, primitives and strings. */
    public static void clearStatics(String... names) throws Exception {
        for (String name : names) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && f.getType() != String.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Starts the example game and waits for its init callback. */
    protected GameActivity startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor("onInitFinished 0");
        return game;
    }

    protected void waitFor(String event) {
        assertTrue("no " + event + " in " + GameActivity.events,
                ExampleSupport.waitUntil(() -> GameActivity.events.contains(event), 15000));
    }

    /** Waits for a dialog of the given class to show, and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T waitForDialog(Class<T> type) {
        assertTrue("no " + type.getSimpleName(), ExampleSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d.isShowing();
        }, 15000));
        return (T) ShadowDialog.getLatestDialog();
    }

    /** The newest showing dialog of the type (a loading dialog may have shown after it). */
    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T shown(Class<T> type) {
        Dialog[] found = new Dialog[1];
        assertTrue("no " + type.getSimpleName(), ExampleSupport.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) found[0] = d;
            return found[0] != null;
        }, 15000));
        return (T) found[0];
    }

    /** Starts the game and logs in as a guest who goes on without a real name (onAuthFinished 4). */
    protected void guest() {
        startGame();
        press("登录");
        click(waitForDialog(LoginDialog.class), R.id.com_fireflygames_signin_with_guest);
        click(waitForDialog(GuestLoginDialog.class), R.id.tv_id_card_info_tips_confirm_gm);
        waitFor("onAuthFinished 4");
    }

    /** Logs in with phone and SMS code, as the login page does; with an ID number (not null) the real-name step follows. */
    protected User login(String phone, String idCard) {
        LinkingSDK.getInstance().login();
        LoginDialog login = waitForDialog(LoginDialog.class);
        type(login, R.id.lk_et_phone_login_dialog, phone);
        login.findViewById(R.id.tv_code_send).performClick();
        // the code's answer reaches the page: a new number gets the password row, which the login then sends
        assertTrue(ExampleSupport.waitUntil(() -> login.findViewById(R.id.ll_pwd_input).getVisibility() == View.VISIBLE, 5000));
        type(login, R.id.lk_et_code_login_dialog, LkRoutes.smsCode(phone));
        type(login, R.id.lk_et_phone_pwd_login_dialog, "pw123456");
        login.findViewById(R.id.btn_login_phone).performClick();
        RealNameDialog rn = shown(RealNameDialog.class);
        if (idCard != null) {
            type(rn, R.id.jz_et_real_name, "李四");
            type(rn, R.id.jz_et_identity_num, idCard);
            rn.findViewById(R.id.jz_btn_real_confirm).performClick();
            waitFor("onAuthFinished 0");
        }
        return AccountManager.loginAccount();
    }

    /** Logs in on the login page with this phone and its password. */
    protected static void loginWithPassword(LoginDialog login, String phone, String pwd) {
        type(login, R.id.lk_et_phone_login_dialog, phone);
        ((CheckBox) login.findViewById(R.id.lk_cb_pwd_code_check)).setChecked(true);
        type(login, R.id.lk_et_code_login_dialog, pwd);
        click(login, R.id.btn_login_phone);
    }

    /** Binds this phone in the bind dialog with the SMS code the server sent it. */
    protected static void bindWithCode(BindDialog bind, String phone) {
        type(bind, R.id.lk_et_phone_login_dialog, phone);
        bind.findViewById(R.id.tv_code_send).performClick();
        assertTrue(ExampleSupport.waitUntil(() -> LkRoutes.smsCode(phone) != null, 5000));
        type(bind, R.id.lk_et_code_login_dialog, LkRoutes.smsCode(phone));
        bind.findViewById(R.id.btn_login_phone).performClick();
    }

    /** Taps the float button twice, as a player does: the first tap expands it, the second opens the user centre. */
    protected UserCenterDialog openUserCenter() {
        View btn = LinkingSDK.getInstance().m_dragBtn;
        btn.findViewById(R.id.iv_drag_hide).performClick();
        long t = SystemClock.uptimeMillis();
        btn.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        btn.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return shown(UserCenterDialog.class);
    }

    /** A player's pause before the next tap: the SDK ignores taps and requests that come too soon after the last. */
    protected static void pause() {
        ExampleSupport.settle(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    /** Presses the example game's button with this text, after a pause, and lets the game run a moment. */
    protected void press(String text) {
        pause();
        for (int i = 0; i < game.buttons.getChildCount(); i++) {
            View v = game.buttons.getChildAt(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                ExampleSupport.settle(100);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Types the text into the dialog's EditText. */
    protected static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** Clicks the dialog's view after a pause and runs the main looper. */
    protected static void click(Dialog d, int id) {
        pause();
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills in and confirms the RealNameDialog. */
    protected static void fillRealName(Dialog d, String name, String idCard) {
        type(d, R.id.jz_et_real_name, name);
        type(d, R.id.jz_et_identity_num, idCard);
        click(d, R.id.jz_btn_real_confirm);
    }

    /** The text of the dialog's TextView. */
    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, whether plain or in the SDK's own toast layout. */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() != null && t.getView().findViewById(R.id.message) != null) {
            return ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The clipboard's text. */
    protected String clipboard() {
        return ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Waits for a log on the server's log URL that holds all the parts. */
    protected void waitForLog(String... parts) {
        assertTrue("no log with " + String.join(" ", parts) + " in " + LkRoutes.logs(), ExampleSupport.waitUntil(() -> {
            for (String log : LkRoutes.logs()) {
                boolean all = true;
                for (String p : parts) all &= log.contains(p);
                if (all) return true;
            }
            return false;
        }, 15000));
    }

    /** The settings body the server serves now. */
    protected static String settings() throws Exception {
        try (Scanner s = new Scanner(new URL("http://127.0.0.1:18080/lk/config.json").openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** Another device makes a phone account with a password and a real name, straight on the server; returns its id. */
    protected static String register(String phone, String pwd, String idCard) throws Exception {
        post("/login/phone_login_code", "{\"phone\":\"" + phone + "\"}", null);
        JsonObject data = JsonParser.parseString(post("/login/phone_login", "{\"phone\":\"" + phone + "\",\"code\":\""
                + LkRoutes.smsCode(phone) + "\",\"pwd\":\"" + pwd + "\"}", null)).getAsJsonObject().getAsJsonObject("data");
        post("/user/verify/real_name", "{\"name\":\"李四\",\"id_card\":\"" + idCard + "\"}", data.get("token").getAsString());
        return data.getAsJsonObject("user").get("id").getAsString();
    }

    /** POSTs a JSON body to the server's API, as another client (another device) would; returns the answer. */
    protected static String post(String path, String json, String token) throws Exception {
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
