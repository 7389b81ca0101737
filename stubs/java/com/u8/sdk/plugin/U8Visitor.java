// Stand-in for the U8 host framework: keeps the user plug-in that answers visitor questions.
package com.u8.sdk.plugin;

import com.u8.sdk.IVisitor;

public class U8Visitor {
    private static U8Visitor instance;
    private IVisitor visitor;

    public static U8Visitor getInstance() {
        if (instance == null) {
            instance = new U8Visitor();
        }
        return instance;
    }

    public void setVisitor(IVisitor visitor) {
        this.visitor = visitor;
    }

    public IVisitor getVisitor() {
        return visitor;
    }
}
