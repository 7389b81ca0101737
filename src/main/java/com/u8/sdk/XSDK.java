/*
 * Connects the U8SDK host to XPlatform. initSDK builds the config from SDKParams, forwards the
 * host activity's result, resume, pause and permission callbacks, and starts XPlatform with
 * listeners for init, logout and visitor upgrade. Login and a finished visitor upgrade both end in
 * onLoginSuccess, which hands U8SDK a JSON string with uid and token. Real-name start and query
 * share one listener, so both report through the same result code. The other calls go straight to
 * XPlatform.getInstance() with the host activity from U8SDK as context.
 */
package com.u8.sdk;

import android.content.Intent;
import android.util.Log;

import com.xxx.sdk.XConfig;
import com.xxx.sdk.XPlatform;
import com.xxx.sdk.data.GameUserData;
import com.xxx.sdk.data.UserInfo;
import com.xxx.sdk.listener.ILogoutListener;
import com.xxx.sdk.listener.ISDKExitListener;
import com.xxx.sdk.listener.ISDKListener;
import com.xxx.sdk.listener.ISDKLoginListener;
import com.xxx.sdk.listener.ISDKRealNameListener;
import com.xxx.sdk.listener.ISDKUpgradeListener;
import com.xxx.sdk.service.DataManager;

import org.json.JSONObject;

/**
 * Lazily created singleton. It bridges XPlatform callbacks to U8SDK results, with LJSDK's codes:
 * 1/2 init, 5 login failed, 29 real-name age ("0" when not real-named).
 * SDKParams keys: XSDK_APP_ID, XSDK_APP_KEY, XSDK_LANDSCAPE ("true" for a landscape game).
 */
public class XSDK {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static XSDK instance = null;

    public static XSDK getInstance(){
        if(instance == null){
            instance = new XSDK();
        }
        return instance;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or other
     * XSDK_LANDSCAPE value means portrait.
     */
    public void initSDK(SDKParams data) {
        try {
            XConfig cfg = new XConfig(data.getString("XSDK_APP_ID"), data.getString("XSDK_APP_KEY"),
                    Boolean.parseBoolean(data.getString("XSDK_LANDSCAPE")));
            // Permission and activity results must reach XPlatform: init waits for the phone-state
            // permission answer.
            U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    XPlatform.getInstance().onActivityResult(U8SDK.getInstance().getContext(), requestCode, resultCode, data);
                }

                @Override
                public void onResume() {
                    XPlatform.getInstance().onResume();
                }

                @Override
                public void onPause() {
                    XPlatform.getInstance().onPause();
                }

                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    XPlatform.getInstance().onRequestPermissionsResult(U8SDK.getInstance().getContext(), requestCode, permissions, grantResults);
                }
            });
            // Init reports through the first listener; the logout and upgrade listeners stay
            // registered for later events.
            XPlatform.getInstance().init(U8SDK.getInstance().getContext(), cfg, new ISDKListener() {
                @Override
                public void onSuccess() {
                    U8SDK.getInstance().onResult(1, "sdk init success");
                }

                @Override
                public void onFailed(int code) {
                    Log.d("U8SDK", "sdk init failed. code:" + code);
                    U8SDK.getInstance().onResult(2, "sdk init failed");
                }
            }, new ILogoutListener() {
                @Override
                public void onLogout() {
                    // A logout started from the SDK's own screens reaches the game through U8SDK.
                    U8SDK.getInstance().onLogout();
                }
            }, new ISDKUpgradeListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // The visitor now holds a full account: the game gets its uid and token again.
                    onLoginSuccess(userInfo);
                }

                @Override
                public void onFailed(int code, String msg) {
                    // A failed upgrade is only logged; the game gets no result code and keeps the
                    // visitor login it had.
                    Log.d("U8SDK", "sdk visitor upgrade failed. code:" + code + "; msg:" + msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by login and visitor upgrade, so the game sees the same uid and token message from
     * both.
     */
    private void onLoginSuccess(UserInfo user) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", user.getUserID());
            jsonObject.put("token", user.getToken());
            U8SDK.getInstance().onLoginResult(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure reaches the game as code 5 whether the listener reports it or the call throws; only
     * the message text differs.
     */
    public void login() {
        try {
            XPlatform.getInstance().login(new ISDKLoginListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    onLoginSuccess(userInfo);
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.d("U8SDK", "sdk login failed. code:" + code + "; msg:" + msg);
                    U8SDK.getInstance().onResult(5, "sdk login failed");
                }
            });
        } catch (Exception e) {
            U8SDK.getInstance().onResult(5, "sdk login failed with exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies the seven role fields one by one; the outcome is only logged and never reported to
     * the game.
     */
    public void submitExtraData(UserExtraData extraData) {
        GameUserData data = new GameUserData(extraData.getDataType(), extraData.getServerID(), extraData.getServerName(),
                extraData.getRoleID(), extraData.getRoleName(), extraData.getRoleLevel(), extraData.getVip());
        XPlatform.getInstance().submitGameData(U8SDK.getInstance().getContext(), data, new ISDKListener() {
            @Override
            public void onSuccess() {
                Log.d("U8SDK", "sdk submit game data success");
            }

            @Override
            public void onFailed(int code) {
                Log.d("U8SDK", "sdk submit game data failed. code:" + code);
            }
        });
    }

    // Both real-name calls report code 29 with the age, or "0" when the user is not real-named.
    private final ISDKRealNameListener realNameListener = new ISDKRealNameListener() {
        @Override
        public void onSuccess(boolean authed, int age) {
            // An authed user aged 20 gives "20"; authed false gives "0" whatever the age.
            U8SDK.getInstance().onResult(29, authed ? String.valueOf(age) : "0");
        }

        @Override
        public void onFailed() {
            U8SDK.getInstance().onResult(29, "0");
        }
    };

    public void callRealName() {
        XPlatform.getInstance().startRealName(U8SDK.getInstance().getContext(), false, realNameListener);
    }

    public void queryRealName() {
        XPlatform.getInstance().queryRealNameState(U8SDK.getInstance().getContext(), realNameListener);
    }

    /**
     * Confirming finishes the host activity; cancelling leaves the game running and reports
     * nothing.
     */
    public void exitSDK() {
        XPlatform.getInstance().exit(U8SDK.getInstance().getContext(), new ISDKExitListener() {
            @Override
            public void onExit() {
                U8SDK.getInstance().getContext().finish();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public boolean isCurrVisitor() {
        return DataManager.getInstance().isCurrVisitor();
    }

    public void showUpgrade() {
        XPlatform.getInstance().vistorUpgrade(U8SDK.getInstance().getContext());
    }
}
