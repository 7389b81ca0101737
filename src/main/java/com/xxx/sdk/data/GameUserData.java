/*
 * Immutable record of one role event: the event kind plus the server, role, level and VIP fields,
 * all set once in the constructor.
 */
package com.xxx.sdk.data;

/**
 * Role data the game reports with submitGameData. opType is the game's event kind (e.g. 1 create
 * role, 2 enter game, 3 level up).
 */
public class GameUserData {
    private final int opType;
    private final String serverID;
    private final String serverName;
    private final String roleID;
    private final String roleName;
    /**
     * Level and VIP are kept as the strings the game reports, not parsed as numbers.
     */
    private final String roleLevel;
    private final String vip;

    /**
     * No argument is checked; nulls and empty strings are stored as given.
     */
    public GameUserData(int opType, String serverID, String serverName, String roleID, String roleName,
                        String roleLevel, String vip) {
        this.opType = opType;
        this.serverID = serverID;
        this.serverName = serverName;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vip = vip;
    }

    public int getOpType() {
        return opType;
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
