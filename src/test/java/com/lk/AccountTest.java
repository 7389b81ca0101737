/*
 * Drives the SDK's account dialogs the way a player would, against the local server, through
 * LkTestBase's helpers. Each test waits on dialogs, toasts and GameActivity's event strings, then
 * checks the logged-in account through AccountManager.
 */
package com.lk;

import android.view.View;
import android.widget.CheckBox;

import com.example.ExampleSupport;
import com.linking.android.sdk.R;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.ui.AgeChoiceDialog;
import com.lk.sdk.ui.BindDialog;
import com.lk.sdk.ui.GuestLoginDialog;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ui.RetPasswordDialog;
import com.lk.sdk.ui.RetryDialog;

import org.junit.After;
import org.junit.Test;

import stubserver.LkRoutes;

import static com.lk.LoginTest.ADULT_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Real name, phone bind, password reset. */
public class AccountTest extends LkTestBase {
    @After
    public void stopTokenCheck() {
        // JUnit runs this subclass @After before LkTestBase's, so the SSO timer task is cancelled
        // while LinkingSDK's singleton still exists and before the statics are cleared.
        LinkingSDK.getInstance().cancelTimerTaskSSO();
    }

    @Test
    public void realNameRefusesABadIdNumberAndThenCompletesTheLogin() {
        startGame();
        press("登录");
        click(waitForDialog(LoginDialog.class), R.id.com_fireflygames_signin_with_guest);
        // the guest chooses to verify: a login without id_card opens the RealNameDialog
        click(waitForDialog(GuestLoginDialog.class), R.id.tv_id_card_info_tips_bind);
        RealNameDialog realName = waitForDialog(RealNameDialog.class);
        // Checked after the guest login and before any ID is sent, so the later true comes from
        // this dialog alone.
        assertFalse(LinkingSDK.getInstance().isRealName());
        fillRealName(realName, "王五", "110105194912310021");
        // The server refuses the first number and the page shows its message; the dialog stays
        // open, so the second fill reuses the same view.
        assertTrue(ExampleSupport.waitUntil(() -> "身份证号码无效".equals(toast()), 10000));
        assertTrue(realName.isShowing());
        fillRealName(realName, "王五", ADULT_ID);
        waitFor("onAuthFinished 0");
        assertFalse(realName.isShowing());
        assertTrue(LinkingSDK.getInstance().isRealName());
        assertEquals("王五", AccountManager.loginAccount().getReal_name());
        // The age comes back as a string and is parsed, so a non-numeric age would throw here
        // rather than fail the assertion.
        assertTrue(Integer.parseInt(AccountManager.loginAccount().getAge()) >= 18);
    }

    @Test
    public void payGateBindsANewPhoneToTheGuest() throws Exception {
        guest();
        // Kept so the checks below can prove that binding attached the phone to this same account
        // instead of making a new one.
        String id = AccountManager.loginAccount().getId();
        press("支付");
        BindDialog bind = waitForDialog(BindDialog.class);
        type(bind, R.id.lk_et_phone_login_dialog, "13900000001");
        click(bind, R.id.tv_code_send);
        // The password row only becomes visible once the answer to the code request reaches the
        // page, so typing before this point could go to a hidden field.
        assertTrue(ExampleSupport.waitUntil(() -> bind.findViewById(R.id.ll_pwd_input).getVisibility() == View.VISIBLE, 10000));
        type(bind, R.id.lk_et_code_login_dialog, LkRoutes.smsCode("13900000001"));
        type(bind, R.id.lk_et_phone_pwd_login_dialog, "pw-9");
        click(bind, R.id.btn_login_phone);
        // bound; the pay gate then asks for the real name
        waitForDialog(RetryDialog.class);
        assertFalse(bind.isShowing());
        assertEquals("13900000001", AccountManager.loginAccount().getPhone());
        assertEquals(id, AccountManager.loginAccount().getId());
        // A second client logs in with the new phone and password; the answer carries the guest's
        // id, which shows the server stored the bind.
        assertTrue(post("/login/phone_login", "{\"phone\":\"13900000001\",\"pwd\":\"pw-9\"}", null).contains("\"id\":\"" + id + "\""));
    }

    @Test
    public void passwordResetFromTheLoginPageLetsTheNewPasswordLogIn() throws Exception {
        startGame();
        register("13900000002", "old-pw", ADULT_ID);
        press("登录");
        LoginDialog login = waitForDialog(LoginDialog.class);
        ((CheckBox) login.findViewById(R.id.lk_cb_pwd_code_check)).setChecked(true);
        click(login, R.id.tv_code_send);
        RetPasswordDialog reset = waitForDialog(RetPasswordDialog.class);
        type(reset, R.id.lk_et_phone_login_dialog, "13900000002");
        click(reset, R.id.tv_code_send);
        assertTrue(ExampleSupport.waitUntil(() -> LkRoutes.smsCode("13900000002") != null, 10000));
        String code = LkRoutes.smsCode("13900000002");
        // Picks a code that cannot match the real one: if the server sent "000000", "111111" is
        // typed, otherwise "000000".
        type(reset, R.id.lk_et_code_login_dialog, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.lk_et_phone_pwd_login_dialog, "new-pw");
        type(reset, R.id.lk_et_phone_pwd_login_dialog2, "new-pw");
        click(reset, R.id.btn_login_phone);
        // a wrong code changes nothing: the server's answer shows and the page stays
        assertTrue(ExampleSupport.waitUntil(() -> "验证码错误或已失效".equals(toast()), 10000));
        assertTrue(reset.isShowing());
        type(reset, R.id.lk_et_code_login_dialog, code);
        click(reset, R.id.btn_login_phone);
        assertTrue(ExampleSupport.waitUntil(() -> !reset.isShowing(), 10000));

        // The login page stays open beneath the reset page and is still in password mode, so the
        // code field holds the password.
        type(login, R.id.lk_et_phone_login_dialog, "13900000002");
        type(login, R.id.lk_et_code_login_dialog, "old-pw");
        click(login, R.id.btn_login_phone);
        assertTrue(ExampleSupport.waitUntil(() -> "密码错误".equals(toast()), 10000));
        type(login, R.id.lk_et_code_login_dialog, "new-pw");
        click(login, R.id.btn_login_phone);
        waitFor("onAuthFinished 0");
    }

    @Test
    public void ageChoiceHandsOnTheCheckedAge() {
        startGame();
        // A one-element array lets the lambda write the chosen age back to the test.
        int[] age = {0};
        AgeChoiceDialog choice = new AgeChoiceDialog(game, type -> age[0] = type);
        choice.show();
        choice.findViewById(R.id.com_fireflygames_age3).performClick();
        choice.findViewById(R.id.com_fireflygames_ok).performClick();
        // Tapping the third choice and then ok hands 3 to the callback and closes the dialog.
        assertEquals(3, age[0]);
        assertFalse(choice.isShowing());
    }
}
