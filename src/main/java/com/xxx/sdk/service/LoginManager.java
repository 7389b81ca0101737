/*
 * Client for the SDK's account server. Each public method reads the game's app id and key from
 * SdkManager's config and fills a string map of request fields. It adds a sign computed from that
 * map and the key, then posts the map through HttpClient from a runnable handed to
 * GUtils.runInThread. Replies are parsed as JSON, and a code of 0 means success; other codes,
 * transport failures and parse errors become listener failures with a numeric code. Successful
 * login, register and upgrade replies also rewrite shared session state: coin count and visitor
 * flag in DataManager, real-name flag and age in SdkManager. Calls that act on the current user
 * need a prior login, because they read that user from DataManager.
 */
package com.xxx.sdk.service;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.core.http.HttpClient;
import com.xxx.sdk.core.http.IHttpClientListener;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.GUtils;
import com.xxx.sdk.core.utils.MSAHelper;
import com.xxx.sdk.data.GameUserData;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.listener.ILoginListener;
import com.xxx.sdk.listener.ISDKListener;
import com.xxx.sdk.listener.ISDKRegisterOnekeyListener;
import com.xxx.sdk.listener.IUpgradeListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reached through the single instance that getInstance hands out. It keeps no other fields, so all
 * per-call data lives in each method's local map and in the listener captured by its callbacks.
 */
public class LoginManager {

