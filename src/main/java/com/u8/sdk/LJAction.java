/*
 * Forwards game analytics actions (registration, login, purchase, entering the game, level-up and
 * task completion) to the AppsFlyerHelper singleton, reading each field by key from the SDKParams
 * it is given. Custom events are split: "GamePayUser" goes to LinkingSDK's logEvent, and every
 * other name goes to AppsFlyerHelper as a key/value map built from the params' JSON form. buy and
 * createRole do nothing, and isSupportMethod accepts every method name.
 */
package com.u8.sdk;

import android.text.TextUtils;

import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AppsFlyerHelper;
import com.u8.sdk.log.Log;
import com.u8.sdk.utils.GUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LJAction implements IAction{

    @Override
    public void register(SDKParams params) {
        String method = params.getString("method");
        String userID = params.getString("userID");
        // With no user ID supplied, the device ID from the U8SDK context is used instead, so
        // registration is still reported with an identifier.
        if (TextUtils.isEmpty(userID)){
            userID = GUtils.getDeviceID(U8SDK.getInstance().getContext());
        }
        AppsFlyerHelper.getInstance().completeRegistration(method, userID);
    }

    @Override
    public void login(SDKParams params) {
        AppsFlyerHelper.getInstance().login();
    }

    @Override
    public void buy(SDKParams params) {
    }

    @Override
    public void purchase(SDKParams params) {
        String orderId = params.getString("orderID");
        // The price goes on as the string read from params and is not converted to a number.
        String money = params.getString("price");
        AppsFlyerHelper.getInstance().purchase(orderId, money);
    }

    @Override
    public void createRole(SDKParams params) {

    }

    @Override
    public void enterGame(SDKParams params) {
        String serverId = params.getString("serverID");
        String roleId = params.getString("roleID");
        String roleName = params.getString("roleName");
        // The first argument is true for every enter-game event sent from here.
        AppsFlyerHelper.getInstance().enterGame(true, serverId, roleId, roleName);
    }

    @Override
    public void levelUp(SDKParams params) {
        String serverId = params.getString("serverID");
        String roleId = params.getString("roleID");
        String roleName = params.getString("roleName");
        int roleLevel = params.getInt("roleLevel");
        AppsFlyerHelper.getInstance().levelAchieved(serverId, roleId, roleName, roleLevel);
    }

    @Override
    public void task(SDKParams data) {
        String serverId = data.getString("serverID");
        String roleId = data.getString("roleID");
        String roleName = data.getString("roleName");
        // The task ID is what gets reported as the checkpoint name.
        String checkpoint = data.getString("taskID");
        AppsFlyerHelper.getInstance().checkpoint(serverId, roleId, roleName, checkpoint);
    }

    @Override
    public void customEvent(String name, SDKParams sdkParams) {
        Log.d("U8SDK", "custom event. name:" + name +";params:"+sdkParams.toString());
        // The match ignores case, so "gamepayuser" also takes this branch, and only the "state"
        // value reaches LinkingSDK while the other params are dropped.
        if("GamePayUser".equalsIgnoreCase(name)){
            LinkingSDK.getInstance().logEvent(sdkParams.getString("state"));
        }else{
            try {
                // Each top-level key of the JSON form is copied into a plain map, because
                // AppsFlyerHelper.logEvent takes a Map; values keep their JSON types, so a nested
                // object stays a JSONObject.
                JSONObject params = sdkParams.toJSONOBject();
                Map<String, Object> values = new HashMap<String, Object>();
                Iterator<String> keys = params.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    values.put(key, params.get(key));
                }
                AppsFlyerHelper.getInstance().logEvent(name, values);

            } catch (JSONException e) {
                // A JSON error is only printed, and because logEvent sits after the loop inside
                // the try, no event is logged in that case.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

}
