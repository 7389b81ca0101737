// Stand-in for the GDT ad SDK: a banner view. An empty pos id fails; otherwise it fills itself with a plain placeholder.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError("pos id is empty"));
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("广告");
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(0xFF00897B);
            ad.setGravity(Gravity.CENTER);
            ad.setOnClickListener(v -> listener.onADClicked());
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    /** Drops the placeholder and any callback not yet delivered. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
