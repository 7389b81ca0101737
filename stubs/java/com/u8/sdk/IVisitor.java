// Stand-in for the U8 host framework: a user plug-in that knows visitor accounts.
package com.u8.sdk;

public interface IVisitor {
    boolean isVisitor();

    void showUpgrade();
}
