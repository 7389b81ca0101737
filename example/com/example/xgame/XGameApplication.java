package com.example.xgame;

import android.app.Application;

import com.xxx.sdk.XPlatform;

/** The XPlatform example game's Application: the SDK's Application part runs first. */
public class XGameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        XPlatform.getInstance().onApplicationCreate(this);
    }
}
