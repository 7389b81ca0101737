// Stand-in for the GDT ad SDK: an interstitial or full screen video. An empty pos id fails; a loaded ad plays through once and closes.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean loaded;

    /**
     * The activity is ignored in this stub; the GDT SDK shows the ad over it.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean video) {
        main.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError("pos id is empty"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            if (video) {
                listener.onVideoCached();
            }
        });
    }

    public void show() {
        play(false);
    }

    public void showFullScreenAD(Activity activity) {
        play(true);
    }

    /** Each loaded ad is shown once. */
    private void play(boolean video) {
        // Opened, exposure and closed arrive at once, with no click; the GDT SDK keeps the ad up
        // until the user closes it.
        main.post(() -> {
            if (!loaded) {
                listener.onNoAD(new AdError("ad not loaded"));
                return;
            }
            loaded = false;
            listener.onADOpened();
            listener.onADExposure();
            if (video && mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoComplete();
            }
            listener.onADClosed();
        });
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Drops any load or show not yet delivered. */
    public void close() {
        main.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        close();
    }
}
