// Stand-in for the ad host: listener of a native ad load (the plug-in here loads none).
package com.game.x6.sdk.bx;

public interface INativeAdListener {
}
