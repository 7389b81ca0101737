package com.example.u8game;

import android.app.Application;

import com.example.ExampleSupport;
import com.lk.sdk.LinkingSDK;
import com.xxx.sdk.XPlatform;

/** The U8 host game's Application: the Application parts of LinkingSDK and XPlatform run first, as a host does. */
public class U8GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LinkingSDK.getInstance().initApplication(this);
        ExampleSupport.serveMqttService(this);
        XPlatform.getInstance().onApplicationCreate(this);
    }
}
