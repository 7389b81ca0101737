// Stand-in for the U8 host framework: base of user plug-ins; a call the plug-in does not override does nothing.
package com.u8.sdk;

public abstract class U8UserAdapter {
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void login() {
    }

    public void switchLogin() {
    }

    public void submitExtraData(UserExtraData extraData) {
    }

    public void realNameRegister() {
    }

    public void queryAntiAddiction() {
    }

    public void exit() {
    }
}
