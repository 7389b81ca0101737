/*
 * Pay-screen alias of the main SDK's progress dialog, passing context and theme straight through.
 */
package com.xxx.sdk.plugin.widgets;

import android.content.Context;

/** The pay activity's progress spinner. */
public class SimpleProgressDialog extends com.xxx.sdk.widgets.SimpleProgressDialog {
    public SimpleProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
