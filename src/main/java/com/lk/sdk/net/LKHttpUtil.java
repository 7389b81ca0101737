package com.lk.sdk.net;

import com.lk.sdk.ut.StringUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Synchronous JSON POST for the AsyncTasks; head is the user token (LK_TOKEN), "" for none. */
public class LKHttpUtil {
    public static String http_post(String url, String body, String head) throws Exception {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(HttpUtils.JSON, body));
        if (StringUtils.isNoEmpty(head)) builder.header("LK_TOKEN", head);
        try (Response response = HttpUtils.CLIENT.newCall(builder.build()).execute()) {
            return response.body().string();
        }
    }
}
