package com.example.lkgame;

import android.app.Application;

import com.example.ExampleSupport;
import com.lk.sdk.LinkingSDK;

/** The example game's Application: the SDK's Application part runs first. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LinkingSDK.getInstance().initApplication(this);
        ExampleSupport.serveMqttService(this);
    }
}
