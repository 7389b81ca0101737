/*
 * Covers guest and WeChat login. setWxLoginCode stands in for the host's WXEntryActivity; one test
 * calls DataService directly to see a reused code. The SSO timer is cancelled after each test,
 * before LkTestBase clears the singletons.
 */
package com.lk;

import android.view.View;

import com.example.ExampleSupport;
import com.example.lkgame.GameActivity;
import com.linking.android.sdk.R;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ui.BindDialog;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.RealNameDialog;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Guest login, WeChat login and WeChat bind (the host's WXEntryActivity hands the code to setWxLoginCode). */
public class GuestWeChatTest extends LkTestBase {
    @After
    public void stopTokenCheck() {
        LinkingSDK.getInstance().cancelTimerTaskSSO();
    }

    @Test
    public void guestLoginShowsGuestDialogAndGoingOnReportsTheGuest() {
        guest();
        assertEquals("Guest", AccountManager.loginAccount().getLogin_type());
        // After a guest login, the SDK's float button is visible over the game.
        assertEquals(View.VISIBLE, LinkingSDK.getInstance().m_dragBtn.getVisibility());
    }

    @Test
    public void weChatCodeLogsInAndAnEmptyCodeIsRefused() {
        startGame();
        LinkingSDK.getInstance().setWxLoginCode("");
        ExampleSupport.settle(500);
        // An empty code is dropped without a request, so no toast appears even after the 500 ms
        // settle.
        assertNull(toast());
        press("登录");
        click(waitForDialog(LoginDialog.class), R.id.com_lk_signin_with_wx);
        // WeChat is not installed on the test device, so tapping WeChat only shows this toast; the
        // code is then handed in directly.
        assertEquals("您的设备未安装微信客户端", toast());
        // what the host's WXEntryActivity does with the code WeChat returns
        LinkingSDK.getInstance().setWxLoginCode("wx-player-1:code-1");
        waitForDialog(RealNameDialog.class);
        assertEquals("WeChat", AccountManager.loginAccount().getLogin_type());
        // A WeChat account without a real name stops at the real-name page, and no auth result
        // reaches the game yet.
        assertFalse(GameActivity.events.toString().contains("onAuthFinished"));
    }

    @Test
    public void aWeChatCodeUsedTwiceReachesTheCallersOnFail() {
        startGame();
        String[] result = new String[2];
        for (int i = 0; i < 2; i++) {
            // A copy of i, because the callback lambdas may only use effectively final locals.
            int n = i;
            DataService.loginByWx("wx-player-3:code-1", new HttpRequestCallback<User>() {
                @Override public void onSuccess(User user) { result[n] = "user " + user.getId(); }
                @Override public void onFail(String msg) { result[n] = "fail " + msg; }
            });
            // Each call is awaited before the next, so the second use of the code reaches the
            // server after the first has succeeded.
            assertTrue(ExampleSupport.waitUntil(() -> result[n] != null, 10000));
        }
        assertTrue(result[0].startsWith("user "));
        // The reused code fails, and the failure reaches the caller's onFail instead of being
        // swallowed.
        assertTrue(result[1].startsWith("fail "));
    }

    @Test
    public void weChatCodeInBindModeBindsWeChatToTheGuest() {
        guest();
        String id = AccountManager.loginAccount().getId();
        press("支付");
        click(waitForDialog(BindDialog.class), R.id.com_lk_signin_with_wx);
        LinkingSDK.getInstance().setWxLoginCode("wx-player-2:code-1");
        // bound: the account is reloaded bound to WeChat, and a bound account without a real name is asked for it
        assertTrue(ExampleSupport.waitUntil(() -> ("WeChat" + id).equals(AccountManager.loginAccount().getThird_id()), 10000));
        assertEquals(id, AccountManager.loginAccount().getId());
        assertTrue(DialogStackManager.getInstance().findOneNameContain("RealNameDialog"));
    }
}
