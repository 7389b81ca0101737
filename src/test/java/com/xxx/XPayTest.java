/*
 * Tests paying with X coin against a balance kept by the server: a paid order lowers the balance
 * and marks the order paid, a balance that is too low sends the player back to the other ways,
 * coins removed on the server make the pay fail, and a channel order that was never paid fails.
 * payWithXCoin is the shared path from the game's pay button to the coin button, and a pay screen
 * launched without an order must finish at once.
 */
package com.xxx;

import com.linking.android.sdk.R;
import com.xxx.sdk.plugin.activities.SimplePayActivity;
import com.xxx.sdk.service.DataManager;

import org.junit.Test;

import stubserver.XRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The pay screen with X coin, paid from the balance the server keeps. */
public class XPayTest extends XTestBase {

    /** The game's pay button, then X coin on the pay screen (6.00 yuan = 6 coins). */
    private void payWithXCoin() {
        press("支付");
        waitForScreen(SimplePayActivity.class);
        // Opens the pay-way choice and picks X coin before pressing pay.
        click(R.id.x_p_pay_type2);
        press("X币");
        click(R.id.x_p_paybtn2);
    }

    @Test
    public void xcoinPayLowersTheBalanceUntilNoCoinIsLeft() {
        String uid = XRoutes.addUser("player00001", null, "secret1", idOfAge(30));
        // Ten coins: the first 6-coin pay leaves 4, and a second one no longer fits.
        XRoutes.setCoins(uid, 10);
        startGame();
        login("player00001", "secret1");

        payWithXCoin();
        // The coins needed are shown in the first field while the balance covers them.
        assertEquals("6", textOf(R.id.x_p_req_coin1));
        click(R.id.x_p_coin_pay_btn);
        waitForView(R.id.x_p_result_suc);
        assertNull(screens.view(R.id.x_p_coin_pay_btn)); // the result replaces the coin panel
        click(R.id.x_p_pay_result_btn);
        // The success info carries the left balance, which the server and DataManager must both
        // report as 4.
        assertEquals("pay.onSuccess {\"code\":0,\"leftCoin\":4}", waitFor("pay.onSuccess"));
        assertEquals(4, XRoutes.coins(uid));
        assertEquals(4, DataManager.getInstance().getCoinNum());
        // State 1 marks the order paid.
        assertEquals(1, XRoutes.orderState(XRoutes.lastOrderId()));

        payWithXCoin();
        assertEquals("6", textOf(R.id.x_p_req_coin2)); // not enough: the button goes back to the other ways
        click(R.id.x_p_coin_pay_btn);
        click(R.id.x_p_pay_back2);
        // Backing out of the pay screen fails with code 2 and leaves the balance at 4.
        waitFor("pay.onFailed 2");
        assertEquals(4, XRoutes.coins(uid));
    }

    @Test
    public void coinsSpentElsewhereAndUnpaidChannelOrdersFail() {
        String uid = XRoutes.addUser("player00001", null, "secret1", idOfAge(30));
        XRoutes.setCoins(uid, 10);
        startGame();
        login("player00001", "secret1");
        // Emptied on the server after login, so the pay screen still offers coins but the server
        // refuses the payment.
        XRoutes.setCoins(uid, 0);

        payWithXCoin();
        click(R.id.x_p_coin_pay_btn);
        waitForView(R.id.x_p_result_fail);
        click(R.id.x_p_pay_result_btn);
        waitFor("pay.onFailed 1");

        press("支付");
        waitForScreen(SimplePayActivity.class);
        click(R.id.x_p_paybtn2); // the first way, WeChat: no channel here, so the order stays unpaid
        // Confirming payment for an order the server never saw paid gives a second onFailed 1 and
        // leaves the order in state 0.
        click(R.id.x_p_pay_paying_suc);
        assertTrue(screens.waitUntil(() -> com.example.xgame.XGameActivity.events.stream().filter("pay.onFailed 1"::equals).count() == 2, 15000));
        assertEquals(0, XRoutes.orderState(XRoutes.lastOrderId()));
    }

    @Test
    public void aPayScreenWithoutAnOrderClosesAsFailed() {
        startGame();
        // A pay screen opened with no order must be finishing right after launch.
        assertTrue(screens.launch(SimplePayActivity.class).isFinishing());
    }

    /**
     * Waits for the view and returns its text.
     */
    private String textOf(int id) {
        return ((android.widget.TextView) waitForView(id)).getText().toString();
    }
}
