package com.lk.common.model;

/** Envelope whose data is a plain string (the MQTT secret key). */
public class ResultInfo extends BaseInfo {
    private String data;

    public String getData() {
        return data;
    }
}
