/*
 * ConfirmDialog is a modal confirm/cancel dialog with a message and an optional title, and it runs
 * a caller callback for each button. onCreate inflates the layout and binds the buttons, and
 * onClick sends each tap to the matching listener and closes the dialog. show() sizes the window
 * by orientation before it displays anything. It shows only when DialogStackManager reports no
 * matching entry.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = ConfirmDialog.class.getName();

    private Activity activity;

    private RelativeLayout close_RL;
    private TextView tips_TV;
    private View.OnClickListener onClickListener;
    private String msg;
    private TextView confirm_TV;
    private TextView cancel_TV;
    private View.OnClickListener onCancelClickListener;
    private String title;

    /**
     * With this constructor the title and the cancel listener stay null, so the layout's title
     * text is kept and cancel only closes the dialog.
     */
    public ConfirmDialog(Activity context, String msg, View.OnClickListener onClickListener) {
        super(context, R.style.lk_dialog_style);

        this.activity = context;
        this.onClickListener = onClickListener;
        this.msg = msg;
    }

    public ConfirmDialog(Activity context, String title, String msg, View.OnClickListener onClickListener, View.OnClickListener onCancelClickListener) {
        super(context, R.style.lk_dialog_style);

        this.activity = context;
        this.onClickListener = onClickListener;
        this.onCancelClickListener = onCancelClickListener;
        this.msg = msg;
        this.title = title;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before the base onCreate and before setContentView, so it is
        // in place when the content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // A color of 0 is fully transparent, so the dialog's default frame is hidden and only the
        // inflated layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
    }

    private void initView() {
        // Inflating with a null parent drops the root's XML layout params, so show() sets the
        // window width itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lk_dialog_confirm, null, false);

        cancel_TV = (TextView) view.findViewById(R.id.tv_id_card_info_tips_cancel_gm);
        confirm_TV = (TextView) view.findViewById(R.id.tv_id_card_info_tips_confirm_gm);
        tips_TV = (TextView) view.findViewById(R.id.tv_toast_test_info_tips);
        TextView tv_title_text = (TextView) view.findViewById(R.id.tv_title_text);

        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);

        setContentView(view);

        // When the message is null or empty, the text from the layout stays.
        if (StringUtils.isNoEmpty(msg)) {
            tips_TV.setText(msg);
        }
        // This lets a long message scroll inside the TextView instead of being cut off.
        tips_TV.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (StringUtils.isNoEmpty(title)) {
            tv_title_text.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel calls its listener first and then dismisses. Confirm dismisses first and then
        // calls its listener.
        if (v.getId() == cancel_TV.getId()) {
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick(v);
            }
            dismiss();
        } else if (v.getId() == confirm_TV.getId()) {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }

    /**
     * This works only after onCreate has run initView. Before that cancel_TV is null and the call
     * does nothing. Call it after show().
     */
    public void setButtonText(String okBtn, String cancelBtn) {
        if (cancel_TV != null) {
            cancel_TV.setText(cancelBtn);
            confirm_TV.setText(okBtn);
        }
    }


    @Override
    public void show() {
        // For example, with a reported width of 1920, landscape gives 1248 and portrait gives
        // 1728. For any other orientation the current width is kept.
        if (getWindow() != null) {
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            Configuration mConfiguration = getContext().getResources().getConfiguration();
            //获取屏幕方向
            int ori = mConfiguration.orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);    //宽度设置为屏幕的0.65
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);    //宽度设置为屏幕的0.9
            }
            getWindow().setAttributes(p);     //设置生效
        }
        // The window is sized even when the show is skipped. super.show() runs only when
        // findOneNameContain returns false for "ConfirmDialog".
        if (!DialogStackManager.getInstance().findOneNameContain(ConfirmDialog.class.getSimpleName())) {
            super.show();
        }

    }
}
