/*
 * A read-only mapping of the real-name record; age arrives as a string while real_verify is an
 * int, so a response without real_verify leaves 0, the failed value.
 */
package com.lk.common.model;

/** The server's real-name record of the current user; real_verify 0 = verification failed. */
public class RealNameInfo {
    private String user_id;
    private String real_name;
    private String id_card;
    private String age;
    private int real_verify;

    public String getUser_id() {
        return user_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getId_card() {
        return id_card;
    }

    public String getAge() {
        return age;
    }

    public int getReal_verify() {
        return real_verify;
    }
}
