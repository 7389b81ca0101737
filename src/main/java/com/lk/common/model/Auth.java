/*
 * Holds one pending auth request: the account fields are fixed when it is built, while isCallback
 * and authType can change through setters that return this for chaining.
 */
package com.lk.common.model;

import com.lk.common.enumtype.AuthType;

/** A pending login/link request kept by BasSDK until its result arrives. */
public class Auth {
    private boolean isCallback;
    private final boolean isLinkAction;
    private final String username;
    private final String thirdUserId;
    private final String thirdAccessToken;
    /**
     * Not final, unlike the credential fields, so setAuthType can give an existing request a
     * different kind.
     */
    private AuthType authType;

    /**
     * password is a constructor parameter but is kept in no field, so no getter can return it.
     */
    public Auth(boolean isCallback, boolean isLinkAction, String username, String password,
                String thirdUserId, String thirdAccessToken, AuthType authType) {
        this.isCallback = isCallback;
        this.isLinkAction = isLinkAction;
        this.username = username;
        this.thirdUserId = thirdUserId;
        this.thirdAccessToken = thirdAccessToken;
        this.authType = authType;
    }

    public boolean isCallback() {
        return isCallback;
    }

    /**
     * Returning this allows a chain such as auth.setCallback(true).setAuthType(AuthType.Guest).
     */
    public Auth setCallback(boolean isCallback) {
        this.isCallback = isCallback;
        return this;
    }

    public boolean isLinkAction() {
        return isLinkAction;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public Auth setAuthType(AuthType authType) {
        this.authType = authType;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public String getThirdAccessToken() {
        return thirdAccessToken;
    }
}