    private static LoginManager instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Sends device details to the init endpoint. On a zero code it loads the reply's config block
     * and version info into SdkManager's config, tells the listener it succeeded, and then starts
     * the device-id report. A failure before the request is posted, or while applying the reply,
     * reports 3. A transport failure, a non-zero code, or a reply that isn't JSON with an integer
     * code reports 4.
     */
    public void init(final Activity context, final ISDKListener listener) {
        try {
            String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
            String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
            final Map<String, String> params = new HashMap();
            params.put("gameAppId", appID);
            params.put("deviceID", GUtils.getUniDeviceID(context));
            params.put("macAddr", GUtils.getMacAddress(context));
            params.put("deviceType", Build.MODEL);
            params.put("osType", "1");
            params.put("dpi", GUtils.getScreenDpi(context));
            // Milliseconds at the moment the request is built, so each request carries a different
            // value, and that value also feeds into the sign.
            params.put("time", "" + System.currentTimeMillis());
            params.put("location", "unknown");
            // The sign is computed from the map as it stands at this point, so it must be the last
            // entry put; a field added after it would not be covered by the sign.
            params.put("sign", GUtils.md5Sign(params, appKey));
            Log.d("XSDK", "init device id:" + params.get("deviceID"));
            // The map is final so the runnable can capture it, and nothing changes it after the
            // sign is added, so the posted fields match the signed ones.
            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_INIT), params, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            // A transport failure shares code 4 with a non-zero reply code, so the
                            // listener cannot tell these two cases apart.
                            listener.onFailed(4);
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                Log.d("XSDK", "init result:" + content);
                                JSONObject json = new JSONObject(content);
                                // getInt throws when code is missing or not a number; that lands
                                // in the outer catch below and reports 4.
                                int code = json.getInt("code");
                                if (code == 0) {
                                    try {
                                        // optJSONObject yields null when the reply has no config
                                        // object, and fromServerJson receives that null as is.
                                        SdkManager.getInstance().getSdkConfig().
                                                fromServerJson(json.optJSONObject("config"));
                                        SdkManager.getInstance().getSdkConfig().parseVersionInfo(json);
                                        // The listener hears success only after config and version
                                        // info are applied, so its callback can already read them.
                                        // The device report starts afterwards, and its outcome is
                                        // only logged, never passed to this listener.
                                        listener.onSuccess();
                                        updateDeviceInfo(context);
                                    } catch (Exception e) {
                                        // An exception while applying the reply reports 3 instead
                                        // of 4, which keeps a reply that arrived but could not be
                                        // applied apart from a request that failed.
                                        listener.onFailed(3);
                                        e.printStackTrace();
                                    }
                                } else {
                                    listener.onFailed(4);
                                }
                            } catch (Exception e) {
                                Log.e("XSDK", "init failed:", e);
                                listener.onFailed(4);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Reached when reading the config or filling the map throws before anything is posted.
            // The listener then gets 3 at once, on the thread that called init.
            listener.onFailed(3);
            Log.e("XSDK", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks MSAHelper for device ids and forwards only the oaid to updateDevice; vaid and aaid are
     * dropped. A failed lookup still sends the report, with an empty oaid.
     */
    private void updateDeviceInfo(final Activity context) {
        MSAHelper.getInstance().getDeviceIds(context, new MSAHelper.IMSAListener() {
            @Override
            public void onSuccess(String oaid, String vaid, String aaid) {
                updateDevice(context, oaid);
            }

            @Override
            public void onFailed(String error) {
                updateDevice(context, "");
            }
        });
    }

    /**
     * Posts the device report, which carries the init fields plus IMEI and oaid. Success and
     * failure are only logged, and an exception while building the request is logged and
     * swallowed, so no outcome ever reaches a caller.
     */
    private void updateDevice(final Activity context,
                              final String oaid){

        try {
            String imei = GUtils.getIMEI(context);
            Log.d("XSDK", "update device . the oaid is " + oaid + "; imei:" + imei);
            String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
            String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
            final Map<String, String> params = new HashMap();
            params.put("gameAppId", appID);
            params.put("deviceID", GUtils.getUniDeviceID(context));
            // TextUtils.isEmpty treats null as empty, so a null IMEI or oaid is sent as an empty
            // string instead of putting a null value into the map that gets signed.
            params.put("imei", TextUtils.isEmpty(imei) ? "" : imei);
            params.put("oaid", TextUtils.isEmpty(oaid) ? "" : oaid);
            params.put("macAddr", GUtils.getMacAddress(context));
            params.put("deviceType", Build.MODEL);
            params.put("osType", "1");
            params.put("dpi", GUtils.getScreenDpi(context));
            params.put("time", "" + System.currentTimeMillis());
            params.put("location", "unknown");
            params.put("sign", GUtils.md5Sign(params, appKey));
            Log.d("XSDK", "update device id:" + params.get("deviceID"));
            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_UPDATE_DEVICE), params, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            Log.e("XSDK", "update device info failed.");
                        }

                        @Override
                        public void onSuccess(String content) {
                            Log.d("XSDK", "update device info success. result:" + content);
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e("XSDK", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reports the player's server and role data for the logged-in user. With no logged-in user it
     * reports 2 and sends nothing. Otherwise a transport failure, a non-zero code or an
     * unparseable reply reports 4, and code 0 reports success. An exception while building the
     * request is logged only, and the listener gets no callback.
     */
    public void submitGameData(Activity context, GameUserData data, final ISDKListener listener) {

        try {
            final SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
            if (user == null) {
                Log.e("XSDK", "user not login. submit game data failed");
                listener.onFailed(2);
            } else {
                String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
                String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
                final Map<String, String> params = new HashMap();
                params.put("gameAppId", appID);
                // uid and accessToken tie the report to DataManager's current user, which is read
                // once before the map is built.
                params.put("uid", user.getId());
                params.put("accessToken", user.getToken());
                // Concatenating with "" stores opType as a String whatever type the getter
                // returns; for example, 2 becomes "2".
                params.put("opType", "" + data.getOpType());
                params.put("serverID", data.getServerID());
                params.put("serverName", data.getServerName());
                params.put("roleID", data.getRoleID());
                params.put("roleName", data.getRoleName());
                params.put("roleLevel", data.getRoleLevel());
                params.put("vip", data.getVip());
                params.put("deviceID", GUtils.getUniDeviceID(context));
                params.put("location", "unknown");
                params.put("sign", GUtils.md5Sign(params, appKey));
                GUtils.runInThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpClient.getInstance().post(Constants.getURL(Constants.FUC_SUBMIT), params, new IHttpClientListener() {
                            @Override
                            public void onFail() {
                                listener.onFailed(4);
                            }

                            @Override
                            public void onSuccess(String content) {
                                try {
                                    Log.d("XSDK", "submitGameData result:" + content);
                                    JSONObject json = new JSONObject(content);
                                    int code = json.getInt("code");
                                    if (code == 0) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onFailed(4);
                                    }
                                } catch (Exception e) {
                                    Log.e("XSDK", "submitGameData:", e);
                                    listener.onFailed(4);
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            Log.e("XSDK", e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Submits a real name and ID card number for the logged-in user. With no logged-in user it
     * reports 4 and sends nothing. On code 0 it marks the user as authenticated in SdkManager,
     * stores an age from GUtils.getAgeByIdCard, and reports success. A transport failure or
     * non-zero code reports 4, and a reply that can't be parsed reports 2.
     */
    public void auth(String realname, String identifyId,
                     String typeName, String name,
                     final ISDKListener listener) {

        SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
        if (user == null) {
            Log.e("XSDK", "user not login. auth failed");
            listener.onFailed(4);
        } else {
            String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
            String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
            final Map<String, String> params = new HashMap();
            params.put("uid", user.getId());
            params.put("gameAppId", appID);
            params.put("accessToken", user.getToken());
            params.put("realName", realname);
            params.put("idCardNo", identifyId);
            params.put("sign", GUtils.md5Sign(params, appKey));
            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REALNAME_AUTH), params, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            listener.onFailed(4);
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                Log.d("XSDK", "auth result:" + content);
                                JSONObject json = new JSONObject(content);
                                int code = json.getInt("code");
                                if (code == 0) {
                                    SdkManager.getInstance().setRealnameAuth(true);
                                    // The age comes from the ID card number this call submitted,
                                    // computed locally, and not from any field in the server
                                    // reply.
                                    SdkManager.getInstance().setRealnameAge(GUtils.getAgeByIdCard(identifyId));
                                    listener.onSuccess();
                                } else {
                                    listener.onFailed(4);
                                }
                            } catch (Exception e) {
                                Log.e("XSDK", "auth:", e);
                                listener.onFailed(2);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Binds a phone number and SMS code to the logged-in user. A missing user, a transport failure
     * and a non-zero code all report 1; the non-zero case also logs the server's reason. A reply
     * that can't be parsed reports 2. Success changes no session state.
     */
    public void bindPhone(String phoneNum, String code,
                          String typeName, String name,
                          final ISDKListener listener) {

        SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
        if (user == null) {
            Log.e("XSDK", "user not login. bindPhone failed");
            listener.onFailed(1);
        } else {
            String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
            String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
            final Map<String, String> params = new HashMap();
            params.put("uid", user.getId());
            params.put("gameAppId", appID);
            params.put("phone", phoneNum);
            params.put("code", code);
            params.put("accessToken", user.getToken());
            params.put("sign", GUtils.md5Sign(params, appKey));
            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUN_BINDPHONE), params, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            listener.onFailed(1);
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                Log.d("XSDK", "bind result json:" + content);
                                JSONObject json = new JSONObject(content);
                                // This local code hides the SMS code parameter inside the
                                // callback; the parameter's value was already copied into the map
                                // before posting.
                                int code = json.getInt("code");
                                if (code == 0) {
                                    listener.onSuccess();
                                } else {
                                    Log.e("XSDK", "bindPhone failed. reason:"
                                            + json.optString("reason"));
                                    listener.onFailed(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("XSDK", "bindPhone:", e);
                                listener.onFailed(2);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends phone, SMS code and password for the logged-in user to the upgrade endpoint. On code 0
     * it resets session state and hands the listener the id, name and token from the reply, with
     * tokenInvalidTimes defaulting to 3600. A missing user, a transport failure and a non-zero
     * code report 3. A parse error, or a missing id, name or token, reports 2.
     */
    public void upgradeAccount(String phoneNum, String code, String password, final IUpgradeListener listener) {
        SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
        if (user == null) {
            Log.e("XSDK", "user not login. bindPhone failed");
            listener.onFailed(3, "upgrade failed. user is not exists");
        } else {
            String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
            String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
            final Map<String, String> params = new HashMap();
            params.put("uid", user.getId());
            params.put("gameAppId", appID);
            params.put("phone", phoneNum);
            // The password goes under the key passport, the same key that login and register use
            // for it.
            params.put("passport", password);
            params.put("code", code);
            params.put("accessToken", user.getToken());
            params.put("sign", GUtils.md5Sign(params, appKey));
            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUN_UPGRADE), params, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            listener.onFailed(3, "账号升级失败");
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                Log.d("XSDK", "upgradeAccount result json:" + content);
                                JSONObject json = new JSONObject(content);
                                int code = json.getInt("code");
                                if (code == 0) {
                                    // These four resets match the ones register makes: no coins,
                                    // not a visitor, no real-name record and age 0. They hold
                                    // until a later loginHttp success loads values from the
                                    // server.
                                    DataManager.getInstance().setCoinNum(0);
                                    DataManager.getInstance().setVisitor(false);
                                    SdkManager.getInstance().setRealnameAuth(false);
                                    SdkManager.getInstance().setRealnameAge(0);
                                    listener.onSuccess(json.getString("id"),
                                            json.getString("name"),
                                            json.getString("accessToken"),
                                            json.optLong("tokenInvalidTimes", 3600));
                                } else {
                                    // optString returns "" when reason is absent, so the listener
                                    // can receive an empty message here.
                                    listener.onFailed(3, json.optString("reason"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onFailed(2, "账号升级异常");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Resets the password for a phone number using an SMS code, and needs no logged-in user. A
     * transport failure or non-zero code reports 1, with the server's reason in the non-zero case.
     * A reply that can't be parsed reports 2.
     */
    public void forgetPwd(String phone, String password, String code, final ILoginListener listener) {
        String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        final Map<String, String> params = new HashMap();
        params.put("gameAppId", appID);
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("sign", GUtils.md5Sign(params, appKey));
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUN_FORGET_PWD), params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        listener.onFailed(1, "找回密码失败");
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            Log.d("XSDK", "find pwd result json:" + content);
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == 0) {
                                // The reply carries no login data, so the listener gets an empty
                                // id, name and token and a lifetime of 0; a caller cannot start a
                                // session from this result.
                                listener.onSuccess("", "", "", 0);
                            } else {
                                listener.onFailed(1, json.optString("reason"));
                            }
                        } catch (Exception e) {
                            Log.e("XSDK", "forgetPwd:", e);
                            listener.onFailed(2, "操作异常");
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a password login request with type "1" and the current time, then hands it to
     * loginHttp, which posts it and applies the session updates; false is passed as autoLogin.
     */
    public void login(String username, String password, final ILoginListener listener) {
        String type = "1";
        String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        String curTime = "" + System.currentTimeMillis();
        final Map<String, String> params = new HashMap();
        params.put("type", type);
        params.put("name", username);
        params.put("passport", password);
        params.put("gameAppId", appID);
        params.put("time", curTime);
        params.put("sign", GUtils.md5Sign(params, appKey));
        loginHttp(Constants.FUC_LOGIN, params, listener, false);
    }

    /**
     * Shared by login and loginWithToken. It posts the already signed params to the URL that
     * Constants.getURL gives for method. On code 0 it loads the coin count, clears the visitor
     * flag, sets the real-name flag and age from the reply, and passes id, name, accessToken and
     * token lifetime to the listener. A transport failure or non-zero code reports 3, and a parse
     * error reports 2.
     */
    public void loginHttp(String method, final Map<String, String> params,
                          final ILoginListener listener, final boolean autoLogin) {

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(method), params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        listener.onFailed(3, "登录失败");
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            Log.d("XSDK", "login result:" + content);
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == 0) {
                                // coinNum defaults to 0 when absent, so a reply without it clears
                                // any count left over from an earlier session.
                                DataManager.getInstance().setCoinNum(json.optLong("coinNum", 0));
                                DataManager.getInstance().setVisitor(false);
                                // 实名认证和防沉迷：
                                if (json.has("realName") && !json.getString("realName").equals("null")) {
                                    // Reached only when realName exists and is not the text
                                    // "null". getString turns a JSON null into "null", so a null
                                    // value also takes the outer else. Any non-empty name sets
                                    // auth to true; an empty string sets it to false.
                                    if (json.getString("realName").length() > 0) {
                                        SdkManager.getInstance().setRealnameAuth(true);
                                    } else {
                                        SdkManager.getInstance().setRealnameAuth(false);
                                    }
                                } else {
                                    SdkManager.getInstance().setRealnameAuth(false);
                                }
                                // optInt also gives 0 when age is present but not a number, so a
                                // missing age and an unreadable age both end as 0.
                                if (json.has("age")) {
                                    SdkManager.getInstance().setRealnameAge(json.optInt("age", 0));
                                } else {
                                    SdkManager.getInstance().setRealnameAge(0);
                                }
                                // getString throws if id, name or accessToken is missing, which
                                // sends the flow to the catch with code 2. Only tokenInvalidTimes
                                // is optional; it defaults to 3600.
                                listener.onSuccess(json.getString("id"),
                                        json.getString("name"),
                                        json.getString("accessToken"),
                                        json.optLong("tokenInvalidTimes", 3600));
                            } else {
                                listener.onFailed(3, json.optString("reason"));
                            }
                        } catch (Exception e) {
                            Log.e("XSDK", "loginHttp:", e);
                            listener.onFailed(2, "登录异常");
                        }
                    }
                });
            }
        });
    }


    /**
     * Logs in again with a saved uid and token through the same loginHttp path, so a success
     * updates session state just as a password login does; true is passed as autoLogin.
     */
    public void loginWithToken(String id, String token, ILoginListener listener) {
        final Map<String, String> params = new HashMap();
        params.put("uid", id);
        params.put("accessToken", token);
        params.put("gameAppId", SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId());
        params.put("time", "" + System.currentTimeMillis());
        params.put("sign", GUtils.md5Sign(params,
                SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey()));
        Log.d("XSDK", "login loginWithToken:");
        loginHttp(Constants.FUC_LOGIN_TOKEN, params, listener, true);
    }

    /**
     * Exchanges a uid and token for a fresh token. Unlike loginHttp, it leaves coin count, visitor
     * flag and real-name state untouched, and only passes the reply's id, name, token and lifetime
     * (default 3600) to the listener. A transport failure or non-zero code reports 3, and a parse
     * error reports 2.
     */
    public void refreshToken(String id, String token, final ILoginListener listener) {
        final Map<String, String> params = new HashMap();
        params.put("uid", id);
        params.put("accessToken", token);
        params.put("gameAppId", SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId());
        params.put("time", "" + System.currentTimeMillis());
        params.put("sign", GUtils.md5Sign(params,
                SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey()));
        Log.d("XSDK", "begin refresh token");
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REFRESH_TOKEN), params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        listener.onFailed(3, "刷新token失败");
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            Log.d("XSDK", "refresh token result:" + content);
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == 0) {
                                listener.onSuccess(json.getString("id"),
                                        json.getString("name"),
                                        json.getString("accessToken"),
                                        json.optLong("tokenInvalidTimes", 3600));
                            } else {
                                listener.onFailed(3, json.optString("reason"));
                            }
                        } catch (Exception e) {
                            Log.e("XSDK", "refreshToken:", e);
                            listener.onFailed(2, "刷新token异常");
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers an account of the caller's type with a name and password, tagged with the
     * sub-channel id. On code 0 it resets coins, visitor flag, real-name flag and age, then passes
     * id, name, token and lifetime to the listener. A transport failure or non-zero code reports
     * 1, and a parse error reports 2.
     */
    public void register(Activity context, String type, String name, String password,
                         String extra, final ILoginListener listener) {

        String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        String curTime = "" + System.currentTimeMillis();
        final Map<String, String> params = new HashMap();
        params.put("type", type);
        params.put("name", name);
        params.put("passport", password);
        params.put("gameAppId", appID);
        params.put("extra", extra);
        params.put("time", curTime);
        // Concatenating with "" stores the sub-channel id as a String, and it is one of the signed
        // fields because it is put before the sign.
        params.put("subChannelID", "" + SdkManager.getInstance().getSubChannelID());
        params.put("sign", GUtils.md5Sign(params, appKey));
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REGISTER), params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        listener.onFailed(1, "注册失败");
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            Log.d("XSDK", "register result json:" + content);
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == 0) {
                                DataManager.getInstance().setCoinNum(0);
                                DataManager.getInstance().setVisitor(false);
                                SdkManager.getInstance().setRealnameAuth(false);
                                SdkManager.getInstance().setRealnameAge(0);
                                listener.onSuccess(json.getString("id"),
                                        json.getString("name"),
                                        json.getString("accessToken"),
                                        json.optLong("tokenInvalidTimes", 3600));
                            } else {
                                listener.onFailed(1, json.optString("reason"));
                            }
                        } catch (Exception e) {
                            Log.e("XSDK", "register:", e);
                            listener.onFailed(2, "注册异常");
                        }
                    }
                });
            }
        });
    }


