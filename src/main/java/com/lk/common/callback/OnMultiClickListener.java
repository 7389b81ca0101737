package com.lk.common.callback;

import android.view.View;

/** Click listener that ignores a click coming sooner than the interval after the last accepted one. */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private final int interval;
    private long lastClickTime;

    public OnMultiClickListener() {
        this(1000);
    }

    public OnMultiClickListener(int intervalMs) {
        this.interval = intervalMs;
    }

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= interval) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
