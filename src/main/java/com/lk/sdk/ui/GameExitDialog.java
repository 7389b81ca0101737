/*
 * Full-screen dialog with a transparent background that asks whether to exit, using cancel and
 * confirm text views. Cancel just dismisses it. Confirm passes the click to the listener given in
 * the constructor and does not dismiss the dialog itself, so the caller decides what happens next.
 * A null listener makes confirm do nothing.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linking.android.sdk.R;

public class GameExitDialog extends Dialog implements View.OnClickListener {

    private TextView cancel_TV, confirm_TV;
    private RelativeLayout close_RL;
    private Activity activity;
    private static final String TAG = GameExitDialog.class.getName();
    private View.OnClickListener onClickListener;
    private TextView tips_TV;

    public GameExitDialog(@NonNull Activity context, View.OnClickListener onClickListener) {
        super(context, R.style.lk_dialog_style);
        activity = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate, while the window is still being set up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Outside touches do not close it, but the back key still can, because setCancelable is
        // never changed here.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.lk_dialog_game_exit, null, false);
        cancel_TV = convertView.findViewById(R.id.tv_id_card_info_tips_cancel_gm);
        confirm_TV = convertView.findViewById(R.id.tv_id_card_info_tips_confirm_gm);
        tips_TV = convertView.findViewById(R.id.tv_toast_test_info_tips);

        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);

        setContentView(convertView);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing view ids, so the two text views in the layout need
        // distinct ids.
        if (view.getId() == cancel_TV.getId()) {
            dismiss();
        } else if (view.getId() == confirm_TV.getId()) {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }
    }
}
