// Stand-in for the ad host: makes the banner container on the game screen.
package com.game.x6.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdUtils {
    /** pos 1 puts the banner at the top of the screen, any other value at the bottom. */
    public static FrameLayout generateBannerViewContainer(Context context, int pos) {
        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, pos == 1 ? Gravity.TOP : Gravity.BOTTOM);
        ((Activity) context).addContentView(container, lp);
        return container;
    }
}
