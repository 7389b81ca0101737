/*
 * Immutable login result: user id, name, token and a visitor flag, all fixed at construction.
 */
package com.xxx.sdk.data;

/**
 * The account handed to the game after a login or a visitor upgrade.
 */
public class UserInfo {
    private final String userID;
    private final String username;
    private final String token;
    private final boolean visitor;

    /**
     * Values are stored without checks.
     */
    public UserInfo(String userID, String username, String token, boolean visitor) {
        this.userID = userID;
        this.username = username;
        this.token = token;
        this.visitor = visitor;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public boolean isVisitor() {
        return visitor;
    }
}
