/*
 * Holds a form body encoded once when built and writes it as UTF-8 bytes; getContentType names the
 * matching header, and toString gives the same encoded text.
 */
package com.xxx.sdk.core.http.entity;

import com.xxx.sdk.core.http.utils.HttpUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/** A form body (application/x-www-form-urlencoded, UTF-8). */
public class UrlEncodedFormEntity implements IHttpEntity {
    private final String content;

    public UrlEncodedFormEntity(Map<String, String> params) throws UnsupportedEncodingException {
        // For example {a=1, b=x y} becomes "a=1&b=x+y", with the pairs in the map's iteration
        // order.
        content = HttpUtils.format(params, "UTF-8");
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content.getBytes("UTF-8"));
        out.flush();
    }

    @Override
    public String toString() {
        return content;
    }
}
