/*
 * Wraps the SDK's login, binding, password, profile, order, support and reporting requests as
 * static methods that build a JSON body, sign it with JsonUtils.getSignJson and post it through
 * HttpUtils.post_body to a path appended to the base URL from LinkingPreferencesUtil. Each
 * HttpUtils.StringCallback relays the outcome to the caller's HttpRequestCallback in one of three
 * forms: the raw body, a Gson model, or the server's desc text on failure. Login responses also
 * record the login type on the LoginManager singleton and pass failure codes to AddictionManager
 * before the caller hears of them. The last four request methods share postForModel instead of
 * repeating that parsing.
 */
package com.lk.sdk.net;

import com.google.gson.Gson;
import com.lk.common.model.AddictionInfo;
import com.lk.common.model.BaseInfo;
import com.lk.common.model.MyOrderInfo;
import com.lk.common.model.ProblemRecordInfo;
import com.lk.common.model.RealNameInfo;
import com.lk.common.model.ResultInfo;
import com.lk.common.model.ServiceProblemInfo;
import com.lk.common.model.UserDataInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AddictionManager;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.manager.LoginManager;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.ChannelUtil;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;
import com.lk.sdk.ut.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so calls share nothing through this class. Results reach callers only through
 * the callback each method is given.
 */
public class DataService {
    //验证token有无效
    public static void loginByToken(String token, final HttpRequestCallback callback) {
        // Device fields shared by most login requests. A JSONException from any put is only
        // printed, so the request still goes out with whatever keys were added before the failure.
        JSONObject callPara = new JSONObject();
        try {
            String deviceId = AndroidHelper.getDeviceId();
            callPara.put("channel", "android");
            // The sub-channel is read with the activity currently held by the LinkingSDK
            // singleton.
            callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            callPara.put("device_id", deviceId);
            callPara.put("device_info", Utils.collectDeviceInfo());
            callPara.put("os", "android");
            callPara.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint path is appended directly to the configured base URL, so the base must not
        // end with a slash if a double slash is unwanted.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/login/auto_login";
        // Signing happens after all keys are in place, so anything added to callPara after this
        // line would not be sent.
        String params = JsonUtils.getSignJson(callPara).toString();
        // This overload takes the token as a separate argument beside the signed JSON; the token
        // is not part of callPara.
        HttpUtils.post_body(urlStr, token, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jb;
                try {
                    jb = new JSONObject(result);
                    // Only a body that carries a success key is acted on. A body such as
                    // {"success":true,"data":"..."} takes the success branch.
                    if (jb.has("success")) {
                        boolean success = jb.getBoolean("success");
                        if (success) {
                            // The login type is recorded as token-based before the user data is
                            // parsed.
                            LoginManager.getInstance().setLoginType(LoginManager.TokenType);
                            // The data field is read as a string and parsed by Gson into
                            // UserDataInfo, whose user object is what the caller receives.
                            UserDataInfo mUserDataInfo = (new Gson()).fromJson(jb.getString("data"), UserDataInfo.class);
                            if (mUserDataInfo != null && mUserDataInfo.getUser() != null) {
                                // Caches the user's token under a key built from the phone number.
                                // For phone 123 the key is SP_LOGIN_PHONE_NUM_TOKEN123, so a later
                                // login with the same number finds the same entry. Users without a
                                // phone are not cached.
                                if (StringUtils.isNoEmpty(mUserDataInfo.getUser().getPhone())) {
                                    SPUtil.getInstance().save("SP_LOGIN_PHONE_NUM_TOKEN" + mUserDataInfo.getUser().getPhone(), mUserDataInfo.getUser().getToken());
                                }
                            }
                            // The caller gets the user object alone, not the whole UserDataInfo
                            // wrapper.
                            callback.onSuccess(mUserDataInfo.getUser());
                        } else {
                            if (jb.has("code")) {
                                // The following jb.getString("desc") throws JSONException when
                                // desc is absent, which sends control to the catch block and
                                // onFail(""). When AddictionManager.addiction returns true, the
                                // failure is reported with an empty message. Otherwise any
                                // addiction dialog is hidden and the token-expired text is sent.
                                String errorCode = jb.getString("code");
                                //被保护的账号 需要成人认证
                                if (AddictionManager.getInstance().addiction(errorCode, jb.getString("desc"), result)) {
                                    callback.onFail("");
                                } else {
                                    AddictionManager.getInstance().hideDialog();
                                    // The message tells the user that the token has expired and
                                    // they must log in again.
                                    callback.onFail("token失效，请重新登录");
                                }
                            } else {
                                callback.onFail("");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks a field read with getString, ends up
                    // here with an empty message.
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                // A transport failure is reported with an empty message here. The other methods
                // forward the HTTP layer's message.
                callback.onFail("");
            }
        });
    }

    //获取验证码
    public static void getVerifyCode(String phone, final HttpRequestCallback callback) {
        // Sends the device fields plus the phone number to ask the server for a login verification
        // code.
        JSONObject callPara = new JSONObject();
        try {
            String deviceId = AndroidHelper.getDeviceId();
            callPara.put("channel", "android");
            callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            callPara.put("device_id", deviceId);
            callPara.put("device_info", Utils.collectDeviceInfo());
            callPara.put("os", "android");
            callPara.put("phone", phone);
            callPara.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Endpoint for the login code. getBindVerifyCode sends an identical body to the
        // binding-code endpoint instead.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/login/phone_login_code";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                // The raw body is forwarded without reading its success flag, so the caller must
                // check it.
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                callback.onFail(message);
            }
        });
    }

    //获取验证码 - bind
    public static void getBindVerifyCode(String phone, final HttpRequestCallback callback) {
        // Same body as getVerifyCode; only the endpoint below differs, which yields a code meant
        // for phone binding.
        JSONObject callPara = new JSONObject();
        try {
            String deviceId = AndroidHelper.getDeviceId();
            callPara.put("channel", "android");
            callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            callPara.put("device_id", deviceId);
            callPara.put("device_info", Utils.collectDeviceInfo());
            callPara.put("os", "android");
            callPara.put("phone", phone);
            callPara.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Endpoint for the binding code that phoneBind later submits.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/login/phone_binding_code";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                callback.onFail(message);
            }
        });
    }

    //密码或验证码登录
    public static void pwdOrCodeToLogin(String phone, String pwd, String code, final HttpRequestCallback callback) {
        // A single endpoint serves both password and code login; the fields present in the body
        // choose the mode.
        JSONObject callPara = new JSONObject();
        try {
            String deviceId = AndroidHelper.getDeviceId();
            callPara.put("channel", "android");
            callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            callPara.put("device_id", deviceId);
            callPara.put("device_info", Utils.collectDeviceInfo());
            callPara.put("os", "android");
            callPara.put("phone", phone);
            // Each of pwd and code is added only when non-empty. With pwd "" and code "4821" only
            // code is sent. With both non-empty, both are sent and the server decides.
            if (StringUtils.isNoEmpty(pwd)) callPara.put("pwd", pwd);
            if (StringUtils.isNoEmpty(code)) callPara.put("code", code);
            callPara.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Phone login endpoint, shared by the password and code modes.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/login/phone_login";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                // PhoneType is recorded whenever the HTTP request succeeds, without reading the
                // body's success flag. The raw body then goes to the caller to parse.
                LoginManager.getInstance().setLoginType(LoginManager.PhoneType);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                callback.onFail(message);
            }
        });
    }

    //绑定手机
    public static void phoneBind(String phone, String pwd, String code, final HttpRequestCallback callback) {
        // Binding sends no device fields. The verification code travels under the key token, and
        // type Phone tells the shared bind endpoint which account kind is being attached.
        JSONObject callPara = new JSONObject();
        try {
            callPara.put("phone", phone);
            callPara.put("pwd", pwd);
            callPara.put("token", code);
            callPara.put("type", "Phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same endpoint as wxBind; only the type field in the body tells the two apart.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/user/bind";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                callback.onFail(message);
            }
        });
    }

    //绑定微信
    public static void wxBind(String code, final HttpRequestCallback callback) {
        // The WeChat authorization code is sent under the key token, with type WeChat, to the same
        // bind endpoint that phoneBind uses.
        JSONObject callPara = new JSONObject();
        try {
            callPara.put("token", code);
            callPara.put("type", "WeChat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/user/bind";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                callback.onFail(message);
            }
        });
    }

    //重置密码
    public static void retPwd(String phone, String pwd, String code, final HttpRequestCallback callback) {
        // Unlike pwdOrCodeToLogin, phone, pwd and code are all put unconditionally, so a null or
        // empty value is still sent.
        JSONObject callPara = new JSONObject();
        try {
            String deviceId = AndroidHelper.getDeviceId();
            callPara.put("channel", "android");
            callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            callPara.put("device_id", deviceId);
            callPara.put("device_info", Utils.collectDeviceInfo());
            callPara.put("os", "android");
            callPara.put("phone", phone);
            callPara.put("pwd", pwd);
            callPara.put("code", code);
            callPara.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Password reset endpoint. The code it expects comes from getVerifyCodeUpdatePwd.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/user/rs/pwd";
        String params = JsonUtils.getSignJson(callPara).toString();

        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                callback.onFail(message);
            }
        });
    }

    //获取重置密码验证码
    public static void getVerifyCodeUpdatePwd(String phone, final HttpRequestCallback callback) {
        // Requests the verification code that retPwd later submits, sending the device fields plus
        // the phone.
        JSONObject callPara = new JSONObject();
        try {
            String deviceId = AndroidHelper.getDeviceId();
            callPara.put("channel", "android");
            callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            callPara.put("device_id", deviceId);
            callPara.put("device_info", Utils.collectDeviceInfo());
            callPara.put("os", "android");
            callPara.put("phone", phone);
            callPara.put("version", ConfigManager.getInstance().getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reset-code endpoint, separate from the login and binding code endpoints.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/user/rs/pwd_code";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                callback.onFail(message);
            }
        });
    }

    //游客登录
    public static void guestLogin(final HttpRequestCallback callback) {
        // Guest login takes no user input; the device fields alone identify the guest.
        JSONObject callPara = new JSONObject();
        try {
            String deviceId = AndroidHelper.getDeviceId();
            callPara.put("channel", "android");
            callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            callPara.put("device_id", deviceId);
            callPara.put("device_info", Utils.collectDeviceInfo());
            callPara.put("os", "android");
            // The version here is the literal 1.0.0, not the value from ConfigManager that the
            // other login requests send.
            callPara.put("version", "1.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Direct-login endpoint used for guests.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/login/direct_login";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jb;
                try {
                    jb = new JSONObject(result);

                    if (jb.has("success")) {
                        boolean success = jb.getBoolean("success");
                        if (success) {
                            // 游客登录成功

                            LoginManager.getInstance().setLoginType(LoginManager.GuestType);
                            // Parses the data string into UserDataInfo and hands its user object
                            // to the caller, the same shape loginByToken returns.
                            UserDataInfo mUserDataInfo = (new Gson()).fromJson(jb.getString("data"), UserDataInfo.class);
                            callback.onSuccess(mUserDataInfo.getUser());
                        } else {
                            // 游客登录失败
                            if (jb.has("code")) {
                                // The addiction check reads desc with getString, so a missing desc
                                // throws and ends in the catch block. If AddictionManager handles
                                // the code, the caller gets an empty message and no toast is
                                // shown.
                                String errorCode = jb.getString("code");
                                //被保护的账号 需要成人认证
                                if (AddictionManager.getInstance().addiction(errorCode, jb.getString("desc"), result)) {
                                    callback.onFail("");
                                } else {
                                    // For any other error, a non-empty desc is shown as a short
                                    // toast before the caller gets an empty message, so the
                                    // user-facing text comes from the toast and not from onFail.
                                    if (jb.has("desc") && !StringUtils.isEmpty(jb.getString("desc"))) {
                                        ToastUtils.showShortToast(jb.getString("desc"));
                                    }
                                    callback.onFail("");
                                }
                            } else {
                                callback.onFail("");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                // Transport failures forward the HTTP layer's message.
                callback.onFail(message);
            }
        });
    }

    //code 微信登录
    public static void loginByWx(String code, final HttpRequestCallback callback) {
        // Same body as guestLogin plus the WeChat authorization code, including the literal
        // version 1.0.0.
        JSONObject callPara = new JSONObject();
        try {
            String deviceId = AndroidHelper.getDeviceId();
            callPara.put("channel", "android");
            callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            callPara.put("device_id", deviceId);
            callPara.put("device_info", Utils.collectDeviceInfo());
            callPara.put("os", "android");
            callPara.put("version", "1.0.0");
            callPara.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // WeChat login endpoint. Its response is handled exactly like guestLogin's except for the
        // login type recorded.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/login/we_chat_login";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jb;
                try {
                    jb = new JSONObject(result);

                    if (jb.has("success")) {
                        boolean success = jb.getBoolean("success");
                        if (success) {
                            // 微信登录成功

                            LoginManager.getInstance().setLoginType(LoginManager.WeChatType);
                            // The data field becomes UserDataInfo, and its user object is passed
                            // on after the type is set to WeChatType.
                            UserDataInfo mUserDataInfo = (new Gson()).fromJson(jb.getString("data"), UserDataInfo.class);
                            callback.onSuccess(mUserDataInfo.getUser());
                        } else {
                            // 微信登录失败
                            if (jb.has("code")) {
                                // Same failure routing as guestLogin: AddictionManager first, then
                                // a toast of a non-empty desc, then onFail with an empty message.
                                String errorCode = jb.getString("code");
                                //被保护的账号 需要成人认证
                                if (AddictionManager.getInstance().addiction(errorCode, jb.getString("desc"), result)) {
                                    callback.onFail("");
                                } else {
                                    if (jb.has("desc") && !StringUtils.isEmpty(jb.getString("desc"))) {
                                        ToastUtils.showShortToast(jb.getString("desc"));
                                    }
                                    callback.onFail("");
                                }
                            } else {
                                callback.onFail("");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                // Transport failures forward the HTTP layer's message.
                callback.onFail(message);
            }
        });
    }

    //实名认证
    public static void realName(String name, String idCard, String user_id, final HttpRequestCallback callback) {
        // The body carries no device fields; name and id_card are always sent.
        JSONObject callPara = new JSONObject();
        try {
            callPara.put("id_card", idCard);
            callPara.put("name", name);
            // user_id is added only when non-empty, so a call without it sends only the name and
            // id card.
            if (StringUtils.isNoEmpty(user_id)) callPara.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Real-name verification endpoint.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/user/verify/real_name";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jb;
                try {
                    jb = new JSONObject(result);
                    if (jb.has("success")) {
                        boolean success = jb.getBoolean("success");
                        if (success) {
                            // On success only the data field, as a string, reaches the caller, not
                            // the whole body.
                            callback.onSuccess(jb.getString("data"));
                        } else {
                            if (jb.has("desc") && !StringUtils.isEmpty(jb.getString("desc"))) {
                                // The server's desc becomes the failure message.
                                callback.onFail(jb.getString("desc"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Non-JSON bodies, or a success body without data, are reported with an empty
                    // message.
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                // Transport failures forward the HTTP layer's message.
                callback.onFail(message);
            }
        });
    }

    //头像列表
    public static void headList(final HttpRequestCallback callback) {
        // An empty object is still passed through getSignJson, so the request carries whatever
        // signing fields that adds.
        JSONObject callPara = new JSONObject();
        // Avatar list endpoint, read from the config path rather than the user path.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/config/avatar_list";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                // The raw body is cached under head_img_json before the caller sees it, whether or
                // not the body reports success.
                SPUtil.getInstance().save("head_img_json", result);

                // The caller receives the same raw string that was cached.
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, Exception e, String message) {

                callback.onFail(message);

            }
        });
    }

    //更换头像
    public static void headUpdate(String hi, final HttpRequestCallback callback) {
        // The chosen avatar value goes under the key hi.
        JSONObject callPara = new JSONObject();
        try {
            callPara.put("hi", hi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Avatar change endpoint.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/user/c/hi";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jb;
                try {
                    jb = new JSONObject(result);

                    if (jb.has("success")) {
                        boolean success = jb.getBoolean("success");
                        if (success) {
                            // On success the whole body string is passed on, not just a data
                            // field.
                            callback.onSuccess(result);
                        } else {
                            if (jb.has("desc") && !StringUtils.isEmpty(jb.getString("desc"))) {
                                // The server's desc becomes the failure message.
                                callback.onFail(jb.getString("desc"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onFail(int code, Exception e, String message) {

                callback.onFail(message);
            }
        });
    }

    //订单列表
    public static void orderList(String time, final HttpRequestCallback callback) {
        JSONObject callPara = new JSONObject();
        try {
            // The time argument is sent under the key one_month.
            callPara.put("one_month", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Order history endpoint.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/pay/record_query";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jb;
                try {
                    jb = new JSONObject(result);

                    if (jb.has("success")) {
                        boolean success = jb.getBoolean("success");
                        if (success) {

                            // The whole body, not only data, is parsed into MyOrderInfo, so the
                            // model must mirror the full response envelope.
                            MyOrderInfo mMyOrderInfo = (new Gson()).fromJson(result, MyOrderInfo.class);
                            callback.onSuccess(mMyOrderInfo);
                        } else {
                            if (jb.has("desc") && !StringUtils.isEmpty(jb.getString("desc"))) {
                                // The server's desc becomes the failure message.
                                callback.onFail(jb.getString("desc"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onFail(int code, Exception e, String message) {

                callback.onFail(message);
            }
        });
    }

    //问题类型
    public static void problemList(final HttpRequestCallback callback) {
        // Question types come from a config endpoint and need no request fields.
        JSONObject callPara = new JSONObject();
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/config/question_types";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jb;
                try {
                    jb = new JSONObject(result);
                    if (jb.has("success")) {
                        boolean success = jb.getBoolean("success");
                        if (success) {
                            // The whole response envelope is parsed into ServiceProblemInfo.
                            ServiceProblemInfo mServiceProblemInfo = (new Gson()).fromJson(result, ServiceProblemInfo.class);
                            callback.onSuccess(mServiceProblemInfo);
                        } else {
                            if (jb.has("desc") && !StringUtils.isEmpty(jb.getString("desc"))) {
                                // The server's desc becomes the failure message.
                                callback.onFail(jb.getString("desc"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onFail(int code, Exception e, String message) {

                callback.onFail(message);
            }
        });
    }


    //问题记录
    public static void problemRecordList(final HttpRequestCallback callback) {
        // Lists the user's submitted questions. The empty body is still signed.
        JSONObject callPara = new JSONObject();
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/question/list";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jb;
                try {
                    jb = new JSONObject(result);
                    if (jb.has("success")) {
                        boolean success = jb.getBoolean("success");
                        if (success) {
                            // The whole response envelope is parsed into ProblemRecordInfo.
                            ProblemRecordInfo mProblemRecordInfo = (new Gson()).fromJson(result, ProblemRecordInfo.class);
                            callback.onSuccess(mProblemRecordInfo);
                        } else {
                            if (jb.has("desc") && !StringUtils.isEmpty(jb.getString("desc"))) {
                                // The server's desc becomes the failure message.
                                callback.onFail(jb.getString("desc"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onFail(int code, Exception e, String message) {

                callback.onFail(message);
            }
        });
    }

    //已读回复
    public static void readReponseInfo(String id, final HttpRequestCallback callback) {
        // Sends the id of the question reply to mark as read.
        JSONObject callPara = new JSONObject();
        try {
            callPara.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Endpoint that records the reply as read.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/question/read";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(int code, Exception e, String message) {

                // Transport failures forward the HTTP layer's message.
                callback.onFail(message);
            }
        });
    }


    //删除账号
    public static void deleteAccount(final HttpRequestCallback callback) {
        // Every callback use in this method is null-checked, so a null callback is accepted here,
        // unlike the other methods.
        JSONObject callPara = new JSONObject();
        // Account deletion endpoint; the empty body is signed before sending.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/user/test_del";
        String params = JsonUtils.getSignJson(callPara).toString();
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jb;
                try {
                    jb = new JSONObject(result);
                    if (jb.has("success")) {
                        boolean success = jb.getBoolean("success");
                        if (success) {
                            if (callback != null) {
                                // The raw body goes to the caller on success.
                                callback.onSuccess(result);
                            }
                        } else {
                            if (jb.has("desc") && !StringUtils.isEmpty(jb.getString("desc"))) {
                                if (callback != null) {
                                    // The server's desc becomes the failure message.
                                    callback.onFail(jb.getString("desc"));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // A non-JSON body is reported with an empty message.
                        callback.onFail("");
                    }
                }
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                if (callback != null) {
                    // Transport failures forward the HTTP layer's message.
                    callback.onFail(message);
                }
            }
        });
    }


    //角色数据上报
    public static void spot(JSONObject call) {
        // Wraps the caller's role data under param, alongside the app key from ConfigManager and
        // the report type RoleInfo.
        JSONObject callPara = new JSONObject();
        try {
            callPara.put("ak", ConfigManager.getInstance().getAK());
            callPara.put("tp", "RoleInfo");
            // The caller's JSONObject is stored as a nested object, so changes the caller makes to
            // it before the body is signed below are included.
            callPara.put("param", call);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The report goes to the separate spot URL, used whole rather than as base plus path.
        String urlStr = LinkingPreferencesUtil.single().getUrlSpot();
        String params = JsonUtils.getSignJson(callPara).toString();
        // Both outcomes are ignored, so the caller cannot learn whether the report was delivered.
        HttpUtils.post_body(urlStr, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(int code, Exception e, String message) {
            }
        });
    }

    //异常上报
    public static void exceptionRecord(String title, String content) {
        // Sends a title and content with the device fields and the country from RequestManager,
        // for server-side error records.
        JSONObject callPara = new JSONObject();
        try {
            callPara.put("title", title);
            callPara.put("content", content);
            callPara.put("channel", "android");
            callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            callPara.put("device_id", AndroidHelper.getDeviceId());
            callPara.put("device_info", Utils.collectDeviceInfo());
            callPara.put("os", "android");
            callPara.put("version", ConfigManager.getInstance().getSDKVersion());
            // Of all the methods here, only this one adds a country field.
            callPara.put("country", RequestManager.country());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here the body is signed before the URL is built; the two steps do not depend on each
        // other.
        String params = JsonUtils.getSignJson(callPara).toString();
        String url = LinkingPreferencesUtil.single().getUrlStart() + "/question/exceptionRecord";
        // Both outcomes are ignored, so a failed report is not retried or surfaced.
        HttpUtils.post_body(url, params, new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(int code, Exception e, String message) {
            }
        });
    }


    //MQTT 临时登录密钥
    public static void mqttToken(String token, final HttpRequestCallback<ResultInfo> callback) {
        // The caller's session token goes in the body rather than as the separate post_body
        // argument that loginByToken uses.
        JSONObject callPara = new JSONObject();
        try {
            callPara.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With dataOnly false, the whole body is parsed into ResultInfo even when success is
        // false, so the caller must inspect the result itself.
        postForModel("/mqtt/token", callPara, ResultInfo.class, false, callback);
    }

    //当前用户的实名信息
    public static void realNameInfo(final HttpRequestCallback<RealNameInfo> callback) {
        // With dataOnly true, a body reporting failure goes to onFail with its desc, and on
        // success only the data field is parsed into RealNameInfo.
        postForModel("/user/real_name_info", new JSONObject(), RealNameInfo.class, true, callback);
    }

    //防沉迷状态, 同 check_token
    public static void checkAntiAddiction(final HttpRequestCallback<AddictionInfo> callback) {
        // The whole response is parsed into AddictionInfo, so the caller reads both success and
        // the status fields from one model.
        postForModel("/user/check_anti_addiction", new JSONObject(), AddictionInfo.class, false, callback);
    }

    //登录是否仍有效 (2101 = 失效或在其它设备登录)
    public static void checkSessionToken(final HttpRequestCallback<BaseInfo> callback) {
        // Parsing the whole body into BaseInfo lets the caller read the result code itself instead
        // of receiving only desc.
        postForModel("/user/check_session_token", new JSONObject(), BaseInfo.class, false, callback);
    }

    /**
     * Posts the signed body to the API base plus path and hands over the whole response parsed as
     * type, or with dataOnly its data field (a body reporting failure then goes to onFail with its desc).
     */
    private static <T> void postForModel(String path, JSONObject callPara, final Class<T> type, final boolean dataOnly, final HttpRequestCallback<T> callback) {
        // The path must begin with a slash, as each caller's path does, because it is concatenated
        // directly onto the base URL.
        String urlStr = LinkingPreferencesUtil.single().getUrlStart() + path;
        HttpUtils.post_body(urlStr, JsonUtils.getSignJson(callPara).toString(), new HttpUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    // optBoolean returns false when success is missing, so with dataOnly a body
                    // without that key counts as a failure. optString then yields an empty string
                    // when desc is missing too.
                    if (dataOnly && !jb.optBoolean("success")) {
                        callback.onFail(jb.optString("desc"));
                        return;
                    }
                    // With dataOnly the data field is read with getString, which throws if it is
                    // absent. Otherwise the full body is parsed.
                    callback.onSuccess(new Gson().fromJson(dataOnly ? jb.getString("data") : result, type));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail("");
                }
            }

            @Override
            public void onFail(int code, Exception e, String message) {
                // Transport failures forward the HTTP layer's message unchanged.
                callback.onFail(message);
            }
        });
    }
}
