/*
 * Handles three server result codes by stopping the SDK's SSO timer and showing a notice dialog.
 * For code 2234 the dialog leads to real-name verification; for 2235 and 2236 its button exits the
 * app. PopupAuthRetryDialog builds each dialog against the SDK's current activity. showDialog
 * keeps the newest one in mAuthRetryDialog, so hideDialog acts only on that dialog. The shared
 * instance is created lazily.
 */
package com.lk.sdk.manager;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.model.AddictionInfo;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ut.StringUtils;

public class AddictionManager {
    static AddictionManager addictionManager = null;

    public static AddictionManager getInstance() {
        if (addictionManager == null) {
            addictionManager = new AddictionManager();
        }
        return addictionManager;
    }

    /**
     * 防沉迷
     * @param code
     * @param msg
     * @param result
     * @return
     */
    public boolean addiction(String code, String msg, String result) {
        // The result JSON is read as AddictionInfo only to get a user id, which is used when no
        // user is logged in.
        if (StringUtils.isEquals(code, "2234")) {
            LinkingSDK.getInstance().cancelTimerTaskSSO();
            String userId = "";
            if (StringUtils.isNoEmpty(result)) {
                Gson gson = new Gson();
                AddictionInfo mAddictionInfo = gson.fromJson(result, AddictionInfo.class);
                if (mAddictionInfo != null && mAddictionInfo.getData() != null) userId = mAddictionInfo.getData().getUser_id();
            }
            // The lambda needs an effectively final copy because userId is reassigned above.
            String finalUserId = userId;
            // Dismisses a notice that is already open so the new one does not stack on top of it.
            if (mAuthRetryDialog != null && mAuthRetryDialog.isShowing())hideDialog();
            // If a dialog whose name contains RealNameDialog is already on the DialogStackManager
            // stack, nothing is shown and false is returned, so the code counts as unhandled.
            if (!DialogStackManager.getInstance().findOneNameContain(RealNameDialog.class.getSimpleName())) {
                // On confirm: with no logged-in user but a server-supplied id, a RealNameDialog
                // opens for that id; a logged-in user with no ID card gets one for their own id. A
                // user who already has an ID card gets no dialog.
                showDialog(type -> {
                    User user = AccountManager.loginAccount();
                    if (user == null && StringUtils.isNoEmpty(finalUserId)) {
                        RealNameDialog mRealNameDialog = new RealNameDialog(LinkingSDK.getInstance().mCurrActivity, !AccountManager.isLogin(),true,finalUserId);
                        mRealNameDialog.show();
                    }
                    if (user != null && StringUtils.isEmpty(user.getId_card())) {
                        RealNameDialog mRealNameDialog = new RealNameDialog(LinkingSDK.getInstance().mCurrActivity , !AccountManager.isLogin(), true,user.getId());
                        mRealNameDialog.show();
                    }
                }, "按照国家新闻出版署《网络游戏管理暂行办法》的相关要求，游客模式无法充值，且只能累计试玩60分钟，试玩时间达到60分钟，请绑定账号并实名认证！", null);
                return true;
            }
            return false;
        }
        // Codes 2235 and 2236 differ only in their message text; both make the button exit the
        // game.
        if (StringUtils.isEquals(code, "2235")) {
            LinkingSDK.getInstance().cancelTimerTaskSSO();
            showDialog(type -> exitGame(), "根据实名验证信息，您是未成年人，按照有关规定，每日22点-次日8点无法使用游戏。为了您的身体健康，请控制游戏时间。", "退出");
            return true;
        }
        if (StringUtils.isEquals(code, "2236")) {
            LinkingSDK.getInstance().cancelTimerTaskSSO();
            showDialog(type -> exitGame(), "根据实名验证信息，您是未成年人，按照有关规定，您今日只能使用90分钟游戏时间，目前累计在线90分钟,无法继续游戏。为了您的身体健康，请控制游戏时间。", "退出");
            return true;
        }
        return false;
    }

