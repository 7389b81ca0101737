/*
 * Checks SDK start-up: init reports onInitFinished 0 once the settings parse. A body that is not
 * JSON shows the RetryDialog, whose button retries. Version and notice popups are fed through
 * UIManager, and the dialogs must attach to whichever game activity is current.
 */
package com.lk;

import android.app.Dialog;
import android.content.ContextWrapper;

import com.example.ExampleSupport;
import com.example.lkgame.GameActivity;
import com.linking.android.sdk.R;
import com.lk.sdk.manager.UIManager;
import com.lk.sdk.ui.RetryDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Collections;

import stubserver.LkRoutes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** init fetches the settings and reports onInitFinished; bad settings show the RetryDialog, whose button retries. */
public class InitTest extends LkTestBase {
    @Test
    public void initReportsSuccess() {
        startGame();
    }

    @Test
    public void settingsThatAreNotJsonShowRetryDialogAndItsButtonRetries() {
        // Served before the activity is built, so the very first settings request gets a body that
        // is not JSON.
        LkRoutes.setConfigBody("<html>busy</html>");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        RetryDialog retry = waitForDialog(RetryDialog.class);
        // The dialog shows while init is still unfinished, not after a success.
        assertFalse(GameActivity.events.contains("onInitFinished 0"));
        // Clears the override before the retry, so the retry gets settings that init accepts.
        LkRoutes.setConfigBody(null);
        retry.findViewById(R.id.dialog_retry_ok).performClick();
        waitFor("onInitFinished 0");
    }

    @Test
    public void aVersionNameThatIsOnlyPartOfAValidOneGetsTheNewVersionDialog() throws Exception {
        startGame();
        // the game runs 1.0.0, and only 1.0.0.1 is still valid
        UIManager.PopupVersionDialog(new JSONObject("{'versions':[{'game_id':'1001','active':'1','valid':['1.0.0.1'],"
                + "'announcement_url':'http://127.0.0.1:18080/lk/agreement.html','store_url':'http://127.0.0.1:18080/lk/download/game.apk'}]}"));
        Dialog d = ShadowDialog.getLatestDialog();
        // Only checks that a dialog is showing, not which class it is.
        assertTrue(d != null && d.isShowing());
    }

    @Test
    public void noticeAndRetryDialogsShowOnTheGamesActivityAfterItIsRecreated() throws Exception {
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        waitFor("onInitFinished 0");
        // The notice runs from two days ago to two days ahead, so it is active whenever the test
        // runs.
        JSONObject notice = new JSONObject("{'announcement':[{'game_id':'1001','active':'1','time_zone':'',"
                + "'start_date':'" + LocalDate.now().minusDays(2) + "','end_date':'" + LocalDate.now().plusDays(2) + "',"
                + "'announcement_url':'http://127.0.0.1:18080/lk/agreement.html'}]}");
        // Both popups show once on the first activity, before recreate destroys it.
        UIManager.PopupNoticeDialog(notice);
        UIManager.reTryLink("link failed");
        // the screen turns: the game's activity is made anew
        c.recreate();
        // recreate runs onCreate again, so a second onInitFinished 0 marks the new activity as
        // ready.
        assertTrue(ExampleSupport.waitUntil(() -> Collections.frequency(GameActivity.events, "onInitFinished 0") == 2, 15000));
        UIManager.PopupNoticeDialog(notice);
        // The dialog's context is a ContextWrapper; its base must be the recreated activity, not
        // the destroyed one.
        assertSame(c.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        UIManager.reTryLink("link failed");
        assertSame(c.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
