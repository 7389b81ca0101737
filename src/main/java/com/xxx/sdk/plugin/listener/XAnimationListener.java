package com.xxx.sdk.plugin.listener;

import android.view.animation.Animation;

/** The pay screen's panel animations need no follow-up; this listener only satisfies the API. */
public class XAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
