/*
 * Shows a dialog that cannot be cancelled, with a single restart-login action. The action runs a
 * listener supplied by the caller and then dismisses the dialog. A static accessor caches one
 * instance and rebuilds it when the given context differs. Views are built in the constructor, so
 * the listener can be set at any time before the tap.
 */
package com.lk.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.linking.android.sdk.R;

public class RestartLoginDialog extends Dialog {

    private static RestartLoginDialog mRestartLoginDialog;
    private View mView;
    private View.OnClickListener buttonListener = null;

    /**
     * Created once per context. Later calls with the same context return the same instance; a new
     * context, such as a new Activity, gets a new one.
     */
    public static RestartLoginDialog getInstance(Context mContext) {
        // A themed Dialog wraps its context in a ContextThemeWrapper, so getBaseContext returns
        // the context it was built with. The check therefore reuses the instance for the same
        // Activity and rebuilds it for a different one.
        if (mRestartLoginDialog == null || ((ContextWrapper) mRestartLoginDialog.getContext()).getBaseContext() != mContext) {
            mRestartLoginDialog = new RestartLoginDialog(mContext);
        }
        return mRestartLoginDialog;
    }

    public RestartLoginDialog(Context context) {
        super(context, R.style.lk_common_dialog_style);
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mView = this.getLayoutInflater().inflate(R.layout.lk_dialog_restart_remark_view, null);
        setContentView(mView);

        TextView tv_restart_login = mView.findViewById(R.id.tv_restart_login);
        tv_restart_login.setOnClickListener(v -> {
            // The listener runs before dismiss. With no listener set, the tap only closes the
            // dialog.
            if (buttonListener != null) {
                buttonListener.onClick(v);
            }
            dismiss();
        });
    }


    public void setButtonListener(View.OnClickListener mOnClickListener) {
        this.buttonListener = mOnClickListener;
    }


    @Override
    public void show() {
        super.show();
    }
}
