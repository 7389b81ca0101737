/*
 * Wraps an AlertDialog that shows a message with an OK button and an optional Cancel button and
 * reports the choice to an IConfirmListener. The dialog is built in the constructor, but its
 * layout and click handlers are attached only in show(). The static showing field keeps a second
 * dialog from opening while one is up on a live screen. dismiss() clears that field.
 */
package com.xxx.sdk.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.listener.IConfirmListener;

/**
 * 确认对话框
 */
public class ConfirmDialog {
	/**
	 * The screen of the confirm dialog showing now, shared by all instances, so only one confirm
	 * dialog shows at a time. Further show() calls return until dismiss() clears it or that screen
	 * is finishing or gone.
	 */
	private static Activity showing;
	
    private AlertDialog ad;
    
    private Activity context;

    private TextView confirmText;
    private String content;
    private IConfirmListener listener;


    public ConfirmDialog(Activity context, String content) {
        this.content = content;
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        // TYPE_APPLICATION makes the dialog an ordinary window of this activity.
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public void setListener(IConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        show(true, true);
    }

    public void show(final boolean cancelable, final boolean autoClose) {
    	// The isFinishing and isDestroyed checks let a stale entry left by a closed screen be
    	// replaced.
    	if(showing != null && !showing.isFinishing() && !showing.isDestroyed())
    		return;
    	showing = context;
        // The content view is set after show(), because AlertDialog installs its own layout when
        // first shown.
        ad.show();
        // Back and outside touches are ignored, so only the buttons close it. With autoClose false
        // they do not close it either, and the caller must call dismiss().
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        Window window = ad.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        View view = View.inflate(context, ResourceUtils.getResourceID(context, "R.layout.x_confirm_dialog"), null);
        window.setContentView(view);

        confirmText = (TextView) ResourceUtils.getViewByWindow(window, "R.id.x_confirm_content");
        confirmText.setText(content);
        Button btnCancel = (Button) ResourceUtils.getViewByWindow(window, "R.id.x_confirm_cancel");
        Button btnOk = (Button) ResourceUtils.getViewByWindow(window, "R.id.x_confirm_ok");
        
        if (cancelable) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
        	btnCancel.setVisibility(View.GONE);
        }
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	if(autoClose) {
            		// dismiss runs before the listener, so a listener that opens another confirm
            		// dialog is not blocked by this one.
            		dismiss();
            	}
            	if(listener != null) {
	            	listener.onCancel();
            	}
            }
        });
        
        btnOk.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	if(autoClose) {
            		dismiss();
            	}
            	if(listener != null) {
        	        listener.onConfirm();
            	}
            }
        });
        
        Log.d("XSDK", "show dialog");
    }

    public void dismiss() {
        Log.d("XSDK", "dismiss dialog");
        // Cleared before ad.dismiss, so later dialogs are unblocked even if that call throws.
        showing = null;
        try {
        	ad.dismiss();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
