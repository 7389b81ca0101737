package com.xxx.sdk.plugin.data;

/** An order's state from the server: 0 unpaid, 1 paid. */
public class OrderQueryResult {
    private final int state;

    public OrderQueryResult(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
