package com.lk.common.model;

/** The common response envelope {success, code, desc}. */
public class BaseInfo {
    private boolean success;
    private String code;
    private String desc;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
