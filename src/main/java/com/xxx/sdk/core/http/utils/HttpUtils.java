/*
 * Static helpers for the HTTP layer: building a form-encoded string, setting the default TLS
 * socket factory, and reading a response body into a UTF-8 string.
 */
package com.xxx.sdk.core.http.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUtils {

    /** "k=v&k2=v2" with URL-encoded keys and values (null value as ""); null for null params. */
    public static String format(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        if (params == null) return null;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The separator goes in only between pairs, so an empty map gives "" and there is no
            // trailing "&".
            if (sb.length() > 0) sb.append('&');
            // URLEncoder turns a space into "+" and "=" or "&" into percent codes, so values
            // cannot break the pair format.
            sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
        }
        return sb.toString();
    }

    /** Gives https connections the platform's default TLS setup. */
    public static void appendDefaultSSLConfig() {
        try {
            // Process-wide: it applies to every HttpsURLConnection opened afterwards, and a
            // failure is only printed.
            HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String parseHttpResponse(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads to the end of the stream, then closes it, so the caller must not reuse it.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        // Decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
