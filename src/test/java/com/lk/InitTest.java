package com.lk;

import com.example.lkgame.GameActivity;
import com.linking.android.sdk.R;
import com.lk.sdk.ui.RetryDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.LkRoutes;

import static org.junit.Assert.assertFalse;

/** L1: init fetches the settings and reports onInitFinished; bad settings show the RetryDialog, whose button retries. */
public class InitTest extends LkTestBase {
    @Test
    public void initReportsSuccess() {
        startGame();
    }

    @Test
    public void settingsThatAreNotJsonShowRetryDialogAndItsButtonRetries() {
        LkRoutes.setConfigBody("<html>busy</html>");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        RetryDialog retry = waitForDialog(RetryDialog.class);
        assertFalse(GameActivity.events.contains("onInitFinished 0"));
        LkRoutes.setConfigBody(null);
        retry.findViewById(R.id.dialog_retry_ok).performClick();
        waitFor("onInitFinished 0");
    }
}
