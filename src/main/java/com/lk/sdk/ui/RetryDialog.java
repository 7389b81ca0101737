/*
 * Shows a notice that can't be cancelled by back or outside touch. The confirm button dismisses
 * the dialog and reports status 0 to the callback. An optional top-right close icon dismisses it
 * without calling back. show() sizes the window by orientation.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;

/**
 * 需要点击确定才消失
 */

public class RetryDialog extends BaseDialog {

    private CommonCallback mCommonCallback;
    private Activity mActivity;
    /**
     * Null keeps the layout's button text; only the five-argument constructor sets it.
     */
    private String btnText;   //按钮文字
    private boolean xButtonShow = false; //右上角关闭按钮显示

    public RetryDialog(Activity mActivity, String msg, CommonCallback mCommonCallback) {
        super(mActivity, R.style.lk_common_dialog_style);
        this.mActivity = mActivity;
        this.mCommonCallback = mCommonCallback;
        initViews(msg);
    }
    /**
     * btnText and xButtonShow are assigned before initViews, because initViews reads both when
     * building the views.
     */
    public RetryDialog(Activity mActivity, String msg, CommonCallback mCommonCallback, String btnText, boolean xButtonShow) {
        super(mActivity, R.style.lk_common_dialog_style);
        this.mActivity = mActivity;
        this.mCommonCallback = mCommonCallback;
        this.btnText = btnText;
        this.xButtonShow = xButtonShow;
        initViews(msg);
    }

    private void initViews(String msg) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.lk_dialog_notice, null);
        setContentView(view);
        Button dialog_retry_ok = (Button) view.findViewById(R.id.dialog_retry_ok);
        ImageView iv_notice_close_lk = (ImageView)view.findViewById(R.id.iv_notice_close_lk);

        TextView dialog_retry_notice_content = (TextView) view.findViewById(R.id.dialog_retry_notice_content);
        // An empty or null message keeps the text from the layout.
        if (StringUtils.isNoEmpty(msg)) {
            dialog_retry_notice_content.setText(msg);
        }
        if (StringUtils.isNoEmpty(btnText)) {
            dialog_retry_ok.setText(btnText);
        }
        dialog_retry_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then reports 0. The callback must be non-null or this click
                // throws after the dialog has closed.
                dismiss();
                mCommonCallback.callback(0);
            }
        });
        iv_notice_close_lk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing by the icon gives the caller no callback, unlike the confirm button.
                dismiss();
            }
        });
        // This only ever makes the icon visible; when false, the icon keeps the visibility set in
        // the layout.
        if(xButtonShow){
            iv_notice_close_lk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {

        // Same sizing as the other dialogs: 65% of the screen width in landscape, 90% in portrait,
        // applied before super.show().
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            Configuration mConfiguration = this.getContext().getResources().getConfiguration();
            int orientation = mConfiguration.orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);
            }
            getWindow().setAttributes(params);
        }
        super.show();
    }
}
