package com.example.u8game;

import android.app.Application;
import android.content.Intent;

import com.lk.sdk.LinkingSDK;
import com.xxx.sdk.XPlatform;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The U8 host game's Application: the Application parts of LinkingSDK and XPlatform run first, as a host does. */
public class U8GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Robolectric creates no bound service: bindService gets the binder of a real MqttService, as Android gives it.
        Intent mqtt = new Intent().setClassName(this, MqttService.class.getName());
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(mqtt, mqtt.getComponent(), Robolectric.setupService(MqttService.class).onBind(mqtt));
        LinkingSDK.getInstance().initApplication(this);
        XPlatform.getInstance().onApplicationCreate(this);
    }
}
