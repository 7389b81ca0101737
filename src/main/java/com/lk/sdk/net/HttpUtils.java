package com.lk.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.lk.common.model.User;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.ut.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts JSON bodies with OkHttp; the logged-in token travels in the LK_TOKEN header, results reach the main thread. */
public class HttpUtils {
    static final OkHttpClient CLIENT = new OkHttpClient();
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface StringCallback {
        void onSuccess(String result);

        void onFail(int code, Exception e, String message);
    }

    /** Sends the token of the saved account, if any. */
    public static void post_body(String url, String body, StringCallback callback) {
        User user = AccountManager.loadAccount();
        post_body(url, user == null ? null : user.getToken(), body, callback);
    }

    public static void post_body(String url, String token, String body, StringCallback callback) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body));
        } catch (Exception e) {
            failLater(callback, e, "url error: " + url);
            return;
        }
        if (StringUtils.isNoEmpty(token)) builder.header("LK_TOKEN", token);
        enqueue(builder.build(), callback);
    }

    public static void failLater(StringCallback callback, Exception e, String message) {
        MAIN.post(() -> callback.onFail(-1, e, message));
    }

    /** Runs the request in the background; a 2xx body goes to onSuccess, anything else to onFail, both on the main thread. */
    public static void enqueue(Request request, StringCallback callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failLater(callback, e, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body().string();
                    if (response.isSuccessful()) {
                        MAIN.post(() -> callback.onSuccess(result));
                    } else {
                        MAIN.post(() -> callback.onFail(response.code(), null, "HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
