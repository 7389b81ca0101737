package com.example.lkgame;

import com.example.ExampleSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the LinkingSDK example game against the server stand-in, printing every callback; then presses the
 * game's buttons named in -Dpress (comma-separated, e.g. -Dpress=登录), writing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkingExampleStart {
    @Test
    public void start() throws Exception {
        StubServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ExampleSupport.waitUntil(() -> !GameActivity.events.isEmpty(), 15000);
        ExampleSupport.screenshot(game, "linking-init");
        int step = 0;
        for (String name : System.getProperty("press", "").split(",")) {
            if (name.isEmpty()) continue;
            for (int i = 0; i < game.buttons.getChildCount(); i++) {
                android.view.View v = game.buttons.getChildAt(i);
                if (v instanceof android.widget.Button && name.equals(((android.widget.Button) v).getText().toString())) v.performClick();
            }
            ExampleSupport.settle(3000);
            ExampleSupport.screenshot(game, "linking-" + (++step));
        }
    }
}
