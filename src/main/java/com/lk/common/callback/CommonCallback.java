package com.lk.common.callback;

/** Generic click/result callback of the SDK dialogs; type tells which button or outcome. */
public interface CommonCallback {
    void callback(int type);
}
