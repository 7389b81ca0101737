/*
 * Confirms leaving the game. The dialog is built from layouts and ids looked up by name, and
 * touches outside it do not close it. The cancel button goes through cancel(), so it reaches the
 * same OnCancelListener as the back key. The click handlers read exitListener only when tapped, so
 * it may be set after construction; while it is null, neither button reports anything.
 */
package com.xxx.sdk.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.listener.ISDKExitListener;

/**
 * Asks whether to leave the game: "exit" reports onExit, "cancel" (or back) reports onCancel.
 */
public class ExitDialog extends Dialog {
    private ISDKExitListener exitListener;

    public ExitDialog(Activity context, int themeResId) {
        super(context, themeResId);
        setContentView(ResourceUtils.getResourceID(context, "R.layout.x_exit_dialog"));
        setCanceledOnTouchOutside(false);
        setOnCancelListener(d -> {
            if (exitListener != null) exitListener.onCancel();
        });
        findViewById(ResourceUtils.getResourceID(context, "R.id.x_exit_ok")).setOnClickListener(v -> {
            // dismiss() rather than cancel(), so choosing exit never also fires the
            // OnCancelListener and reports onCancel.
            dismiss();
            if (exitListener != null) exitListener.onExit();
        });
        findViewById(ResourceUtils.getResourceID(context, "R.id.x_exit_cancel")).setOnClickListener((View v) -> cancel());
    }

    public void setExitListener(ISDKExitListener listener) {
        exitListener = listener;
    }
}
