/*
 * Keeps one MQTT connection per process for the logged-in user and turns pushed JSON events into
 * account, real-name and anti-addiction actions. start reads the cached settings, builds the
 * client id and topics, and asks DataService.mqttToken for a temporary key. When that key arrives
 * it is stored in secretKey and passed to connection, which creates the client, installs the
 * message callback and connects; a successful connect then subscribes to topicSub. startOnResume
 * reuses the stored key to reconnect, and disConnect closes the link. Several event branches make
 * a further HTTP check, and checkToken turns its result into a logout or an addiction prompt.
 */
package com.lk.sdk.manager;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.lk.common.callback.CommonCallback;
import com.lk.common.callback.OnMultiClickListener;
import com.lk.common.model.AddictionInfo;
import com.lk.common.model.BaseInfo;
import com.lk.common.model.RealNameInfo;
import com.lk.common.model.ResultInfo;
import com.lk.common.model.SettingInfo;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ui.ConfirmDialog;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ui.RestartLoginDialog;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;
import com.lk.sdk.ut.ToastUtilss;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance comes from getInstance; its fields carry the connection state between
 * start, connection and the asynchronous callbacks.
 */
public class MQTTManager {

    /**
     * Built by start as group + "@@@" + gameId + "@#" + userId and empty before that. connection
     * does nothing while it is empty, and start uses it to notice a different user.
     */
    private String clientId;
    /**
     * Settings snapshot taken in start. connection reads the server URI, access key and instance
     * id from it, and it is always set together with clientId.
     */
    private SettingInfo.Mqtt mqttInfo;
    /**
     * Temporary key from the mqttToken response, null until the first successful request. Keeping
     * it lets startOnResume reconnect without a new HTTP call.
     */
    private String secretKey;
    /**
     * Default topic names, which start replaces with the values from settings.
     */
    public MQTTManager() {
        this.mqttAndroidClient = null;
        this.topicSub = "app-sdk-mqtt-push";
        this.topicPush = "app-sdk-mqtt";
        this.secretKey = null;
        this.connectState = false;
    }

    private MqttAndroidClient mqttAndroidClient;
    private String topicSub;
    private String topicPush;


    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static MQTTManager mMQTTManager;

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static MQTTManager getInstance(){
        if (mMQTTManager != null){
            return mMQTTManager;
        }else {
            mMQTTManager = new MQTTManager();
        }
        return mMQTTManager;
    }
    // 开始,获取用户Token, 登录MQ
    public void start(String userId, String token) {
        // 判断有没有更新用户
        if (StringUtils.isNoEmpty(this.clientId) && StringUtils.isNoEmpty(userId) && !this.clientId.endsWith("@#" + userId)) {
            // The stored clientId ends with "@#" and the previous user id, so a new user id it does
            // not end with means the account changed. Example: clientId "g@@@7@#42" and userId "4"
            // close the old connection.
            disConnect();
            // The client id is fixed when MqttAndroidClient is built, so dropping the client makes
            // connection build a new one with the new clientId.
            this.mqttAndroidClient = null;
        }

        // 判断MQ是否连接上
        if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
            // An existing live connection is kept, and no new key is requested.
            return;
        }

        // 判断是否需要启用MQ
        if (LinkingPreferencesUtil.single().getSettingInfo() == null
                || LinkingPreferencesUtil.single().getSettingInfo().getMqtt() == null
                || userId == null
        ) {
            // Without an mqtt block in settings, or without a user id, MQTT stays off and all
            // fields keep their previous values.
            return;
        }

        //获取配置
        mqttInfo = LinkingPreferencesUtil.single().getSettingInfo().getMqtt();
        // Topics from settings replace the defaults; an empty subscribe topic later makes
        // subscribeToTopic skip silently. The client id built next joins group, game id and user
        // id, e.g. group "g", game "7", user "42" gives "g@@@7@#42".
        this.topicSub = mqttInfo.getTopic_subscribe();
        this.topicPush = mqttInfo.getTopic_push();

        // 用户订阅的id
        this.clientId = this.mqttInfo.getGroup()
                .concat("@@@")
                .concat(LinkingSDK.getInstance().getGameId())
                .concat("@#")
                .concat(userId);

