package com.lk.common.enumtype;

/** Kind of a pending auth request handled by BasSDK.doAuth. */
public enum AuthType {
    ThirdAccount, Guest, ContentProvider, Facebook, Google, AuthCenter, Logout, UserCenter
}
