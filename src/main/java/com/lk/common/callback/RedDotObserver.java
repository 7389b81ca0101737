package com.lk.common.callback;

/** Told by RedDotObserverUtil when the customer-service reply dot changes. */
public interface RedDotObserver {
    void update(int flag);
}
