// Stand-in for the U8 host framework: the role data the game submits (dataType: the event, e.g. enter game or level up).
package com.u8.sdk;

public class UserExtraData {
    private final int dataType;
    private final String serverID;
    private final String serverName;
    private final String roleID;
    private final String roleName;
    private final String roleLevel;
    private final String vip;

    public UserExtraData(int dataType, String serverID, String serverName, String roleID, String roleName,
                         String roleLevel, String vip) {
        this.dataType = dataType;
        this.serverID = serverID;
        this.serverName = serverName;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vip = vip;
    }

    public int getDataType() {
        return dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVip() {
        return vip;
    }
}