    /**
     * Closes all stacked dialogs and finishes the current activity if it is not already finishing.
     * System.exit(0) then ends the process, so nothing after this runs.
     */
    private void exitGame() {
        DialogStackManager.getInstance().finishAllDialog();
        if (LinkingSDK.getInstance().mCurrActivity != null && !LinkingSDK.getInstance().mCurrActivity.isFinishing())
            LinkingSDK.getInstance().mCurrActivity.finish();
        System.exit(0);
    }
    /**
     * The dialog most recently created by showDialog. The local of the same name in
     * PopupAuthRetryDialog hides this field, so that method alone does not update it.
     */
    public Dialog mAuthRetryDialog;
    private Button okBtn;

    /**
     * @param msg
     * @param btnText 确认按钮的文字
     * @return
     */
    public Dialog PopupAuthRetryDialog(CommonCallback mCommonCallback, String msg, String btnText) {
        Dialog mAuthRetryDialog;
        // Returns null without a current activity, and showDialog then shows nothing.
        if (LinkingSDK.getInstance().mCurrActivity == null) return null;
        mAuthRetryDialog = new Dialog(LinkingSDK.getInstance().mCurrActivity, R.style.lk_common_dialog_style);
        View textEntryView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.lk_dialog_addiction_notice, null);
        TextView titleView = (TextView) textEntryView.findViewById(R.id.dialog_retry_account_title);
        ImageView iv_notice_close_lk = (ImageView) textEntryView.findViewById(R.id.iv_notice_close_lk);
        titleView.setText(LinkingSDK.getInstance().mCurrActivity.getString(R.string.lk_text_notice));
        textEntryView.findViewById(R.id.dialog_retry_webview).setVisibility(View.GONE);
        okBtn = (Button) textEntryView.findViewById(R.id.dialog_retry_ok);
        // An empty button text or message falls back to a string resource.
        if (StringUtils.isNoEmpty(btnText)) okBtn.setText(btnText);
        else okBtn.setText(LinkingSDK.getInstance().mCurrActivity.getString(R.string.lk_notice_sure));
        TextView content = (TextView) textEntryView.findViewById(R.id.dialog_retry_notice_content);
        content.setVisibility(View.VISIBLE);
        content.setGravity(Gravity.CENTER_VERTICAL);
        if (StringUtils.isNoEmpty(msg)) content.setText(msg);
        else content.setText(LinkingSDK.getInstance().mCurrActivity.getString(R.string.com_fireflygames_authretry_content));
        // With a null callback the OK button is hidden. The dialog is not cancelable and the close
        // icon does nothing on click, so it then closes only through hideDialog.
        if (mCommonCallback == null) okBtn.setVisibility(View.GONE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed before the callback, so a callback that opens
                // RealNameDialog or exits the game finds the notice already closed.
                hideDialog();
                if (mCommonCallback != null) mCommonCallback.callback(0);
            }
        });
        iv_notice_close_lk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        if (LinkingSDK.getInstance().mCurrActivity != null) {
            mAuthRetryDialog.setContentView(textEntryView);
            mAuthRetryDialog.setCanceledOnTouchOutside(false);
            mAuthRetryDialog.setCancelable(false);
            // FLAG_FULLSCREEN makes the dialog window full-screen while it is shown.
            mAuthRetryDialog.getWindow().setFlags
                    (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        return mAuthRetryDialog;
    }

    public void showDialog(CommonCallback mCommonCallback, String msg, String btnText) {
        // Each call replaces the field with a new dialog, so an older dialog still on screen is no
        // longer reached by hideDialog.
        mAuthRetryDialog = PopupAuthRetryDialog(mCommonCallback, msg, btnText);
        if (mAuthRetryDialog != null && !mAuthRetryDialog.isShowing()) {
            mAuthRetryDialog.show();
        }
    }

    public void hideDialog() {
        if (mAuthRetryDialog != null && mAuthRetryDialog.isShowing()) {
            mAuthRetryDialog.dismiss();
        }
    }
}
