package com.lk;

import android.widget.Button;

import com.example.ExampleSupport;
import com.linking.android.sdk.R;
import com.lk.common.model.LKResult;
import com.lk.common.model.MyOrderInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ui.BindDialog;
import com.lk.sdk.ui.PayDialog;
import com.lk.sdk.ui.PayResultDialog;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ui.RetryDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** pay(Map) with its bind and real-name gates, PayDialog's Alipay and WeChat paths; PayHelper and GooglePayHelper. */
public class PayTest extends LkTestBase {
    @Test
    public void payReachesResultWithTheOrderAndTheOrderIsRecorded() {
        startGame();
        login("13800138000", ID_CARD);

        // Alipay: the real PayTask answers and its failure ends in the result dialog. Here it answers 5000 (repeat
        // request: Robolectric's uptime is under PayTask's 3 s window); with a real uptime and no network, 4000.
        press("支付");
        waitForDialog(PayDialog.class).findViewById(R.id.jz_btn_pay_type_zfb).performClick();
        PayResultDialog failed = waitForDialog(PayResultDialog.class);
        waitFor("onBillingFinished 2");
        assertEquals(" 您的付费没有成功。", text(failed, R.id.tv_pay_result_text));
        failed.dismiss();

        // WeChat: no WeChat app, so its toast; the host's WXPayEntryActivity then posts errCode 0 as message 200021.
        press("支付");
        waitForDialog(PayDialog.class).findViewById(R.id.jz_btn_pay_type_wx).performClick();
        assertTrue(ExampleSupport.waitUntil(() -> "您的设备未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()), 15000));
        LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_WXPAY, new LKResult(0, null, 0)));
        PayResultDialog paid = waitForDialog(PayResultDialog.class);
        waitFor("onBillingFinished 0");
        List<String> orders = recordedOrders();
        assertEquals(2, orders.size());
        assertEquals("订单号：" + orders.get(0), text(paid, R.id.tv_pay_result_text));
        paid.dismiss();

        // Closing the pay dialog reports cancel.
        press("支付");
        waitForDialog(PayDialog.class).findViewById(R.id.jz_btn_cancel_pay_dialog).performClick();
        waitFor("onBillingFinished 1");

        // An order the server refuses: its desc shows, and nothing is recorded.
        Map<String, String> bad = new HashMap<>();
        bad.put("productId", "lk_gem_60");
        bad.put("productName", "60 钻石");
        bad.put("productPrice", "0");
        LinkingSDK.getInstance().pay(bad);
        waitForDialog(PayDialog.class).findViewById(R.id.jz_btn_pay_type_zfb).performClick();
        assertTrue(ExampleSupport.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_retry_notice_content) != null, 15000));
        assertEquals("订单参数错误", text(ShadowDialog.getLatestDialog(), R.id.dialog_retry_notice_content));
        assertEquals(2, recordedOrders().size());
    }

    @Test
    public void guestMustBindThenRealNameBeforeThePayDialog() {
        guest();

        // No third id: BindDialog instead of the pay dialog.
        press("支付");
        bindWithCode(waitForDialog(BindDialog.class), "13900139000");
        // Bound, but no id card: the bind dialog's callback asks for real name.
        waitForDialog(RetryDialog.class).findViewById(R.id.iv_notice_close_lk).performClick();

        // Real-name gate: RetryDialog, then RealNameDialog, whose success resumes the payment.
        press("支付");
        RetryDialog retry = waitForDialog(RetryDialog.class);
        assertEquals("完成认证", ((Button) retry.findViewById(R.id.dialog_retry_ok)).getText().toString());
        retry.findViewById(R.id.dialog_retry_ok).performClick();
        fillRealName(waitForDialog(RealNameDialog.class), "张三", ID_CARD);
        PayDialog pay = waitForDialog(PayDialog.class);
        assertEquals("60 钻石", text(pay, R.id.jz_tv_pay_product_name));
    }

    @Test
    public void payHelperAndGooglePayHelper() {
        startGame();
        press("支付JSON");
        PayDialog pay = waitForDialog(PayDialog.class);
        assertEquals("60 钻石", text(pay, R.id.jz_tv_pay_product_name));
        assertTrue(text(pay, R.id.jz_tv_pay_product_order_num).startsWith("game-"));
        pay.dismiss();

        // Google Play billing is not here: the subscription and its query answer unpaid.
        press("订阅");
        waitFor("onBillingFinished 2");
        press("订阅查询");
        waitFor("subscribeQueryFinished 2");

        List<String> items = new ArrayList<>();
        LinkingSDK.getInstance().itemsList().forEach(i -> items.add(i.getProductId() + " " + i.getPrice()));
        assertEquals("[lk_gem_60 6.00, lk_gem_300 30.00]", items.toString());
        assertTrue(LinkingSDK.getInstance().itemsListJson().contains("\"productId\":\"lk_gem_300\""));
    }

    /** This month's order numbers, newest first, as /pay/record_query lists them to the SDK. */
    private List<String> recordedOrders() {
        List<String> orders = new ArrayList<>();
        boolean[] done = {false};
        DataService.orderList(new SimpleDateFormat("yyyy-MM").format(new Date()), new HttpRequestCallback<MyOrderInfo>() {
            @Override
            public void onSuccess(MyOrderInfo info) {
                info.getData().getRecords().forEach(r -> orders.add(r.getOrder_no()));
                done[0] = true;
            }
        });
        assertTrue(ExampleSupport.waitUntil(() -> done[0], 15000));
        return orders;
    }
}
