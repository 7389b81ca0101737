package com.example.lkgame;

import com.example.ExampleSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the LinkingSDK example game against the server stand-in, printing every callback; then does what
 * -Dpress lists (comma-separated), writing the screen after each step: a game button by its text (登录), a view of
 * the showing dialog by its id (#btn_login_phone), or text typed into one (lk_et_phone_login_dialog=13800000001;
 * "sms:PHONE" types the SMS code the server sent to PHONE).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class LinkingExampleStart {
    @Test
    public void start() throws Exception {
        ExampleSupport.startServers();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ExampleSupport.waitUntil(() -> !GameActivity.events.isEmpty(), 15000);
        ExampleSupport.screenshot(game, "linking-init");
        int step = 0;
        for (String name : System.getProperty("press", "").split(",")) {
            if (name.isEmpty()) continue;
            String[] typed = name.split("=", 2);
            int id = game.getResources().getIdentifier(typed[0].replace("#", ""), "id", game.getPackageName());
            android.view.View view = null;
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) view = d.findViewById(id);
            }
            if (typed.length == 2) {
                String text = typed[1].startsWith("sms:") ? stubserver.LkRoutes.smsCode(typed[1].substring(4)) : typed[1];
                ((android.widget.TextView) view).setText(text);
            } else if (name.startsWith("#")) {
                view.performClick();
            } else {
                for (int i = 0; i < game.buttons.getChildCount(); i++) {
                    android.view.View v = game.buttons.getChildAt(i);
                    if (v instanceof android.widget.Button && name.equals(((android.widget.Button) v).getText().toString())) v.performClick();
                }
            }
            ExampleSupport.settle(3000);
            ExampleSupport.screenshot(game, "linking-" + (++step));
        }
    }
}
