/*
 * Checks the float ad and the analytics logs. The ad view is found among the windows added to the
 * game's WindowManager, not among dialogs. Each step waits until a log on the server holds all the
 * given parts.
 */
package com.lk;

import android.view.View;
import android.widget.TextView;

import com.example.ExampleSupport;
import com.linking.android.sdk.R;
import com.lk.common.widget.GameFloatButton;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AppsFlyerHelper;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The float ad from the float-ad JSON shows over the game and logs its show and click; events reach the log URL. */
public class FloatAdAnalyticsTest extends LkTestBase {

    @Test
    public void floatAdShowsAndLogsShowAndClickThenHides() {
        startGame();
        press("浮动广告");
        // The float ad is added as a window only once its data has loaded, so this polls for up to
        // 15 s.
        assertTrue(ExampleSupport.waitUntil(() -> floatAd() != null, 15000));
        GameFloatButton ad = floatAd();
        String name = ((TextView) ad.findViewById(R.id.tv_game_float_game_name)).getText().toString();
        // The name shown must be one of the names the float-ad JSON supplies; on failure the
        // message carries the actual name.
        assertTrue(name, java.util.Arrays.asList("星际小队", "方块消消乐", "Star Squad", "Block Pop").contains(name));
        waitForLog("\"tp\":\"Ad\"", "\"ad_type\":\"game_flow\"", "\"ad_group\":\"main\"", "\"event\":\"show\"");
        ad.performClick();
        waitForLog("\"ad_type\":\"game_flow\"", "\"event\":\"click\"");
        press("隐藏浮动广告");
        assertNull(floatAd());
    }

    @Test
    public void activationEventsAndRoleEventsReachTheLogUrl() {
        startGame();
        waitForLog("\"tp\":\"Activation\"", "\"app_id\":\"1001\"");
        press("记录事件");
        waitForLog("\"tp\":\"Event\"", "\"event\":\"level_up\"", "\"level\":\"2\"");
        LinkingSDK.getInstance().logEvent("open_shop");
        waitForLog("\"tp\":\"Event\"", "\"event\":\"open_shop\"");
        AppsFlyerHelper.getInstance().levelAchieved("s1", "role-1", "勇者", 5);
        // The level from levelAchieved is logged as the bare number 5, while the event above logs
        // its level as the string "2".
        waitForLog("\"tp\":\"RoleInfo\"", "\"role_id\":\"role-1\"", "\"level\":5");
    }

    /** The float ad's window over the game, or null. */
    private GameFloatButton floatAd() {
        // Robolectric's shadow WindowManager lists the views added straight to the window manager,
        // which is where the float button lives.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v instanceof GameFloatButton) return (GameFloatButton) v;
        }
        // null once the ad is hidden, which is what the first test checks after the hide button.
        return null;
    }
}
