/*
 * Keeps a single timer task that refreshes the login token before it expires. Each successful
 * refresh saves the new token and schedules the next refresh from the new lifetime, while a
 * failure cancels the pending task.
 */
package com.xxx.sdk.service;

import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.listener.ILoginListener;
import com.xxx.sdk.utils.GlobalTimer;

public class TokenRefresher {
    /**
     * One fixed key means at most one refresh task is pending at a time.
     */
    private static final String KEY_REFRESH = "x_token_refresh";
    /**
     * @param timeInvalidSecs token的有效时间
     */
    public static void addRefreshTask(final String uid, final String token, long timeInvalidSecs) {
        /**
         * 可以提前10分钟进行刷新
         */
        if (timeInvalidSecs > 10 * 60) {
            timeInvalidSecs = timeInvalidSecs - 10 * 60;
        }
        // The previous task is removed before scheduling, so a new login replaces a pending
        // refresh for the old token.
        GlobalTimer.getInstance().remove(KEY_REFRESH);
        Log.d("XSDK", "add a token refresh task. will do in " + timeInvalidSecs + " seconds");
        GlobalTimer.getInstance().delayRun(KEY_REFRESH, (int) timeInvalidSecs, new GlobalTimer.TTimerRunnable() {

            @Override
            public void onLeftTimeChanged(GlobalTimer.TDelayTask task) {

            }

            @Override
            public void run() {
                doRefresh(uid, token);
            }
        });
    }

    private static void doRefresh(final String uid, final String token) {
        LoginManager.getInstance().refreshToken(uid, token, new ILoginListener() {
            @Override
            public void onSuccess(final String uid, final String name, final String token, final long tokenInvalidTimeSecs) {
                /**
                 * 更新本地文件
                 */
                try {
                    DataManager.getInstance().updateToken(SdkManager.getInstance().getContext(), uid, token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The next refresh is scheduled with the new token and its new lifetime.
                addRefreshTask(uid, token, tokenInvalidTimeSecs);
            }

            @Override
            public void onFailed(int code, String msg) {
                GlobalTimer.getInstance().remove(KEY_REFRESH);
                Log.e("XSDK", "refresh failed. code:" + code + ";msg:" + msg);
            }
        });
    }

}
