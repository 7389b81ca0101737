// Stand-in for the ad host: a loaded native ad (the plug-in here binds none).
package com.game.x6.sdk.bx;

public class NativeAdData {
}
