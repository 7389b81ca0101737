package com.lk.sdk.ut;

import android.app.Application;
import android.util.Log;

/** Logs an uncaught exception with the device info, then hands it to the previous handler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("LinkingSDK", "crash in " + t.getName() + " " + Utils.collectDeviceInfo(), e);
        if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
    }
}
