/*
 * Exercises the user centre and customer-service dialogs end to end against the stub server. Each
 * test starts the game, logs in with the LkTestBase helpers, opens dialogs by clicking their
 * views, and uses ExampleSupport.waitUntil for updates that arrive over the network. Server state
 * is arranged and read back through LkRoutes: its clock, orders, tickets and answers. Local
 * effects are checked through AccountManager, SPUtil, LinkingPreferencesUtil, the clipboard and
 * the application's registered receivers. The private helpers at the end read view text, create
 * orders over HTTP, and walk view trees to find the month picker's wheels and its confirm button.
 */
package com.lk;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.ExampleSupport;
import com.linking.android.sdk.R;
import com.lk.common.model.MyOrderInfo;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.ui.BindDialog;
import com.lk.sdk.ui.ChangeHeadDialog;
import com.lk.sdk.ui.LinkDialog;
import com.lk.sdk.ui.MyOrderDialog;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ui.UserCenterDialog;
import com.lk.sdk.ui.kf.CustomerServiceDialog;
import com.lk.sdk.ui.kf.FeedBackActivity;
import com.lk.sdk.ui.kf.ProblemRecordDetailDialog;
import com.lk.sdk.ui.kf.ProblemRecordDialog;
import com.lk.sdk.ui.kf.SubmitProblemDialog;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.time.ZoneId;

import stubserver.LkRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre from the float button, and customer service: problem types, submitting, records, replies and the red dot. */
public class UserCenterTest extends LkTestBase {

    @Test
    public void userCentreCopiesIdChangesAvatarAndSwitchesAccount() {
        startGame();
        User user = login("13800138011", ID_CARD);
        UserCenterDialog uc = openUserCenter();
        assertEquals("用户ID：" + user.getId(), text(uc, R.id.com_fireflygame_accountsetting_id));
        // For a phone account the avatar-side icon is hidden. In the guest test the same view
        // opens BindDialog and disappears once the guest is bound.
        assertEquals(View.GONE, uc.findViewById(R.id.iv_change_head_lk).getVisibility());

        uc.findViewById(R.id.tv_copy_id).performClick();
        assertEquals(user.getId(), clipboard());

        uc.findViewById(R.id.lk_user_iv_head).performClick();
        ChangeHeadDialog head = shown(ChangeHeadDialog.class);
        AdapterView<?> grid = head.findViewById(R.id.gv_my_head_change);
        // The grid only fills once the avatar list arrives, so the test waits for all six items
        // before touching it.
        assertTrue(ExampleSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6, 5000));
        // Confirming with nothing picked must leave the dialog open and show a toast. settle gives
        // the toast time to post before the check.
        head.findViewById(R.id.jz_btn_real_confirm).performClick();
        ExampleSupport.settle(100);
        assertTrue(ShadowToast.showedToast("请选中要修改的头像"));
        // Picks position 2. The head_icon asserted after the save is "3", one more than the
        // position.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        head.findViewById(R.id.jz_btn_real_confirm).performClick();
        assertTrue(ExampleSupport.waitUntil(() -> !head.isShowing(), 5000));
        assertEquals("3", AccountManager.loginAccount().getHead_icon());

