// Stand-in for the U8 ad host: what an ad plug-in reports while one ad runs.
package com.u8.sdk.ad;

public interface IAdListener {
    void onFailed(int code, String msg);

    void onLoaded();

    void onClicked();

    void onShow();

    void onSkip();

    void onClosed();
}
