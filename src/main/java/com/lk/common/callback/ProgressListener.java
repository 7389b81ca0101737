package com.lk.common.callback;

/** Download progress: finish -1 = done, -2 = failed, otherwise progress is the percentage. */
public interface ProgressListener {
    void onProgressView(int finish, int progress);
}
