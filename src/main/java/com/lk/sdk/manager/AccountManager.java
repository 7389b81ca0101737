/*
 * Keeps the current User in a static field and persists it as Gson JSON under one SPUtil key, and
 * also through FileUserInfoManager. loadAccount falls back to the stored JSON when the field is
 * null but does not put the result back into the field. So loginAccount and isLogin see a user
 * only after saveAccount has run in this process. deleteAccount clears the key and the field.
 */
package com.lk.sdk.manager;

import com.google.gson.Gson;
import com.lk.common.model.User;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.StringUtils;

public class AccountManager {
    private static String LK_ACCOUNT_NEW = "LK_ACCOUNT_NEW";

    private static User user;

    public static void saveAccount(User mUser) {
        if (mUser != null){
            user = mUser;
            Gson gson = new Gson();
            SPUtil.getInstance().save(LK_ACCOUNT_NEW, gson.toJson(user));
            FileUserInfoManager.getInstance().saveUser(user);
        }
    }

    public static User loadAccount() {
        User mUser = null;
        if (user == null) {
            String str = SPUtil.getInstance().getValue(LK_ACCOUNT_NEW);
            if (StringUtils.isNoEmpty(str)) {
                Gson gson = new Gson();
                mUser = gson.fromJson(str, User.class);
            }
        } else {
            mUser = user;
        }
        return mUser;
    }

    public static User loginAccount() {
        return user;
    }

    public static boolean isLogin() {
        return user != null && StringUtils.isNoEmpty(user.getId());
    }

    public static void deleteAccount() {
        SPUtil.getInstance().delete(LK_ACCOUNT_NEW);
        user = null;
    }
}
