package com.lk;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ExampleSupport;
import com.linking.android.sdk.R;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.MQTTManager;
import com.lk.sdk.ui.AutoLoginDialog;
import com.lk.sdk.ui.ConfirmDialog;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ui.RestartLoginDialog;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import stubserver.LkRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** After a login MQTTManager connects to the broker, and each event the server pushes acts as MQTTManager says. */
public class MqttTest extends LkTestBase {
    /**
     * Started once in startBroker and shared by every test in the class until stopBroker.
     */
    private static Server broker;
    /**
     * Synchronized because onSubscribe runs on broker threads while tests read it on the test
     * thread.
     */
    private static final Set<String> subscribed = Collections.synchronizedSet(new HashSet<>());

    @BeforeClass
    public static void startBroker() throws Exception {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        // Persistence off keeps sessions in memory only, so nothing is stored between runs.
        p.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(p);
        broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override public String getID() { return "test"; }
            @Override public void onSessionLoopError(Throwable error) { }
            // Only subscriptions are recorded; session-loop errors are ignored.
            @Override public void onSubscribe(InterceptSubscribeMessage msg) { subscribed.add(msg.getClientID()); }
        });
    }

    @AfterClass
    public static void stopBroker() {
        broker.stopServer();
    }

    /** The next test's users get the same ids, so this test's client leaves the broker. */
    @After
    public void disconnect() {
        MQTTManager.getInstance().disConnect();
        // Cleared so a test waiting for a client id cannot match a subscription left by an earlier
        // test.
        subscribed.clear();
    }

    @Test
    public void realVerifyTakesTheServersRealNameAndPromptsWhenItFailed() throws Exception {
        startGame();
        User user = login("13800138001", ID_CARD);
        push("{\"event\":\"real_verify\"}");
        // With the stub accepting the stored real name, the event leaves the user verified.
        ExampleSupport.settle(1000);
        assertTrue(LinkingSDK.getInstance().isRealName());

        // Once the stub rejects this user's real name, the same event clears the flag and shows a
        // confirm dialog whose button opens the real-name page.
        LkRoutes.rejectRealName(user.getId());
        push("{\"event\":\"real_verify\"}");
        ConfirmDialog confirm = waitForDialog(ConfirmDialog.class);
        assertFalse(LinkingSDK.getInstance().isRealName());
        assertEquals("实名信息不匹配，请重新实名！", ((TextView) confirm.findViewById(R.id.tv_toast_test_info_tips)).getText().toString());
        confirm.findViewById(R.id.tv_id_card_info_tips_confirm_gm).performClick();
        waitForDialog(RealNameDialog.class);

        // an anti-addiction failure in the payload goes to the addiction rules
        push("{\"event\":\"real_verify\",\"data\":{\"success\":false,\"code\":\"2236\",\"desc\":\"limit\"}}");
        // A failure code in the event's data is handled as an anti-addiction limit and shows the
        // limit notice.
        assertTrue(ExampleSupport.waitUntil(() -> noticeShows("目前累计在线90分钟"), 10000));
    }

    @Test
    public void antiAddictionAndSessionChecksAskTheServer() throws Exception {
        LocalDateTime noon = LocalDate.now().atTime(12, 0);
        // Pins the stub's clock to noon today, so results do not depend on the hour the suite
        // runs.
        LkRoutes.setNow(noon.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        startGame();
        User user = login("13800138002", "110105201501011239");
        push("{\"event\":\"check_session_token\"}");
        push("{\"event\":\"anti_addiction\"}");
        ExampleSupport.settle(1000);
        // noticeShows("") is true for any open notice, so false means none is shown at all.
        assertFalse(noticeShows(""));
        // 5400 seconds is 90 minutes of play, which makes the next anti_addiction event show the
        // daily limit notice while the user stays logged in.
        LkRoutes.addOnlineTime(user.getId(), 5400);
        push("{\"event\":\"anti_addiction\"}");
        assertTrue(ExampleSupport.waitUntil(() -> noticeShows("今日只能使用90分钟"), 10000));
        assertTrue(LinkingSDK.getInstance().isLogin());

        // next day the same phone logs in on another device, which replaces this device's token
        LkRoutes.setNow(noon.plusDays(1).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // Logging the same phone in directly against the stub gives it a new token; the next
        // session check then logs this device out and shows the restart-login dialog.
        assertTrue(post("/login/phone_login_code", "{\"phone\":\"13800138002\"}", null).contains("\"success\":true"));
        assertTrue(post("/login/phone_login", "{\"phone\":\"13800138002\",\"code\":\"" + LkRoutes.smsCode("13800138002") + "\"}", null)
                .contains("\"success\":true"));
        push("{\"event\":\"check_session_token\"}");
        waitFor("onDeauthFinished 0");
        assertFalse(LinkingSDK.getInstance().isLogin());
        assertTrue(ExampleSupport.waitUntil(() -> RestartLoginDialog.getInstance(game).isShowing(), 5000));
    }

    @Test
    public void redDotFollowsPushAndBlockedAccountLogsOut() throws Exception {
        startGame();
        User user = login("13800138003", ID_CARD);
        push("{\"event\":\"question_red_dot\",\"data\":true}");
        assertTrue(ExampleSupport.waitUntil(() -> dotShows(), 10000));
        push("{\"event\":\"question_red_dot\",\"data\":false}");
        assertTrue(ExampleSupport.waitUntil(() -> !dotShows(), 10000));

        // A block for another user id shows nothing; one for this user shows the notice but logs
        // out only when its button is pressed.
        push("{\"event\":\"blocked_account\",\"user_id\":\"99999\",\"desc\":\"另一个账号已被封禁\"}");
        ExampleSupport.settle(1000);
        assertFalse(noticeShows(""));
        push("{\"event\":\"blocked_account\",\"user_id\":\"" + user.getId() + "\",\"desc\":\"账号已被封禁\"}");
        assertTrue(ExampleSupport.waitUntil(() -> noticeShows("账号已被封禁"), 10000));
        assertTrue(LinkingSDK.getInstance().isLogin());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_retry_ok).performClick();
        waitFor("onDeauthFinished 0");
        assertFalse(LinkingSDK.getInstance().isLogin());

        // after the logout a resume does not reconnect, and the next login connects again
        subscribed.clear();
        LinkingSDK.getInstance().onResume();
        ExampleSupport.settle(1000);
        // After logout a resume makes no subscription; the password login that follows subscribes
        // again for the same user.
        assertTrue(subscribed.isEmpty());
        LinkingSDK.getInstance().login();
        LoginDialog login = waitForDialog(LoginDialog.class);
        ((CheckBox) login.findViewById(R.id.lk_cb_pwd_code_check)).setChecked(true);
        ((EditText) login.findViewById(R.id.lk_et_code_login_dialog)).setText("pw123456");
        login.findViewById(R.id.btn_login_phone).performClick();
        assertTrue(ExampleSupport.waitUntil(() -> subscribed.contains("GID_lk@@@1001@#" + user.getId()), 15000));
    }

    @Test
    public void aNewUserWhoseIdIsPartOfTheOldClientIdGetsAClientOfHisOwn() throws Exception {
        startGame();
        login("13800138004", ID_CARD);
        // another player, whose id 1000 begins the first one's 10001, switches to his account without a logout
        LkRoutes.setNextUserId(1000);
        String id = register("13800138005", "pw123456", ID_CARD);
        press("登录");
        click(waitForDialog(AutoLoginDialog.class), R.id.lk_btn_switch_auto_login_dialog);
        loginWithPassword(waitForDialog(LoginDialog.class), "13800138005", "pw123456");
        assertTrue(ExampleSupport.waitUntil(() -> subscribed.contains("GID_lk@@@1001@#" + id), 15000));
    }

    /** The login, then the wait until MQTTManager has subscribed for the user. */
    @Override
    protected User login(String phone, String idCard) {
        User user = super.login(phone, idCard);
        assertTrue("MQTT never subscribed", ExampleSupport.waitUntil(() -> subscribed.contains("GID_lk@@@1001@#" + user.getId()), 15000));
        return user;
    }

    /** The game server pushes an event to the topic the SDK subscribes to. */
    private static void push(String json) {
        // Published with QoS 1 under client id lk-server.
        broker.internalPublish(MqttMessageBuilders.publish().topicName("app-sdk-mqtt-push").qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "lk-server");
    }

    /**
     * False when there is no latest dialog or it is closed; an empty text matches any open notice.
     */
    private static boolean noticeShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_retry_notice_content);
        return content != null && content.getText().toString().contains(text);
    }

    private static boolean dotShows() {
        // Reads the red dot inside the drag button that appears after login.
        return LinkingSDK.getInstance().m_dragBtn.findViewById(R.id.view_red_dot).getVisibility() == android.view.View.VISIBLE;
    }
}
