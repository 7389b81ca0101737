package com.xxx;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.xgame.XExampleStart;
import com.example.xgame.XGameActivity;
import com.example.xgame.XGameApplication;
import com.linking.android.sdk.R;
import com.xxx.sdk.realname.URNRule;
import com.xxx.sdk.utils.GlobalTimer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubserver.StubServer;
import stubserver.XRoutes;

import static org.junit.Assert.assertTrue;

/** Runs the XPlatform example game against the server stand-in; each test starts from fresh SDK singletons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XGameApplication.class)
public abstract class XTestBase {
    protected XExampleStart.Screens screens;
    protected XGameActivity game;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        XRoutes.reset();
        XGameActivity.events.clear();
        screens = new XExampleStart.Screens();
    }

    @After
    public void resetSingletons() throws Exception {
        resetSdk();
    }

    /** The SDK keeps its state in singletons (and timer threads); the next Application starts them anew. */
    protected static void resetSdk() throws Exception {
        GlobalTimer.getInstance().destroy();
        URNRule.getInstance().stopLocalTime();
        for (String name : new String[]{"com.xxx.sdk.XPlatform", "com.xxx.sdk.service.SdkManager", "com.xxx.sdk.service.LoginManager",
                "com.xxx.sdk.service.DataManager", "com.xxx.sdk.service.RealNameManager", "com.xxx.sdk.service.FloatWindowService",
                "com.xxx.sdk.pay.PayPlugin", "com.xxx.sdk.plugin.service.PayManager", "com.xxx.sdk.realname.URNRule",
                "com.xxx.sdk.core.http.HttpClient", "com.xxx.sdk.core.utils.MSAHelper", "com.xxx.sdk.utils.GlobalTimer",
                "com.xxx.sdk.utils.GlobalRequestFactory", "com.xxx.sdk.plugin.utils.GlobalRequestFactory", "com.xxx.sdk.widgets.ConfirmDialog"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                f.setAccessible(true);
                if (f.getType() == boolean.class) f.setBoolean(null, false);
                else if (!f.getType().isPrimitive()) f.set(null, null);
            }
        }
    }

    /** Starts the example game and waits for its init callback. */
    protected XGameActivity startGame() {
        game = screens.launch(XGameActivity.class);
        waitFor("init.onSuccess");
        return game;
    }

    /** Waits for a listener call starting with the text, and returns it. */
    protected String waitFor(String event) {
        String[] found = new String[1];
        assertTrue("no " + event + " in " + XGameActivity.events, screens.waitUntil(() -> {
            for (String e : XGameActivity.events) {
                if (e.startsWith(event)) found[0] = e;
            }
            return found[0] != null;
        }, 15000));
        return found[0];
    }

    /** Waits for an activity of this type to be on top. */
    protected <T extends Activity> T waitForScreen(Class<T> type) {
        assertTrue("no " + type.getSimpleName() + " on top", screens.waitUntil(() -> screens.top(type) != null, 15000));
        return screens.top(type);
    }

    /** Waits for the view with this id to show on the top screen. */
    protected View waitForView(int id) {
        assertTrue("no view " + id, screens.waitUntil(() -> screens.view(id) != null, 15000));
        return screens.view(id);
    }

    /** Presses a game button or an SDK screen's view by its text, once it shows. */
    protected void press(String text) {
        assertTrue("nothing shows " + text, screens.waitUntil(() -> screens.press(text), 15000));
    }

    protected void click(int id) {
        XExampleStart.Screens.tap(waitForView(id));
    }

    protected void type(int id, String text) {
        ((TextView) waitForView(id)).setText(text);
    }

    /** Waits for a toast with this text. */
    protected void waitForToast(String text) {
        assertTrue("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(),
                screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    /** Logs in through the login page with name and password (the account is real-named if it has an ID number). */
    protected String login(String name, String password) {
        sendLogin(name, password);
        return waitFor("login.onSuccess");
    }

    /** Fills in the login page and presses its login button. */
    protected void sendLogin(String name, String password) {
        press("登录");
        type(R.id.x_login_username, name);
        type(R.id.x_login_userpwd, password);
        click(R.id.x_login_go);
    }

    /** A valid 18-digit ID number of someone who turned this age yesterday. */
    protected static String idOfAge(int age) {
        String body = "110101" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
        return body + "10X98765432".charAt(sum % 11);
    }
}
