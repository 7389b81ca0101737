// Stand-in for the U8 host framework: the order the game hands to a pay plug-in.
package com.u8.sdk;

public class PayParams {
    private final String productId;
    private final String productName;
    private final int price;
    private final String orderID;
    private final String roleId;
    private final String roleName;
    private final String serverId;
    private final String serverName;
    private final String extension;

    public PayParams(String productId, String productName, int price, String orderID, String roleId,
                     String roleName, String serverId, String serverName, String extension) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.orderID = orderID;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getPrice() {
        return price;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getExtension() {
        return extension;
    }
}
