package com.example.lkgame;

import android.app.Application;
import android.content.Intent;

import com.lk.sdk.LinkingSDK;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The example game's Application: the SDK's Application part runs first. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Robolectric creates no bound service: bindService gets the binder of a real MqttService, as Android gives it.
        Intent mqtt = new Intent().setClassName(this, MqttService.class.getName());
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(mqtt, mqtt.getComponent(), Robolectric.setupService(MqttService.class).onBind(mqtt));
        LinkingSDK.getInstance().initApplication(this);
    }
}