        // Switching account logs out, closes the centre and removes the float button. The receiver
        // check below confirms the centre also unregistered itself.
        uc.findViewById(R.id.iv_change_account_lk).performClick();
        waitFor("onDeauthFinished 0");
        assertFalse(uc.isShowing());
        assertNull(LinkingSDK.getInstance().m_dragBtn);
        // the closed centre no longer listens for updates
        assertTrue(shadowOf(game.getApplication()).getReceiversForIntent(new Intent("com.lk.user_center_update")).isEmpty());
    }

    @Test
    public void accountSettingsPageAndRecordDetailShowWithoutALogin() {
        startGame();
        // Both dialogs are built directly with no one logged in; the record detail gets null for
        // its record.
        LinkDialog settings = new LinkDialog(game);
        settings.show();
        assertTrue(settings.findViewById(R.id.com_fireflygame_accountsetting_id) != null);

        new ProblemRecordDetailDialog(game, null).show();
        // the avatar list answers while no one is logged in
        assertTrue(ExampleSupport.waitUntil(() -> StringUtils.isNoEmpty(SPUtil.getInstance().getValue("head_img_json")), 5000));
    }

    @Test
    public void guestBindsAndVerifiesFromTheUserCentre() {
        guest();
        UserCenterDialog uc = openUserCenter();
        // The unbound label keeps a trailing space. Once bound, it becomes "已绑定 " followed by the
        // phone number.
        assertEquals("未绑定 ", text(uc, R.id.tv_real_name_ok));
        assertEquals("实名认证", text(uc, R.id.tv_real_name_mode));

        uc.findViewById(R.id.iv_change_head_lk).performClick();
        String phone = "13800138012";
        bindWithCode(shown(BindDialog.class), phone);
        // bound without a real name: the real-name dialog follows, and the centre shows the phone
        RealNameDialog realName = shown(RealNameDialog.class);
        // The label changes after the bind completes asynchronously, so it is polled rather than
        // read once.
        assertTrue(ExampleSupport.waitUntil(() -> ("已绑定 " + phone).equals(text(uc, R.id.tv_real_name_ok)), 5000));
        assertEquals(View.GONE, uc.findViewById(R.id.iv_change_head_lk).getVisibility());

        fillRealName(realName, "王五", ID_CARD);
        assertTrue(ExampleSupport.waitUntil(() -> "已实名认证".equals(text(uc, R.id.tv_real_name_mode)), 5000));
        // The centre's label and the SDK's isRealName must both reflect the completed
        // verification.
        assertTrue(LinkingSDK.getInstance().isRealName());
    }

    @Test
    public void myOrdersListsTheChosenMonth() throws Exception {
        startGame();
        User user = login("13800138013", ID_CARD);
        YearMonth now = YearMonth.now(), before = now.minusMonths(1);
        // Dates the first order on the 15th of last month, a day that exists in every month, by
        // moving the stub server's clock.
        LkRoutes.setNow(before.atDay(15).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        String old = order(user, "30 钻石");
        // setNow(0) is used here to return to the current time, so the second order falls in this
        // month.
        LkRoutes.setNow(0);
        String recent = order(user, "60 钻石");

        UserCenterDialog uc = openUserCenter();
        uc.findViewById(R.id.tv_my_order_mode).performClick();
        MyOrderDialog orders = shown(MyOrderDialog.class);
        AdapterView<?> list = orders.findViewById(R.id.lv_order_info);
        assertTrue(ExampleSupport.waitUntil(() -> list.getAdapter() != null, 5000));
        // Only the current month's order is listed at first, so the count is 1 and the item is the
        // recent order.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(recent, ((MyOrderInfo.DataBean.RecordsBean) list.getAdapter().getItem(0)).getOrder_no());

        orders.findViewById(R.id.tv_order_time_chose).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker[] wheels = {null, null};
        // The walk fills slot 0 with the first NumberPicker in layout order and slot 1 with the
        // next; the test treats them as year then month.
        find(picker.getWindow().getDecorView(), wheels);
        wheels[0].setValue(before.getYear());
        wheels[1].setValue(before.getMonthValue());
        button(picker.getWindow().getDecorView(), "确定").performClick();
        // The month is zero-padded to two digits, so month 3 shows as "03" after the year and 年.
        assertEquals(before.getYear() + "年" + String.format("%02d", before.getMonthValue()) + "月", text(orders, R.id.tv_order_time_chose));
        // Choosing a month reloads the list from the server, so the test waits until the first row
        // holds the older order.
        assertTrue(ExampleSupport.waitUntil(() -> old.equals(((MyOrderInfo.DataBean.RecordsBean) list.getAdapter().getItem(0)).getOrder_no()), 5000));
        assertEquals(1, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, (ViewGroup) list);
        // Clicking the amount view of a row copies that row's order number, not the amount.
        row.findViewById(R.id.tv_order_amount).performClick();
        assertEquals(old, clipboard());
    }

    @Test
    public void floatButtonShowsHidesAndMovesOnlyWhenLoggedIn() {
        startGame();
        LinkingSDK sdk = LinkingSDK.getInstance();
        // Before login, asking to show the float button leaves m_dragBtn null.
        sdk.folatCenterButton(1);
        assertNull(sdk.m_dragBtn);
        login("13800138014", ID_CARD);
        sdk.setFloatButtonYPosition(100);
        float density = game.getResources().getDisplayMetrics().density;
        // The y position is given in dp and stored in pixels: at density 1.5, 100 dp becomes
        // round(150) = 150 px. The delta of 1 allows rounding either way.
        assertEquals(Math.round(100 * density), ((WindowManager.LayoutParams) sdk.m_dragBtn.getLayoutParams()).y, 1);
        // Hiding with 0 removes the button entirely, and showing again with 1 creates a visible
        // one.
        sdk.folatCenterButton(0);
        assertNull(sdk.m_dragBtn);
        sdk.folatCenterButton(1);
        assertEquals(View.VISIBLE, sdk.m_dragBtn.getVisibility());
    }

    @Test
    public void customerServiceSubmitsAProblemAndReadsTheReply() {
        startGame();
        login("13800138015", ID_CARD);
        UserCenterDialog uc = openUserCenter();
        uc.findViewById(R.id.tv_lk_service_mode).performClick();
        CustomerServiceDialog service = shown(CustomerServiceDialog.class);
        // Gives the service dialog 500 ms to settle before the submit icon is clicked.
        ExampleSupport.settle(500);
        service.findViewById(R.id.iv_submit_problem).performClick();
        SubmitProblemDialog types = shown(SubmitProblemDialog.class);
        AdapterView<?> typeList = types.findViewById(R.id.lv_order_info);
        // Five problem types are listed. Item 1 is the one the started activity receives as
        // "账号问题".
        assertEquals(5, typeList.getAdapter().getCount());
        typeList.performItemClick(typeList.getAdapter().getView(1, null, (ViewGroup) typeList), 1, 1);
        // Picking a type closes the list and starts FeedBackActivity with the type in the
        // infoCheck extra.
        assertFalse(types.isShowing());

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("账号问题", intent.getStringExtra("infoCheck"));
        service.findViewById(R.id.ll_copy_num_btn).performClick();
        assertEquals("lk_service", clipboard());
        // Robolectric only records started activities, so the test builds FeedBackActivity itself
        // from the captured intent.
        FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        feedBack.findViewById(R.id.btn_feedback_submit).performClick();
        // A submit with an empty question must not create a ticket on the stub server.
        assertNull(LkRoutes.lastTicketId());
        ((EditText) feedBack.findViewById(R.id.et_feedback_question)).setText("换了手机后账号登录不上");
        feedBack.findViewById(R.id.btn_feedback_submit).performClick();
        // A successful submit finishes the activity, and only then is the new ticket id read from
        // the server.
        assertTrue(ExampleSupport.waitUntil(feedBack::isFinishing, 5000));
        String ticket = LkRoutes.lastTicketId();

        // customer service answers; the player sees a red dot until the reply is read
        LkRoutes.answer(ticket, "请用原手机号验证码登录");
        // The red dot follows this local flag, which the test sets directly after answering on the
        // server.
        LinkingPreferencesUtil.single().setHasInfo(true);
        service.dismiss();
        uc.findViewById(R.id.tv_lk_service_mode).performClick();
        CustomerServiceDialog service2 = shown(CustomerServiceDialog.class);
        assertEquals(View.VISIBLE, service2.findViewById(R.id.view_red_dot).getVisibility());
        service2.findViewById(R.id.iv_problem_recover).performClick();
        ProblemRecordDialog records = shown(ProblemRecordDialog.class);
        AdapterView<?> recordList = records.findViewById(R.id.lv_order_info);
        assertTrue(ExampleSupport.waitUntil(() -> recordList.getAdapter() != null, 5000));
        View row = recordList.getAdapter().getView(0, null, (ViewGroup) recordList);
        assertEquals("处理完成", text(row, R.id.tv_problem_statue));
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_red_dot).getVisibility());
        // Opening the answered record shows the reply and is expected to mark it read.
        recordList.performItemClick(row, 0, 0);
        ProblemRecordDetailDialog detail = shown(ProblemRecordDetailDialog.class);
        assertEquals("请用原手机号验证码登录", text(detail, R.id.tv_kf_response));
        // Reading the reply clears the flag and hides the dot on the service dialog, which is
        // still open.
        assertTrue(ExampleSupport.waitUntil(() -> service2.findViewById(R.id.view_red_dot).getVisibility() == View.GONE, 5000));
        assertFalse(LinkingPreferencesUtil.single().isHasInfo());

        detail.dismiss();
        records.dismiss();
        service2.findViewById(R.id.iv_problem_recover).performClick();
        // After the reply is read, the reopened record list shows the same row without its dot.
        ProblemRecordDialog again = shown(ProblemRecordDialog.class);
        AdapterView<?> againList = again.findViewById(R.id.lv_order_info);
        assertTrue(ExampleSupport.waitUntil(() -> againList.getAdapter() != null, 5000));
        assertEquals(View.GONE, againList.getAdapter().getView(0, null, (ViewGroup) againList).findViewById(R.id.view_red_dot).getVisibility());
    }

    /** An order the game's pay flow would create, from another client of the server. */
    private static String order(User user, String desc) throws Exception {
        // Posts an Alipay order with the given description under the user's token and returns
        // data.order_no from the server's JSON.
        return new JSONObject(post("/pay/create", "{\"type\":\"alipay\",\"product_id\":\"gem\",\"amount\":\"6\",\"product_desc\":\""
                + desc + "\"}", user.getToken())).getJSONObject("data").getString("order_no");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void find(View v, NumberPicker[] wheels) {
        // Depth-first walk. The first picker found goes to slot 0 and every later one overwrites
        // slot 1, so with more than two pickers slot 1 holds the last.
        if (v instanceof NumberPicker) wheels[wheels[0] == null ? 0 : 1] = (NumberPicker) v;
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), wheels);
    }

    private static Button button(View v, String label) {
        // Depth-first search returning the first Button whose text equals label. contentEquals
        // compares with the button's CharSequence directly.
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        // Null when no descendant matches; the caller then fails with a NullPointerException on
        // performClick.
        return null;
    }
}
