package com.lk.common.model;

import com.lk.sdk.ut.StringUtils;

/** Logged-in account (data.user of the login responses); Gson field names are the JSON keys. */
public class User {
    private String id;
    private String token;
    private String login_type;
    private String third_id;
    private String id_card;
    private String real_name;
    private String age;
    private String nick_name;
    private String phone;
    private String head_icon;
    private boolean is_new_user;
    private int real_verify;

    /** A saved account can log in again only with both its id and its token. */
    public boolean isValid() {
        return StringUtils.isNoEmpty(id) && StringUtils.isNoEmpty(token);
    }

    /** Bound to a phone or WeChat: the server then gives it a third_id. */
    public boolean isBind() {
        return StringUtils.isNoEmpty(third_id);
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public boolean isIs_new_user() {
        return is_new_user;
    }

    public void setReal_verify(int real_verify) {
        this.real_verify = real_verify;
    }
}
