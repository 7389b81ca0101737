/*
 * Shows a version-update prompt with a title, content, a progress bar and confirm and cancel
 * buttons. The views are built in the constructor, so callers can use setTitle, setContent,
 * setPositiveButton and setNegativeButton before show(). The back key and outside touches do not
 * close it. When confirm is clicked and has a listener, the bar appears, the button text changes
 * and the button is disabled; setProgressNumber then moves the bar.
 */
package com.lk.sdk.ui;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.Utils;

public class VersionUpdateDialog extends BaseDialog {
    private View mView;
    private TextView tvTitle = null;
    private TextView tvContent = null;
    private ProgressBar update_progress;
    private Button btnConfirm = null;
    private Button btn_update_cancel = null;
    private String sureText;
    private View.OnClickListener sureClickListener;

    public VersionUpdateDialog(Context context) {
        super(context, R.style.lk_common_dialog_style);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Inflating here instead of in onCreate means the view fields exist as soon as the
        // constructor returns, which the setters rely on.
        mView = getLayoutInflater().inflate(R.layout.lk_dialog_version_update, null);
        setContentView(mView);
        initViews();
    }

    public void setTitle(String title) {
        // A null title leaves the title view's visibility and text unchanged.
        if (null != title) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void setTitle(CharSequence title) {
        if (title == null) {
            return;
        }

        // toString() drops any styling spans, so styled titles appear as plain text.
        setTitle(title.toString());
    }

    public void setProgressNumber(int number) {
        if (update_progress != null) {
            // The value is read against the bar's maximum from the layout.
            update_progress.setProgress(number);
        }

    }

    public void setContent(String content) {
        // Content starts hidden in initViews and becomes visible only once non-null content is
        // set.
        if (null != content) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
    }

    public void setContentGravity(int gravityInt) {
        if (null != tvContent) {
            tvContent.setGravity(gravityInt);
        }
    }

    public void setContent(Spanned spanned) {
        if (null != spanned) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(spanned);
        }
    }

    public void setCancel(boolean isShow) {
        if (isShow) {
            btn_update_cancel.setVisibility(View.VISIBLE);
        } else {
            btn_update_cancel.setVisibility(View.GONE);
        }
    }

    public void setPositiveButton(String strConfirm) {
        setPositiveButton(strConfirm, null);
    }

    /**
     * Sets the confirm button's text and listener; both are also kept in fields.
     */
    public void setPositiveButton(String strConfirm, final View.OnClickListener listener) {
        sureText = strConfirm;
        sureClickListener = listener;
        if (null != strConfirm) {
            btnConfirm.setText(strConfirm);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click does nothing: the button stays enabled and its
                // text is unchanged.
                if (listener != null) {
                    if (update_progress != null) {
                        update_progress.setVisibility(View.VISIBLE);
                    }

                    if (btnConfirm != null) {
                        btnConfirm.setText("下载中...");
                    }

                    listener.onClick(btnConfirm);
                    // The button is disabled after the listener runs, so further clicks cannot
                    // call the listener again.
                    btnConfirm.setEnabled(false);
                }
            }
        });
    }

    public void setNegativeButton(String strCancel) {
        setNegativeButton(strCancel, null);
    }

    /**
     * Sets the cancel button to close the dialog first and then call the listener.
     */
    public void setNegativeButton(String strCancel, final View.OnClickListener listener) {
        if (null != strCancel) {
            btn_update_cancel.setText(strCancel);
        }
        btn_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the listener sees it already
                // dismissed.
                dismiss();
                if (listener != null) {
                    listener.onClick(btn_update_cancel);
                }
            }
        });
    }

    public void setShowOnWindow() {
        // Changes the window type so the dialog can appear above other apps; it has to be called
        // before show(), and that window type needs the overlay permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    private void initViews() {
        // Most IDs are resolved by name at runtime through Utils.getIdByName; only the confirm
        // button uses a generated R.id.
        tvTitle = (TextView) findViewById(Utils.getIdByName("jz_tv_update_title"));
        tvContent = (TextView) findViewById(Utils.getIdByName("jz_tv_update_content"));
        update_progress = (ProgressBar) findViewById(Utils.getIdByName("jz_update_progress"));
        btnConfirm = (Button) findViewById(R.id.jz_btn_confirm_update);
        btn_update_cancel = (Button) findViewById(Utils.getIdByName("jz_btn_update_cancel"));
        tvContent.setVisibility(View.GONE);
        // INVISIBLE keeps the bar's space in the layout, so the dialog does not change size when
        // the download starts.
        update_progress.setVisibility(View.INVISIBLE);
        if(LinkingPreferencesUtil.single().isWsy()){
            btnConfirm.setBackgroundResource(R.drawable.lk_new_btn_red1_wsy);
        }
        // This default cancel handler only closes the dialog; setNegativeButton replaces it with
        // one that also calls a listener.
        btn_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
