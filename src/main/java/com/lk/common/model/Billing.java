/*
 * The SDK fills this mutable result through its setters before handing it to the host; any field
 * that is never set stays null, or 0 for status.
 */
package com.lk.common.model;

import com.lk.common.enumtype.BillType;

/** Payment result handed to the host's onBillingFinished; status 5 = paid. */
public class Billing {
    private BillType billType;
    private String orderId;
    /**
     * price is kept as a string, so any number formatting happens where it is set.
     */
    private String price;
    private String serverId;
    private String gameRoleId;
    private String tdpOrderId;
    /**
     * A Billing that never gets a status keeps 0, which differs from 5 for paid.
     */
    private int status;

    public BillType getBillType() {
        return billType;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public String getTdpOrderId() {
        return tdpOrderId;
    }

    public void setTdpOrderId(String tdpOrderId) {
        this.tdpOrderId = tdpOrderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
