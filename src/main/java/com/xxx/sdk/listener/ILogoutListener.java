/*
 * Single callback raised when the user has been logged out.
 */
package com.xxx.sdk.listener;

public interface ILogoutListener {
    void onLogout();
}
