package com.xxx.sdk.listener;

/** Answers of the exit dialog: the player confirms leaving the game, or stays. */
public interface ISDKExitListener {
    void onExit();
    void onCancel();
}
