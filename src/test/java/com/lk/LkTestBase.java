package com.lk;

import android.app.Dialog;

import com.example.ExampleSupport;
import com.example.lkgame.GameActivity;
import com.example.lkgame.GameApplication;
import com.lk.sdk.manager.DialogStackManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import stubserver.LkRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Runs the LinkingSDK example game against the server stand-in; each test starts from fresh SDK singletons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class LkTestBase {
    protected GameActivity game;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        LkRoutes.reset();
        GameActivity.events.clear();
    }

    /** The SDK keeps its state in singletons; the next test's Application starts them anew. */
    @After
    public void resetSingletons() throws Exception {
        ExampleSupport.settle(500); // answers still on their way land in this test, not the next
        DialogStackManager.getInstance().finishAllDialog();
        for (String name : new String[]{"com.lk.sdk.LinkingSDK", "com.lk.sdk.manager.ADManager", "com.lk.sdk.manager.AccountManager",
                "com.lk.sdk.manager.AddictionManager", "com.lk.sdk.manager.AnalyticsManager", "com.lk.sdk.manager.AppsFlyerHelper",
                "com.lk.sdk.manager.LoginManager", "com.lk.sdk.manager.MQTTManager", "com.lk.sdk.manager.UIManager",
                "com.lk.sdk.ut.LinkingPreferencesUtil", "com.lk.sdk.ut.RedDotObserverUtil", "com.lk.sdk.ui.RestartLoginDialog",
                "com.lk.sdk.ad.gdt.GDTHelper", "com.lk.sdk.ad.topon.TopOnHelper", "com.lk.sdk.ad.ttad.TTAdHelper"}) {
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
}
