/*
 * Shows a bare ProgressBar as the dialog's whole content, on a transparent, untitled window. The
 * one-argument constructor looks up a no-mask style by name. The back key and outside touches
 * cannot close it, so whoever shows it must dismiss it.
 */
package com.xxx.sdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.xxx.sdk.core.utils.ResourceUtils;

/** A spinner that cannot be cancelled, shown while a request runs; the theme decides the mask. */
public class SimpleProgressDialog extends Dialog {

    public SimpleProgressDialog(Context context) {
        this(context, ResourceUtils.getResourceID(context, "R.style.x_dialog_no_mask"));
    }

    public SimpleProgressDialog(Context context, int theme) {
        super(context, theme);
        // Android requires window features to be requested before content is added, so this must
        // run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