        // 获取MQ 的临时登录 secretKey
        DataService.mqttToken(token, new HttpRequestCallback<ResultInfo>() {
            // Only a non-null successful result stores the key and connects; any other result
            // leaves secretKey at its previous value.
            @Override
            public void onSuccess(ResultInfo mResultInfo) {
                //登录,链接mqtt
                if (mResultInfo != null && mResultInfo.isSuccess()) {
                    // Stored before connecting so a later startOnResume can reuse it even if this
                    // connect attempt fails.
                    MQTTManager.this.secretKey = mResultInfo.getData();
                    connection(MQTTManager.this.secretKey);
                }
            }

        });
    }

    // 程序从后台回前台时,重连
    public void startOnResume() {
        // Does nothing until start has obtained a key. connection returns early when the client is
        // already connected, so repeated resumes are harmless.
        if (StringUtils.isNoEmpty(secretKey)) {
            connection(secretKey);
        }
    }

    // 链接mqtt
    boolean connectState = false;
    /**
     * Reuses the existing client for the current clientId, or creates one, installs a fresh
     * callback on it and starts an asynchronous connect with the key as password. The subscription
     * is made in the connect listener, not here.
     */
    private void connection(String token) {
        // An empty clientId means start never reached the point of reading settings, so mqttInfo
        // may still be null.
        if (StringUtils.isEmpty(this.clientId)) {
            return;
        }
        if (this.mqttAndroidClient == null) {
            // The client is bound to the application context, the configured server URI and
            // clientId, and is reused for all later reconnects.
            this.mqttAndroidClient = new MqttAndroidClient(LinkingSDK.getInstance().mApplication, this.mqttInfo.getServer_uri(), this.clientId);
        } else if (this.mqttAndroidClient.isConnected()) {
            return;
        }
        if (this.mqttAndroidClient == null) {
            return;
        }

        // 绑定MQ接收事件
        this.mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            // Paho calls this after the first connect and again after each automatic reconnect;
            // here only the flag is updated.
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // 连接成功
                MQTTManager.this.connectState = true;
            }

            @Override
            public void connectionLost(Throwable cause) {
                // 连接断开
                LogUtil.d("mqtt-close", "connectionLost");
                // Only the flag is cleared; the automatic reconnect set in the options retries the
                // link.
                MQTTManager.this.connectState = false;
            }

            // The payload must be JSON with an "event" field, whose value picks one branch below;
            // other events and payloads without "event" are ignored. Invalid JSON throws a
            // JSONException that leaves this method and reaches the client library.
            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // 信息回调事件集中在这里;
                if (message != null) {
                    // Decoded with the platform default charset.
                    String showMsg = new String(message.getPayload());
                    LogUtil.i("mqtt-messageArrived", "topic>>" + topic);
                    LogUtil.i("mqtt-messageArrived", "message>>" + showMsg);
                    if (StringUtils.isNoEmpty(showMsg)) {

                        JSONObject jsonObject = new JSONObject(showMsg);
                        if (jsonObject.has("event")) {
                            String event = jsonObject.getString("event");
                            // 实名认证
                            if (StringUtils.isEquals(event, "real_verify")) {
                                // "data" is optional. When it is absent the object stays null, and
                                // the branch below then only reports the real-name result.
                                AddictionInfo mAddictionInfo = null;
                                if (jsonObject.has("data")) {
                                    mAddictionInfo = new Gson().fromJson(jsonObject.getString("data"), AddictionInfo.class);
                                }
                                AddictionInfo finalMAddictionInfo = mAddictionInfo;
                                // Real-name fields are taken from a fresh server request, not from
                                // the payload, and only while a user is logged in.
                                if (LinkingSDK.getInstance().isLogin()) {
                                    DataService.realNameInfo(new HttpRequestCallback<RealNameInfo>() {
                                        @Override
                                        public void onSuccess(RealNameInfo mRealNameInfo) {
                                            User user = AccountManager.loginAccount();
                                            if (user == null){
                                                return;
                                            }
                                            // Results for another user id are ignored, so the
                                            // cached account is updated in place only with its own
                                            // real-name data.
                                            if (mRealNameInfo != null && StringUtils.isEquals(user.getId(), mRealNameInfo.getUser_id())) {
                                                user.setReal_name(mRealNameInfo.getReal_name());
                                                user.setId_card(mRealNameInfo.getId_card());
                                                user.setAge(mRealNameInfo.getAge());
                                                user.setReal_verify(mRealNameInfo.getReal_verify());

                                                // A failed addiction result from the payload goes to
                                                // checkToken. Otherwise only a real_verify value of
                                                // 0 leads to a prompt.
                                                if (finalMAddictionInfo != null && !finalMAddictionInfo.isSuccess()) {
                                                    // 检查防沉迷状态,并且登录
                                                    checkToken(finalMAddictionInfo);

                                                } else {
                                                    // 弹出实名验证结果
                                                    if (mRealNameInfo.getReal_verify() == 0) {
                                                        // Shows a failure toast, then a confirm dialog whose
                                                        // button reopens the SDK's real-name flow.
                                                        ToastUtilss.showShort(LinkingSDK.getInstance().mCurrActivity, "实名认证失败！");
                                                        ConfirmDialog mConfirmDialog = new ConfirmDialog(LinkingSDK.getInstance().mCurrActivity, "实名信息不匹配，请重新实名！", new OnMultiClickListener() {
                                                            @Override
                                                            public void onMultiClick(View v) {
                                                                LinkingSDK.getInstance().toRealName();
                                                            }
                                                        });
                                                        mConfirmDialog.show();
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                        }
                                    });
                                }
                            }
                            // 检查防沉迷状态
                            else if (StringUtils.isEquals(event, "anti_addiction")) {
                                // 检查登录
                                if (!LinkingSDK.getInstance().isLogin()) {
                                    return;
                                }
                                //不在实名界面
                                if (DialogStackManager.getInstance().findOneNameContain(RealNameDialog.class.getSimpleName())) {
                                    return;
                                }
                                //不是认证重试弹窗
                                if (AddictionManager.getInstance().mAuthRetryDialog != null && AddictionManager.getInstance().mAuthRetryDialog.isShowing()) {
                                    return;
                                }
                                // The anti-addiction state is fetched again from the server and
                                // handled by checkToken; a failed request does nothing.
                                DataService.checkAntiAddiction(new HttpRequestCallback<AddictionInfo>() {
                                    @Override
                                    public void onSuccess(AddictionInfo mAddictionInfo) {
                                        checkToken(mAddictionInfo);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                    }
                                });
                            }
                            else if (StringUtils.isEquals(event, "question_red_dot")) {
                                if (LinkingSDK.getInstance().isLogin()) {
                                    // The button update is posted with runOnUiThread so the view
                                    // is changed on the UI thread. "data" must be a boolean;
                                    // otherwise the JSONException is caught and printed.
                                    LinkingSDK.getInstance().mCurrActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (LinkingSDK.getInstance().m_dragBtn != null) {
                                                try {
                                                    LinkingSDK.getInstance().m_dragBtn.setDotShow(jsonObject.getBoolean("data"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            // 登录账户失效,或账号在其它设备登录
                            else if (StringUtils.isEquals(event, "check_session_token")) {
                                if (LinkingSDK.getInstance().isLogin()) {
                                    // Asks the server whether the session is still valid; only the
                                    // same outcome as in checkToken, failure with code "2101",
                                    // reacts.
                                    DataService.checkSessionToken(new HttpRequestCallback<BaseInfo>() {
                                        @Override
                                        public void onSuccess(BaseInfo mBaseInfo) {
                                            if (!mBaseInfo.isSuccess() && StringUtils.isEquals(mBaseInfo.getCode(), "2101")) {
                                                // Logs out, waits 200 ms on the calling thread, then
                                                // shows the restart dialog, whose button starts a
                                                // new login, plus a long toast.
                                                LinkingSDK.getInstance().logout();
                                                SystemClock.sleep(200);
                                                RestartLoginDialog.getInstance(LinkingSDK.getInstance().mCurrActivity).show();
                                                RestartLoginDialog.getInstance(LinkingSDK.getInstance().mCurrActivity).setButtonListener(v -> {
                                                    LinkingSDK.getInstance().login();
                                                });
                                                ToastUtils.showLongToast("登录失效或账号在其它设备登录");
                                            }
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                        }
                                    });
                                }
                            }
                            else if (StringUtils.isEquals(event, "blocked_account")) {
                                // 封禁功能
                                if (LinkingSDK.getInstance().isLogin()) {
                                    // Acts only when the payload's "user_id" equals the logged-in
                                    // user. It shows the auth retry dialog with "desc", and its
                                    // callback logs out and then starts a new login. A missing key
                                    // is caught as a JSONException.
                                    LinkingSDK.getInstance().mCurrActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                User user = AccountManager.loginAccount();
                                                if (StringUtils.isEquals(user.getId(), jsonObject.getString("user_id"))) {
                                                    UIManager.PopupAuthRetryDialog(new CommonCallback() {
                                                        @Override
                                                        public void callback(int paramInt) {
                                                        LinkingSDK.getInstance().logout();
                                                        LinkingSDK.getInstance().login();}
                                                    }, jsonObject.getString("desc"), false);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }

            // Publishes need no follow-up, so this is empty.
            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });

        // 绑定临时账户Token登录MQ
        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        // Keepalive 90 seconds, with automatic reconnect and a clean session, so no session state
        // is kept by the broker between connections.
        mqttConnectOptions.setConnectionTimeout(5);
        mqttConnectOptions.setKeepAliveInterval(90);
        mqttConnectOptions.setAutomaticReconnect(true);
        mqttConnectOptions.setCleanSession(true);

        try {
            // Both the access key and the instance id are needed. If either is empty the method
            // returns without connecting, and the client and callback set above stay in place.
            if (StringUtils.isEmpty(mqttInfo.getAccessKey())) {
                return;
            }
            if (StringUtils.isEmpty(mqttInfo.getInstance_id())) {
                return;
            }
            // Example: access key "a" and instance "i" give user name "Token|a|i"; the password is
            // "RW|" followed by the key from the server.
            String username = "Token|" + mqttInfo.getAccessKey() + "|" + mqttInfo.getInstance_id();
            mqttConnectOptions.setUserName(username);
            token = "RW|" + token;
            mqttConnectOptions.setPassword(token.toCharArray());
            // Asynchronous connect; the listener runs later and the outcome is seen only through
            // it and the flag.
            if (mqttAndroidClient != null && !mqttAndroidClient.isConnected()) {
                mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        LogUtil.i("mqtt-connect", "onSuccess=" + clientId);
                        // Subscribing needs a connected client, so it is done only after the
                        // connect succeeds.
                        MQTTManager.this.subscribeToTopic();
                        MQTTManager.this.connectState = true;
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e("connect", "onFailure", exception);
                        MQTTManager.this.connectState = false;
                    }
                });
            }
        } catch (Exception ex) {
            Log.e("connect", "exception", ex);

        }
    }

    /**
     * 订阅某个主题
     */
    public void subscribeToTopic() {
        try {
            // One topic with QoS 1, MQTT at-least-once delivery, so a message may arrive more than
            // once.
            String[] topic = {this.topicSub};
            int[] qos = {1};
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                // Does nothing when the client is missing or not connected, or when the subscribe
                // topic is empty; failures are only logged.
                if (StringUtils.isNoEmpty(topicSub)) {
                    mqttAndroidClient.subscribe(topic, qos, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            LogUtil.d("mqtt-subscribe", "success");
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            Log.e("subscribe", "failed", exception);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            LogUtil.e("mqtt-subscribe", "exception" + ex);
        }
    }

    /**
     * 发布消息到某个主题
     */
    public void publishMessage(final String msg) {
        // msg must not be null, because getBytes on null throws a NullPointerException that the
        // MqttException catch does not handle. The payload uses the default charset and goes to
        // topicPush.
        try {
            MqttMessage message = new MqttMessage();
            message.setPayload(msg.getBytes());
            // Without a client the message is dropped silently; the result is only logged in the
            // listener.
            if (mqttAndroidClient != null) {
                mqttAndroidClient.publish(topicPush, message, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.w("publish", "success:" + msg);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.w("publish", "failed:" + msg);
                    }
                });
            }
        } catch (MqttException e) {
            LogUtil.e("mqtt-publish", "exception" + e);
        }
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        // Disconnects only a connected client, releases its service binding and receiver, then
        // drops the client and the key: the service forgets a disconnected client, so the next
        // start builds a new one and a resume does not reconnect a logged-out user. Errors are
        // printed and not thrown.
        try {
            LogUtil.i("mqtt-断开连接", " " + this.clientId);
            if (this.mqttAndroidClient != null && this.mqttAndroidClient.isConnected()) {
                this.mqttAndroidClient.disconnect();
            }
            if (this.mqttAndroidClient != null) {
                this.mqttAndroidClient.unregisterResources();
            }
            this.mqttAndroidClient = null;
            this.secretKey = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 检查防沉迷状态
    private void checkToken(final AddictionInfo mAddictionInfo) {
        // Null input does nothing, and so does a successful result.
        if (mAddictionInfo == null) {
            return;
        }
        try {
            if (!mAddictionInfo.isSuccess()) {
                // Code "2101" logs out and asks for a new login with a dialog and toast. Any other
                // failure code goes to AddictionManager with its code, desc and an empty third
                // argument.
                if (StringUtils.isEquals(mAddictionInfo.getCode(), "2101")) {
                    LinkingSDK.getInstance().logout();
                    SystemClock.sleep(200);
                    RestartLoginDialog.getInstance(LinkingSDK.getInstance().mCurrActivity).show();
                    RestartLoginDialog.getInstance(LinkingSDK.getInstance().mCurrActivity).setButtonListener(v -> {
                        LinkingSDK.getInstance().login();
                    });

                    ToastUtils.showLongToast("登录失效或账号在其它设备登录");
                } else {
                    AddictionManager.getInstance().addiction(
                            mAddictionInfo.getCode(),
                            mAddictionInfo.getDesc(), "");
                }
            }
        } catch (Exception e) {
            // Any exception from the logout or dialog steps is printed and not thrown.
            e.printStackTrace();
        }

    }
}
