// Stand-in for the U8 host framework: the event-tracking plug-in interface.
package com.u8.sdk;

public interface IAction {
    boolean isSupportMethod(String methodName);

    void register(SDKParams params);

    void login(SDKParams params);

    void buy(SDKParams params);

    void purchase(SDKParams params);

    void createRole(SDKParams params);

    void enterGame(SDKParams params);

    void levelUp(SDKParams params);

    void task(SDKParams params);

    void customEvent(String name, SDKParams params);
}
