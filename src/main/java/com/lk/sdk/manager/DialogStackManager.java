package com.lk.sdk.manager;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录正在显示的 SDK 弹窗（BaseDialog 在 show 时加入、dismiss 时移除），用于查找和统一关闭。
 */
public class DialogStackManager {
    private static final DialogStackManager INSTANCE = new DialogStackManager();
    private final List<Dialog> mDialogs = new ArrayList<>();

    public static DialogStackManager getInstance() {
        return INSTANCE;
    }

    public void addDialog(Dialog dialog) {
        if (!mDialogs.contains(dialog)) {
            mDialogs.add(dialog);
        }
    }

    public void removeDialog(Dialog dialog) {
        mDialogs.remove(dialog);
    }

    /** 是否有类名包含 name 的弹窗正在显示 */
    public boolean findOneNameContain(String name) {
        for (Dialog dialog : mDialogs) {
            if (dialog.getClass().getName().contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** 关闭该类的所有弹窗 */
    public void finishDialog(Class<?> cls) {
        for (Dialog dialog : new ArrayList<>(mDialogs)) {
            if (dialog.getClass() == cls) {
                dialog.dismiss();
            }
        }
    }

    /** 从栈顶开始关闭所有弹窗 */
    public void finishAllDialog() {
        List<Dialog> dialogs = new ArrayList<>(mDialogs);
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            dialogs.get(i).dismiss();
        }
    }
}
