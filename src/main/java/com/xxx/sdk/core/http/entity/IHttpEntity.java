/*
 * A request body: its Content-Type value and its bytes, written to a stream.
 */
package com.xxx.sdk.core.http.entity;

import java.io.IOException;
import java.io.OutputStream;

public interface IHttpEntity {
    String getContentType();
    void writeTo(OutputStream out) throws IOException;
}
