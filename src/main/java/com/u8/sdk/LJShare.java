/*
 * Passes share requests to the LJSDK singleton and reports every method name as supported.
 */
package com.u8.sdk;

public class LJShare implements IShare {

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void share(ShareParams params) {
        LJSDK.getInstance().share(params);
    }
}
