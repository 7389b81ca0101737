/*
 * Prompt that urges a guest player to bind their account. Cancel and confirm both just close it.
 * The bind label closes it and then opens BindDialog for the stored activity. show sizes the
 * window to the screen width for the current orientation before displaying it.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.sdk.ut.ScreenUtils;

public class GuestBindDialog extends BaseDialog implements View.OnClickListener {

    private TextView confirm_TV, tvTips, bindTv;
    ImageView cancel_TV;
    private Activity activity;


    public GuestBindDialog(@NonNull Activity context) {
        super(context, R.style.lk_common_dialog_style);
        activity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back key and outside touches are both ignored, so only the three clickable views can
        // close the prompt.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//背景透明
        initView();
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.lk_dialog_game_guest_login, null, false);
        cancel_TV = convertView.findViewById(R.id.tv_id_card_info_tips_cancel_gm);
        confirm_TV = convertView.findViewById(R.id.tv_id_card_info_tips_confirm_gm);
        tvTips = convertView.findViewById(R.id.tv_toast_test_info_tips);
        bindTv = convertView.findViewById(R.id.tv_id_card_info_tips_bind);


        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        bindTv.setOnClickListener(this);

        setContentView(convertView);

        String tips = "亲爱的玩家，您还没有绑定账号，<span style='color:#E94B4B;'>为了防止游戏信息丢失等问题</span>，" +
                "请尽快绑定账号。";
        // The message includes an inline span, so it is passed through Html.fromHtml to be
        // rendered as styled text instead of showing the raw tags.
        tvTips.setText(Html.fromHtml(tips));

        bindTv.setText("账号绑定");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == cancel_TV.getId()) {
            dismiss();
        } else if (view.getId() == confirm_TV.getId()) {
            dismiss();
        } else if (view.getId() == bindTv.getId()) {
            // Dismisses first so the bind dialog does not open on top of this prompt.
            dismiss();

            // BindDialog gets a null user and a callback that does nothing, so whatever it reports
            // back is dropped here.
            BindDialog mbd = new BindDialog(activity, null, new CommonCallback() {
                @Override
                public void callback(int args) {

                }
            });
            mbd.show();
        }
    }

    @Override
    public void show() {
        if (null != getWindow()) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            //设置宽度
            Configuration mConfiguration = getContext().getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);

            }
            getWindow().setAttributes(p);     //设置生效
        }
        super.show();
    }
}
