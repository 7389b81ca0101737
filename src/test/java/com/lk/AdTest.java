/*
 * Checks that each ad request reaches the network chosen at init and reports back through
 * GameActivity's event strings, with ad logs reaching the server. NetworkGame lets a test start
 * the SDK with gdt or tiktok; the other tests use the default. Some cases reach into TopOnHelper
 * by reflection to play callbacks the player would cause.
 */
package com.lk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.example.ExampleSupport;
import com.example.lkgame.GameActivity;
import com.lk.common.enumtype.VideoType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ad.topon.TopOnHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Collections;

import stubserver.LkRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** adShow(0/1/2), loadAD and the banner reach the network VideoType chooses and come back with uiHandler's statuses; ad logs reach the log URL. */
public class AdTest extends LkTestBase {

    /** A game that starts the SDK with another ad network, as init(activity, VideoType) lets it. */
    public static class NetworkGame extends GameActivity {
        /**
         * Static because Robolectric constructs the activity itself; startWith must set it before
         * building NetworkGame.
         */
        static VideoType type;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs after the base onCreate, so the SDK is started with the network held in type.
            LinkingSDK.getInstance().init(this, type);
        }
    }

    @Test
    public void topOnIsTheDefaultNetwork() {
        startGame();
        // Waits for the preload to finish so the reward video press below has an ad to show.
        waitFor("onRewardedVideoAdLoad 0");
        press("激励视频");
        waitFor("rewardVideoPlay 0");
        press("插屏广告");
        waitFor("interstitialPlay 0");
        press("全屏视频");
        // The TopOn full-screen video ends with status 2, and the matching log below records
        // show_fail.
        waitFor("fullScreenVideo 2");
        // A snapshot of the load count, so the wait below detects a new load rather than the
        // startup one.
        int loads = count("onRewardedVideoAdLoad 0");
        press("加载广告");
        assertTrue(ExampleSupport.waitUntil(() -> count("onRewardedVideoAdLoad 0") > loads, 15000));
        bannerShowsAndHides("TopOn");
        waitForLog("\"tp\":\"Ad\"", "\"ad_channel\":\"TopOn\"", "\"ad_type\":\"video\"", "\"event\":\"complete\"");
        // These logs spell the channel "topOn", unlike the "TopOn" above, so each check matches
        // the spelling actually sent.
        waitForLog("\"ad_channel\":\"topOn\"", "\"ad_type\":\"video\"", "\"event\":\"pull_up\"");
        waitForLog("\"ad_channel\":\"topOn\"", "\"ad_type\":\"video_full_screen\"", "\"event\":\"show_fail\"");
    }

    @Test
    public void tiktokWhenInitAsksForIt() {
        startWith(VideoType.tiktok);
        press("激励视频");
        waitFor("rewardVideoPlay 0");
        press("插屏广告");
        waitFor("interstitialPlay 0");
        press("全屏视频");
        waitFor("fullScreenVideo 0");
        bannerShowsAndHides("Tiktok");
        waitForLog("\"ad_channel\":\"Tiktok\"", "\"ad_type\":\"video_full_screen\"", "\"event\":\"complete\"");
    }

    @Test
    public void gdtWhenInitAsksForIt() {
        startWith(VideoType.gdt);
        press("激励视频");
        waitFor("rewardVideoPlay 0");
        press("插屏广告");
        waitFor("interstitialPlay 0");
        press("全屏视频");
        waitFor("fullScreenVideo 0");
        bannerShowsAndHides("gdt");
        waitForLog("\"ad_channel\":\"gdt\"", "\"ad_type\":\"video\"", "\"event\":\"complete\"");
    }

    @Test
    public void aGdtFullScreenVideoAskedForBeforeItsReloadIsNotShown() {
        startWith(VideoType.gdt);
        // Waits past the SDK's guard against requests that come too soon, so the first adShow(2)
        // is not dropped.
        pause();
        LinkingSDK.getInstance().adShow(2);
        // asked for again right after this one closes, while the next one is still loading
        new Handler(Looper.getMainLooper()).post(() -> LinkingSDK.getInstance().adShow(2));
        waitFor("fullScreenVideo 0");
        // The first request shows (0); the second arrives before the reload is done and fails (2).
        waitFor("fullScreenVideo 2");
    }

    @Test
    public void anEmptyAdIdFailsToLoadAndToShow() throws Exception {
        String settings = settings();
        // Deleting every occurrence of that text from the served settings leaves the TopOn reward
        // ad id empty before the game starts.
        LkRoutes.setConfigBody(settings.replace("b_topon_reward", ""));
        startGame();
        waitFor("onRewardedVideoAdLoad 2");
        press("激励视频");
        waitFor("rewardVideoPlay 2");
        // The failed show must not also report success.
        assertEquals(0, count("rewardVideoPlay 0"));
        waitForLog("\"ad_channel\":\"TopOn\"", "\"ad_type\":\"video\"", "\"event\":\"look_fail\"");
    }

    @Test
    public void rewardVideoClosedBeforeItsEndReportsCancel() throws Exception {
        startGame();
        waitFor("onRewardedVideoAdLoad 0");
        // The stand-in always plays to the end; here the player closes the video after it starts.
        ATRewardVideoListener listener = (ATRewardVideoListener) field(field(field(TopOnHelper.getInstance(),
                "mRewardVideoAdTopon"), "mRewardVideoAd"), "listener");
        ATAdInfo info = new ATAdInfo(ATAdInfo.NETWORK_FIRM_NONE);
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdClosed(info);
        // A close after the start and without a reward callback is reported as status 1 (cancel),
        // and never as 0.
        waitFor("rewardVideoPlay 1");
        assertEquals(0, count("rewardVideoPlay 0"));
    }

    private void startWith(VideoType type) {
        NetworkGame.type = type;
        // setup() runs create, start and resume, so NetworkGame.onCreate has already called init
        // when this returns.
        game = Robolectric.buildActivity(NetworkGame.class).setup().get();
        waitFor("onInitFinished 0");
    }

    /** The banner fills the game's container with the network's view, logs its show, and hideBanner empties it. */
    private void bannerShowsAndHides(String channel) {
        press("横幅广告");
        waitForLog("\"ad_channel\":\"" + channel + "\"", "\"ad_type\":\"banner\"", "\"event\":\"show\"");
        // The network's view must be added to the game's container, not just logged.
        assertTrue(game.bannerContainer.getChildCount() > 0);
        press("隐藏横幅");
        assertEquals(0, game.bannerContainer.getChildCount());
    }

    private int count(String event) {
        // Counts exact matches among the events GameActivity has recorded so far.
        return Collections.frequency(GameActivity.events, event);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField only sees fields declared on the runtime class itself; a field
        // inherited from a superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