    /**
     * The flag is a local constant set to true, so every call goes to registerWithDeviceId;
     * setting it to false would route the call to doRegisterOnekey instead.
     */
    public void registerOnekey(Activity context, String extra, final ISDKRegisterOnekeyListener listener) {
        boolean loginWithDeviceId = true; // 随机数id或者设备id登录，否则走一键注册登录。

        if (loginWithDeviceId) {
            registerWithDeviceId(context, extra, listener);
        } else {
            doRegisterOnekey(context, extra, listener);
        }
    }

    /**
     * Creates a visitor account through the register endpoint, using type "3", the name from
     * GUtils.getTempUID and an empty password. On success the listener also receives loginName and
     * password from the reply; each is "" when absent.
     */
    public void registerWithDeviceId(Activity context, String extra, final ISDKRegisterOnekeyListener listener) {
        String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        String curTime = "" + System.currentTimeMillis();
        String tempUID = GUtils.getTempUID(context);

        final Map<String, String> params = new HashMap();
        params.put("type", "3");
        params.put("name", tempUID);
        // passport is sent as an empty string rather than left out, so the key still takes part in
        // the sign.
        params.put("passport", "");
        params.put("gameAppId", appID);
        params.put("extra", extra);
        params.put("time", curTime);
        params.put("subChannelID", "" + SdkManager.getInstance().getSubChannelID());
        params.put("sign", GUtils.md5Sign(params, appKey));
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REGISTER), params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        listener.onFailed(1, "游客登录失败");
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            Log.d("XSDK", "login with temp uid result json:" + content);
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == 0) {
                                DataManager.getInstance().setCoinNum(0);
                                // This is the only path that marks the user as a visitor. A new
                                // visitor starts without a real name, as other registrations do.
                                DataManager.getInstance().setVisitor(true);
                                SdkManager.getInstance().setRealnameAuth(false);
                                SdkManager.getInstance().setRealnameAge(0);
                                listener.onSuccess(json.getString("id"),
                                        json.getString("name"),
                                        json.getString("accessToken"),
                                        json.optString("loginName", ""),
                                        json.optString("password", ""),
                                        json.optLong("tokenInvalidTimes", 3600));
                            } else {
                                // reason is read with getString here, so a non-zero reply without
                                // reason throws into the catch below and reports 2 rather than 1.
                                listener.onFailed(1, json.getString("reason"));
                            }
                        } catch (Exception e) {
                            Log.e("XSDK", "login with temp id:", e);
                            listener.onFailed(2, "游客登录异常");
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts only app id, extra, time and sub-channel to the one-key register endpoint, and the
     * reply supplies the account's credentials. Unlike the visitor path, loginName and password
     * must both be present in the reply; if either is missing, getString throws and the listener
     * gets 2. A non-zero code reports 1.
     */
    private void doRegisterOnekey(Activity context, String extra, final ISDKRegisterOnekeyListener listener) {
        String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        String curTime = "" + System.currentTimeMillis();
        final Map<String, String> params = new HashMap();
        params.put("gameAppId", appID);
        params.put("extra", extra);
        params.put("time", curTime);
        params.put("subChannelID", "" + SdkManager.getInstance().getSubChannelID());
        params.put("sign", GUtils.md5Sign(params, appKey));
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REGISTERONEKEY), params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        listener.onFailed(1, "一键注册失败");
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            Log.d("XSDK", "registerOnekey result json:" + content);
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == 0) {
                                DataManager.getInstance().setCoinNum(0);
                                DataManager.getInstance().setVisitor(false);
                                SdkManager.getInstance().setRealnameAuth(false);
                                SdkManager.getInstance().setRealnameAge(0);
                                listener.onSuccess(json.getString("id"),
                                        json.getString("name"),
                                        json.getString("accessToken"),
                                        json.getString("loginName"),
                                        json.getString("password"),
                                        json.optLong("tokenInvalidTimes", 3600));
                            } else {
                                // optString with a fallback gives the fixed failure message
                                // whenever the reply has no reason.
                                listener.onFailed(1,
                                        json.optString("reason", "一键注册失败"));
                            }
                        } catch (Exception e) {
                            Log.e("XSDK", "registerOnekey:", e);
                            listener.onFailed(2, "一键注册异常");
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks a phone number against the verify endpoint. Success needs code 0 and exist equal to
     * "true"; getString coerces a JSON boolean, so both true and "true" pass. A zero code with
     * exist false, a non-zero code, or a transport failure reports 1. A missing exist or an
     * unparseable reply reports 2.
     */
    public void registerVerify(String phone, final ISDKListener listener) {
        String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        final Map<String, String> params = new HashMap();
        params.put("phone", phone);
        params.put("gameAppId", appID);
        params.put("sign", GUtils.md5Sign(params, appKey));
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUN_VERIFY), params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        listener.onFailed(1);
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            Log.d("XSDK", "verify result json:" + content);
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == 0 && json.getString("exist").equals("true")) {
                                listener.onSuccess();
                            } else {
                                listener.onFailed(1);
                            }
                        } catch (Exception e) {
                            Log.e("XSDK", "registerVerify:", e);
                            listener.onFailed(2);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server to send an SMS to the phone number, signed together with the current time.
     * Only code 0 counts as success. A transport failure or non-zero code reports 1, and an
     * unparseable reply reports 2. Nothing in the session state changes.
     */
    public void sendSMS(String phone, final ISDKListener listener) {
        String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        String curTime = "" + System.currentTimeMillis();
        final Map<String, String> params = new HashMap();
        params.put("gameAppId", appID);
        params.put("phone", phone);
        params.put("time", curTime);
        params.put("sign", GUtils.md5Sign(params, appKey));
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_SMS), params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        listener.onFailed(1);
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            Log.d("XSDK", "sendSMS result json:" + content);
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == 0) {
                                listener.onSuccess();
                            } else {
                                listener.onFailed(1);
                            }
                        } catch (Exception e) {
                            Log.e("XSDK", "sendSMS:", e);
                            listener.onFailed(2);
                        }
                    }
                });
            }
        });
    }


}
