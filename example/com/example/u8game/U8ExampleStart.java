package com.example.u8game;

import com.example.ExampleSupport;

import com.example.xgame.XExampleStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the U8 host game against the server stand-in: U8SDK loads XUser, LJAd, LJAction and LJShare and every result
 * code and listener call is printed; then acts on the top screen for each item of -Dpress (comma-separated, in the
 * forms of XExampleStart: a game button's or an SDK screen's text, "#id", "id=value"), writing the screen after each
 * to target/example/u8-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = U8GameApplication.class)
public class U8ExampleStart {
    @Test
    public void start() throws Exception {
        ExampleSupport.startServers();
        XExampleStart.Screens screens = new XExampleStart.Screens();
        screens.launch(U8GameActivity.class);
        screens.waitUntil(() -> U8GameActivity.events.size() >= 2, 15000);
        screens.screenshot("u8-init");
        int step = 0;
        for (String what : System.getProperty("press", "").split(",")) {
            if (what.isEmpty()) continue;
            System.out.println("[press] " + what);
            if (!screens.press(what)) System.out.println("[press] not found: " + what);
            screens.settle(3000);
            if (screens.stack.isEmpty()) {
                System.out.println("[U8] the game finished");
                break;
            }
            screens.screenshot("u8-" + (++step));
        }
    }
}
