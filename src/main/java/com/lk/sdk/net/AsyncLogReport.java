package com.lk.sdk.net;

import android.os.AsyncTask;

import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ut.LogUtil;

/** Fire-and-forget POST of a signed log body: execute with (url, body). */
public class AsyncLogReport extends AsyncTask<String, Void, String> {

    public AsyncLogReport(LinkingSDK sdk) {
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return LKHttpUtil.http_post(params[0], params[1], "");
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        LogUtil.d("AsyncLogReport", result);
    }
}
