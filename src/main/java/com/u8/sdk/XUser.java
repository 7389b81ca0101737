package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.plugin.U8Visitor;
import com.u8.sdk.utils.Arrays;

/**
 * Adapter that hands each U8 user call to the XSDK singleton and answers visitor and upgrade
 * queries from it.
 */
public class XUser extends U8UserAdapter implements IVisitor{

    /**
     * Only names listed here are reported as supported by isSupportMethod, so an override added
     * below also needs an entry.
     */
    private String[] supportedMethods = new String[]{
            "login",
            "switchLogin",
            "submitExtraData",
            "exit",
            "queryAntiAddiction",
            "realNameRegister"
    };


    public XUser(Activity context) {
        // Registers this instance with U8Visitor before XSDK is initialised with the U8 SDK
        // parameters.
        U8Visitor.getInstance().setVisitor(this);
        XSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        XSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        XSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        XSDK.getInstance().submitExtraData(extraData);
    }

    @Override
    public void realNameRegister() {
        XSDK.getInstance().callRealName();
    }

    @Override
    public void queryAntiAddiction() {
        XSDK.getInstance().queryRealName();
    }


    @Override
    public void exit() {
        XSDK.getInstance().exitSDK();
    }

    @Override
    public boolean isVisitor() {
        return XSDK.getInstance().isCurrVisitor();
    }

    @Override
    public void showUpgrade() {
        XSDK.getInstance().showUpgrade();
    }
}
