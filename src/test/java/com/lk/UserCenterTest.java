package com.lk;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.ExampleSupport;
import com.example.lkgame.GameActivity;
import com.linking.android.sdk.R;
import com.lk.common.model.User;
import com.lk.common.widget.DragFloatButton;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.ui.ChangeHeadDialog;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.MyOrderDialog;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ui.UserCenterDialog;
import com.lk.sdk.ui.kf.CustomerServiceDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubserver.LkRoutes;

import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterTest extends LkTestBase {
    @Test
    public void probe() throws Exception {
        startGame();
        User user = login("13800138011", "110105199003071239");
        UserCenterDialog uc = openUserCenter();
        ExampleSupport.settle(2000);
        ExampleSupport.screenshot(game, "uc-1");
        uc.findViewById(R.id.lk_user_iv_head).performClick();
        ChangeHeadDialog ch = waitForDialog(ChangeHeadDialog.class);
        ExampleSupport.settle(2000);
        ExampleSupport.screenshot(game, "uc-head");
        ch.dismiss();
        uc.findViewById(R.id.tv_my_order_mode).performClick();
        MyOrderDialog mo = waitForDialog(MyOrderDialog.class);
        ExampleSupport.settle(2000);
        ExampleSupport.screenshot(game, "uc-orders");
        mo.dismiss();
        uc.findViewById(R.id.tv_lk_service_mode).performClick();
        CustomerServiceDialog cs = waitForDialog(CustomerServiceDialog.class);
        ExampleSupport.settle(2000);
        ExampleSupport.screenshot(game, "uc-service");
        System.out.println("EVENTS " + GameActivity.events);
    }

    private UserCenterDialog openUserCenter() {
        DragFloatButton btn = LinkingSDK.getInstance().m_dragBtn;
        btn.findViewById(R.id.iv_drag_hide).performClick();
        long t = SystemClock.uptimeMillis();
        btn.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        btn.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return waitForDialog(UserCenterDialog.class);
    }

    /** Logs in with phone and SMS code, as the login page does; with an ID number the real-name step follows. */
    private User login(String phone, String idCard) {
        LinkingSDK.getInstance().login();
        LoginDialog login = waitForDialog(LoginDialog.class);
        ((EditText) login.findViewById(R.id.lk_et_phone_login_dialog)).setText(phone);
        login.findViewById(R.id.tv_code_send).performClick();
        assertTrue(ExampleSupport.waitUntil(() -> LkRoutes.smsCode(phone) != null, 5000));
        ((EditText) login.findViewById(R.id.lk_et_code_login_dialog)).setText(LkRoutes.smsCode(phone));
        ((EditText) login.findViewById(R.id.lk_et_phone_pwd_login_dialog)).setText("pw123456");
        login.findViewById(R.id.btn_login_phone).performClick();
        RealNameDialog rn = waitForDialog(RealNameDialog.class);
        if (idCard != null) {
            ((EditText) rn.findViewById(R.id.jz_et_real_name)).setText("李四");
            ((EditText) rn.findViewById(R.id.jz_et_identity_num)).setText(idCard);
            rn.findViewById(R.id.jz_btn_real_confirm).performClick();
            waitFor("onAuthFinished 0");
        }
        return AccountManager.loginAccount();
    }
}
