package com.lk.common.model;

/** data of the login responses: the session token and the user. */
public class UserDataInfo {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
