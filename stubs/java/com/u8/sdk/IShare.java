// Stand-in for the U8 host framework: the share plug-in interface.
package com.u8.sdk;

public interface IShare {
    boolean isSupportMethod(String methodName);

    void share(ShareParams params);
}
