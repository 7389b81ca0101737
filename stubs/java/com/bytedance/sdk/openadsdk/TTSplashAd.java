// Stand-in for the Pangle (TT) ad SDK: a splash ad, a placeholder view with a skip button that times out after a few seconds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    private static final long SHOW_MS = 3000;
    private static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout view;
    private AdInteractionListener listener;
    private final Runnable timeOver = () -> listener.onAdTimeOver();

    TTSplashAd(Context context) {
        view = new FrameLayout(context);
        TextView ad = TTAdNative.adView(context, "开屏广告", 0xFF283593);
        view.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = TTAdNative.adView(context, "跳过", 0xFF616161);
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        ad.setOnClickListener(v -> listener.onAdClicked(v, INTERACTION_TYPE_LANDING_PAGE));
        skip.setOnClickListener(v -> {
            TTAdNative.MAIN.removeCallbacks(timeOver);
            listener.onAdSkip();
        });
    }

    public View getSplashView() {
        return view;
    }

    /** The ad counts as shown from here on, and runs out after SHOW_MS unless skipped. */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        TTAdNative.MAIN.post(() -> listener.onAdShow(view, INTERACTION_TYPE_LANDING_PAGE));
        TTAdNative.MAIN.postDelayed(timeOver, SHOW_MS);
    }
}
