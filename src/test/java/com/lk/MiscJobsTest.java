/*
 * Covers SDK features beyond login: sharing to WeChat through intents, the version update
 * download, the float ad window, the splash page and the back and exit flow. It also covers
 * lifecycle state, small utilities and the integration checklist screens. Tests run the game
 * against the stub server, often after rewriting the config from settings() with String.replace to
 * flip one switch or URL. They then inspect Robolectric shadows: the latest dialog, toasts,
 * started intents and the views the window manager holds. floatAd() finds the float ad among those
 * window views, because it is added as a window rather than shown as a dialog.
 */
package com.lk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ExampleSupport;
import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.model.FloatAdSettingInfo;
import com.lk.common.ui.CheckActivity;
import com.lk.common.ui.TestMethodsActivity;
import com.lk.common.widget.GameFloatButton;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ui.GameExitDialog;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.SDKSplashDialog;
import com.lk.sdk.ui.UserCenterDialog;
import com.lk.sdk.ui.VersionUpdateDialog;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.ScreenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import stubserver.LkRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share, float ad, version update, splash, exit, lifecycle and utilities, integration check. */
public class MiscJobsTest extends LkTestBase {

    @Test
    public void shareSendsTheConfiguredPageToTheChosenWeChatScene() {
        startGame();
        press("分享");
        // The share sheet is the most recent dialog; its items are children of one container, in
        // display order.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.lk_ll_sheet_content);
        assertEquals("分享到朋友圈", ((TextView) items.getChildAt(0)).getText().toString());
        // Choosing the second item closes the sheet and starts the WeChat activity with scene 0.
        // The extras carry the page URL, title and description from the stub's share config.
        items.getChildAt(1).performClick();
        assertFalse(sheet.isShowing());
        Intent wx = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals(0, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("http://127.0.0.1:18080/lk/share.html", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("示例游戏", wx.getStringExtra("_wxobject_title"));
        assertEquals("一起来玩", wx.getStringExtra("_wxobject_description"));
    }

    @Test
    public void shareSwitchedOffOnlyToasts() throws Exception {
        // The replace changes every "switch":true in the settings body, not only the share switch;
        // with it off, share shows a toast and opens no dialog.
        LkRoutes.setConfigBody(settings().replace("\"switch\":true", "\"switch\":false"));
        startGame();
        press("分享");
        assertTrue(ShadowToast.showedToast("The sharing function was turned off"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionDownloadsWithProgressAndOpensTheInstaller() {
        // The stub reports apk version 2, so startup finds a newer version and shows the update
        // dialog without any button press.
        LkRoutes.setApkVer(2);
        startGame();
        VersionUpdateDialog update = shown(VersionUpdateDialog.class);
        assertEquals("发现新版本，请更新后继续游戏", ((TextView) update.findViewById(R.id.jz_tv_update_content)).getText().toString());
        update.findViewById(R.id.jz_btn_confirm_update).performClick();
        // Confirming opens a second alert; only its positive button starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ExampleSupport.waitUntil(() -> !update.isShowing(), 10000));
        // The dialog closes once the download ends, with the progress bar left at 100.
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.jz_update_progress)).getProgress());
        assertTrue(ShadowToast.showedToast("下载完成"));
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must hold all 64 * 1024 = 65536 bytes the stub serves.
        assertEquals(64 * 1024, new File(game.getExternalFilesDir(null), "lk_update.apk").length());
    }

    @Test
    public void failedDownloadKeepsTheUpdateDialog() throws Exception {
        LkRoutes.setApkVer(2);
        // Pointing the download at a path the stub does not serve makes the download fail.
        LkRoutes.setConfigBody(settings().replace("/lk/download/game.apk", "/lk/download/missing.apk"));
        startGame();
        VersionUpdateDialog update = shown(VersionUpdateDialog.class);
        update.findViewById(R.id.jz_btn_confirm_update).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ExampleSupport.waitUntil(() -> ShadowToast.showedToast("下载失败"), 10000));
        // A failed download keeps the update dialog open and starts no installer.
        assertTrue(update.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateOffersNoCancel() throws Exception {
        LkRoutes.setApkVer(2);
        // With cancelFlag false the update is forced: the alert hides its negative button and
        // cannot be cancelled with back.
        LkRoutes.setConfigBody(settings().replace("\"cancelFlag\":true", "\"cancelFlag\":false"));
        startGame();
        shown(VersionUpdateDialog.class).findViewById(R.id.jz_btn_confirm_update).performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(ask).isCancelable());
    }

    @Test
    public void updateDialogShowsItsTitleAndItsCancelButtonCallsBack() {
        startGame();
        VersionUpdateDialog update = new VersionUpdateDialog(game);
        update.setTitle("新版本 2.0");
        // A one-element array, because the lambda may only capture effectively final locals but
        // must record the click.
        boolean[] cancelled = {false};
        update.setNegativeButton("稍后再说", v -> cancelled[0] = true);
        update.show();
        assertEquals("新版本 2.0", text(update, R.id.jz_tv_update_title));
        assertEquals("稍后再说", text(update, R.id.jz_btn_update_cancel));
        // The cancel button both runs the given listener and dismisses the dialog.
        update.findViewById(R.id.jz_btn_update_cancel).performClick();
        assertTrue(cancelled[0]);
        assertFalse(update.isShowing());
    }

    @Test
    public void floatAdWhoseFirstEntryIsOffShowsTheNextAndNoneOnceDestroyed() {
        startGame();
        // Waits until the startup float ad config has been stored before the test replaces it with
        // its own.
        assertTrue(ExampleSupport.waitUntil(() -> LinkingPreferencesUtil.single().getFloatAdSettingInfo() != null, 10000));
        // Both entries are in group main and share this picture; only control_switch and name
        // differ, so the switched-off first entry must be skipped.
        String ad = "{'group':'main','gif':'http://127.0.0.1:18080/lk/img/ad2.png','control_switch':";
        LinkingPreferencesUtil.single().setFloatAdSettingInfo(new Gson().fromJson("{'total_control_switch':true,'time':1,"
                + "'bdradius':0,'bg_color':'#CC333333','textcolor':'#FFFFFF','index':[" + ad + "false,'name':'一'}," + ad + "true,'name':'二'}]}",
                FloatAdSettingInfo.class));
        press("浮动广告");
        assertNull(floatAd()); // the first entry is switched off; the second's picture is square
        // Two seconds of main-looper time let the second entry's window be added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("二", ((TextView) floatAd().findViewById(R.id.tv_game_float_game_name)).getText().toString());
        press("隐藏浮动广告");

        // hidden before its config arrives: the answer adds no window
        LinkingPreferencesUtil.single().setFloatAdSettingInfo(null);
        LinkingSDK.getInstance().showFloatAd("main", new int[]{20, 200, 60, 60});
        LinkingSDK.getInstance().hideFloatAd();
        assertFalse(ExampleSupport.waitUntil(() -> floatAd() != null, 3000));
    }

    @Test
    public void splashShowsTheGamePictureForItsSeconds() {
        startGame();
        // A one-second splash showing the named drawable resource.
        LinkingSDK.getInstance().showSplashPage(game, 1, "lk_img_top_login");
        SDKSplashDialog splash = shown(SDKSplashDialog.class);
        assertNotNull(((ImageView) splash.findViewById(R.id.lk_sdk_imageView)).getDrawable());
        // Still showing after 300 ms, then gone within five seconds, so it stays up for about its
        // given second.
        ExampleSupport.settle(300);
        assertTrue(splash.isShowing());
        assertTrue(ExampleSupport.waitUntil(() -> !splash.isShowing(), 5000));
    }

    @Test
    public void backClosesTheUserCentreFirstThenAsksToExit() {
        startGame();
        login("13800138021", ID_CARD);
        UserCenterDialog uc = openUserCenter();
        // The first back press only closes the user centre; the second opens the exit dialog, and
        // its cancel button just closes it.
        game.onBackPressed();
        assertFalse(uc.isShowing());
        game.onBackPressed();
        GameExitDialog exit = shown(GameExitDialog.class);
        exit.findViewById(R.id.tv_id_card_info_tips_cancel_gm).performClick();
        assertFalse(exit.isShowing());
    }

    @Test
    public void lifecycleAndUtilities() {
        LinkingSDK sdk = LinkingSDK.getInstance();
        // clipBoard returns false while no activity exists and true once the game runs.
        assertFalse(sdk.clipBoard("before any activity"));
        startGame();
        assertTrue(sdk.clipBoard("lk-10001"));
        assertEquals("lk-10001", clipboard());
        // language() joins the default locale's language and country with a hyphen, for example
        // zh-CN.
        assertEquals(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry(), sdk.language());
        assertEquals("1001", sdk.getGameId());
        assertEquals("", sdk.getChannel());
        assertFalse(sdk.isLogin());
        login("13800138022", ID_CARD);
        assertTrue(sdk.isLogin());

        // Pause followed by stop marks the SDK as in the background; resume clears it.
        sdk.onPause();
        sdk.onStop();
        assertTrue(sdk.isBackground());
        sdk.onResume();
        assertFalse(sdk.isBackground());

        UserCenterDialog uc = openUserCenter();
        // onDestroy closes open SDK dialogs and drops the drag button.
        sdk.onDestroy();
        assertFalse(uc.isShowing());
        assertNull(sdk.m_dragBtn);

        RuntimeEnvironment.setFontScale(1.5f);
        // sp2px multiplies by font scale and density and rounds: at scale 1.5 and density 2, 10 sp
        // gives round(30) = 30 px.
        assertEquals(Math.round(10 * 1.5f * ScreenUtils.getInstance().getDensity()), ScreenUtils.getInstance().sp2px(10));
    }

    @Test
    public void fourTapsOnTheLoginLogoOpenTheIntegrationChecklist() {
        startGame();
        LinkingSDK.getInstance().login();
        View logo = waitForDialog(LoginDialog.class).findViewById(R.id.lk_image_icon);
        // Five seconds of looper time pass before the taps start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Three taps start nothing; the fourth starts TestMethodsActivity for result with request
        // code 1235.
        for (int i = 0; i < 3; i++) logo.performClick();
        assertNull(shadowOf(game).peekNextStartedActivityForResult());
        logo.performClick();
        ShadowActivity.IntentForResult tests = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1235, tests.requestCode);
        assertEquals(TestMethodsActivity.class.getName(), tests.intent.getComponent().getClassName());

        // Robolectric records started activities but does not launch them, so each screen is built
        // from its intent by hand.
        Activity methods = Robolectric.buildActivity(TestMethodsActivity.class, tests.intent).setup().get();
        methods.findViewById(R.id.lk_btn_test_check).performClick();
        Intent check = shadowOf(methods).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), check.getComponent().getClassName());
        CheckActivity list = Robolectric.buildActivity(CheckActivity.class, check).setup().get();
        // Four seconds of looper time let the checklist fill its text view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String text = ((TextView) list.findViewById(R.id.tv_info_check)).getText().toString();
        assertTrue(text, text.contains("初始化方法 init 检测已接入"));
        assertTrue(text, text.contains("回调 setCallback 已接入"));
        assertTrue(text, text.contains("生命周期 onResume 检测已接入"));
        // The game never forwards onActivityResult to the SDK, so that line reports it as not
        // connected.
        assertTrue(text, text.contains("生命周期 onActivityResult 检测未接入"));
        assertTrue(text, text.contains("init和setCallback 接入顺序正确"));
    }

    @Test
    public void checklistFlagsInitCalledBeforeSetCallback() {
        startGame();
        // The checklist reads the SDK's methods list in order; listing init before setCallback is
        // reported as the wrong order.
        LinkingSDK.getInstance().methods.clear();
        LinkingSDK.getInstance().methods.add("init");
        LinkingSDK.getInstance().methods.add("setCallback");
        CheckActivity list = Robolectric.buildActivity(CheckActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String text = ((TextView) list.findViewById(R.id.tv_info_check)).getText().toString();
        assertTrue(text, text.contains("init 应该在 setCallback 后接入，接入顺序错误"));
    }

    /** The float ad's window over the game, or null. */
    private GameFloatButton floatAd() {
        // The window manager shadow lists every view added as a window; the first GameFloatButton
        // among them is returned.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v instanceof GameFloatButton) return (GameFloatButton) v;
        }
        return null;
    }
}
