package com.lk.sdk.manager;

import com.google.gson.Gson;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ut.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/** Keeps a copy of the last saved account as JSON in the app's files folder (lk_user.json). */
public class FileUserInfoManager {
    private static final FileUserInfoManager INSTANCE = new FileUserInfoManager();

    public static FileUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void saveUser(User user) {
        File file = new File(LinkingSDK.getInstance().mApplication.getFilesDir(), "lk_user.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new Gson().toJson(user).getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.e("FileUserInfoManager", "save failed " + e);
        }
    }
}
