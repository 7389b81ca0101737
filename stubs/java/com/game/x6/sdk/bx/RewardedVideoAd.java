// Stand-in for the ad host: a loaded reward video that the game shows when it likes.
package com.game.x6.sdk.bx;

import android.app.Activity;

public abstract class RewardedVideoAd {
    public abstract void show(Activity activity);
}
