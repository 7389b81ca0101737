// Stand-in for the ad host: listener of a banner, splash, popup or video ad (the plug-in here reports nothing to it).
package com.game.x6.sdk.bx;

public interface IAdListener {
}
