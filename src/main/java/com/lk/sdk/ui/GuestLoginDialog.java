/*
 * Dialog shown for a guest account, which it saves as the logged-in account as soon as it is
 * constructed. Its text and the bind button's action depend on whether the user has a real name.
 * With one, it asks the player to bind the account and bind opens BindDialog. Without one, it
 * explains the limits on accounts with no real-name registration, and bind finishes the login.
 * Cancel goes back to the login page. Confirm and guestLogin both report an auth result by posting
 * a REQ_CODE_AUTH message carrying an LKResult to LinkingSDK's uiHandler.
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
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;

public class GuestLoginDialog extends BaseDialog implements View.OnClickListener {

    private TextView confirm_TV, tvTips, bindTv;
    ImageView cancel_TV;
    private Activity activity;
    private User mUser;

    public GuestLoginDialog(@NonNull Activity context, User user) {
        super(context, R.style.lk_common_dialog_style);
        activity = context;
        mUser = user;
        // Saving happens in the constructor, so the account is stored even if the player later
        // cancels back to the login page.
        AccountManager.saveAccount(user);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        // A null user, or one with an empty real name, takes the else branch, and bindTv then
        // keeps whatever text the layout gives it.
        if (mUser != null && StringUtils.isNoEmpty(mUser.getReal_name())) {
            String tips = "亲爱的玩家，您还没有绑定账号，<span style='color:#E94B4B;'>为了防止游戏信息丢失等问题</span>，" +
                    "请尽快绑定账号。";
            tvTips.setText(Html.fromHtml(tips));

            bindTv.setText("账号绑定");
        } else {
            String tips = "亲爱的玩家，根据国家相关法规规定，未实名账号游戏，<span style='color:#E94B4B;'>体验时长累计不能超过1小时</span>，" +
                    "并且<span style='color:#E94B4B;'>不可在游戏内进行充值</span>。请尽快完成实名登记，拥有完整游戏体验！";
            tvTips.setText(Html.fromHtml(tips));
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == cancel_TV.getId()) {
            dismiss();
            // Dismisses first, then asks LinkingSDK to open its login page.
            LinkingSDK.getInstance().loginPage();
        } else if (view.getId() == confirm_TV.getId()) {
            dismiss();

            // Reports the user with RES_RESULT_OK_NO_REAL_NAME whichever message was shown.
            // Sending through uiHandler means the result is handled later on the handler's thread,
            // not inside this click.
            LKResult okResult = new LKResult(Constant.RES_RESULT_OK_NO_REAL_NAME, null, mUser);
            LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, okResult));
        } else if (view.getId() == bindTv.getId()) {

            // Repeats the test from initView so the action matches the text shown. In the
            // real-name case this dialog stays open beneath BindDialog, and the empty callback
            // ignores its result.
            if (mUser != null && StringUtils.isNoEmpty(mUser.getReal_name())) {
                BindDialog mbd = new BindDialog(activity, mUser, new CommonCallback() {
                    @Override
                    public void callback(int args) {

                    }
                });
                mbd.show();
            } else {
                guestLogin();
            }

        }
    }

    /**
     * Closes the dialog and posts RES_RESULT_OK with the user, the same message shape the confirm
     * button uses but with a different result code.
     */
    private void guestLogin() {
        dismiss();

        LKResult okResult = new LKResult(Constant.RES_RESULT_OK, null, mUser);
        LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, okResult));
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
