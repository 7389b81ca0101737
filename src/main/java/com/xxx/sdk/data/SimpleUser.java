/*
 * Remembered account record. Id, type, name and password are fixed. Token and the selection flag
 * change as DataManager refreshes tokens and moves the selection.
 */
package com.xxx.sdk.data;

/**
 * A remembered account. typeName: "1" name and password, "2" phone, "3" visitor.
 */
public class SimpleUser {
    private final String id;
    private final String typeName;
    private final String username;
    private final String password;
    /**
     * Mutable so DataManager.updateToken can refresh it in place.
     */
    private String token;
    /**
     * Marks the default account. addLoginedUser clears it on the other entries whenever a new
     * selected entry is added.
     */
    private boolean currSelected;

    public SimpleUser(String id, String typeName, String username, String password, String token, boolean currSelected) {
        this.id = id;
        this.typeName = typeName;
        this.username = username;
        this.password = password;
        this.token = token;
        this.currSelected = currSelected;
    }

    public String getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isCurrSelected() {
        return currSelected;
    }

    public void setCurrSelected(boolean currSelected) {
        this.currSelected = currSelected;
    }
}
