package com.xxx.sdk.plugin.data;

/** The order as the pay activity sees it: the game's order plus the player's X coin balance. */
public class PayOrder extends com.xxx.sdk.data.PayOrder {
    private int leftCoin;

    public int getLeftCoin() {
        return leftCoin;
    }

    public void setLeftCoin(int leftCoin) {
        this.leftCoin = leftCoin;
    }
}
