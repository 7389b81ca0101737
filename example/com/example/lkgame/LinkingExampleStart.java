package com.example.lkgame;

import com.example.ExampleSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Starts the LinkingSDK example game against the server stand-in, printing every callback. */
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
    }
}
