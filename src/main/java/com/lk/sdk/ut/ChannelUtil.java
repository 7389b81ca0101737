package com.lk.sdk.ut;

import android.content.Context;

import com.lk.sdk.manager.ConfigManager;

/** sub_channel of the requests: the game channel of LKConfig.xml, "" when it has none. */
public class ChannelUtil {
    public static String getChannel(Context context) {
        String channel = ConfigManager.getInstance().getGameChannel();
        return channel == null ? "" : channel;
    }
}
