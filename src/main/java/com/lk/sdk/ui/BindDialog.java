/*
 * Shows a dialog that attaches a phone number (SMS code plus optional password) or WeChat to an
 * account, then hands the resulting user back to the SDK. The constructors store the activity,
 * user and callback, then call initViews, which styles the layout, restores any running resend
 * countdown and wires the click listeners. Sending a code stores the request time in SPUtil and
 * drives handlerTime, which ticks takeTime down once a second on the send button. A successful
 * bind either posts an auth result for a valid mUser to the SDK's uiHandler or runs a guest login,
 * broadcasts a user-center update and calls mCommonCallback.
 */
package com.lk.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.manager.UIManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.NetworkUtils;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtilss;
import com.lk.sdk.ut.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check for text built at runtime, such as the countdown label of seconds
 * followed by "s".
 */
@SuppressLint("SetTextI18n")
public class BindDialog extends BaseDialog {

    /**
     * Root of the inflated layout; every widget in initViews is looked up from it.
     */
    private View loginEntryView;
    private Dialog mSelectLinkDialog;
    private Dialog mLicenseDialog;

    /**
     * Called with 0 only after the guest login that follows a bind succeeds; it may be null and is
     * checked before use.
     */
    private CommonCallback mCommonCallback;
    private Activity mActivity;

    /**
     * Seconds left before another code can be requested; 0 means the send button is enabled. It is
     * set by the send-code success path and checkCodeTime, and decremented only by handlerTime.
     */
    private int takeTime = 0;
    /**
     * Countdown length in seconds; it matches the 60*1000 ms window checkCodeTime accepts.
     */
    private final int takeTotalTime = 60;
    /**
     * When 1, the phone-bind guest-login path skips the real-name prompt; bindWXComplete never
     * reads it.
     */
    private int noRealName = 0;

    /**
     * When non-null and isValid, both success paths rewrite this user and post it to uiHandler
     * instead of calling guestLogin.
     */
    private User mUser;

    /**
     * Leaves noRealName at 0, so a real-name prompt may follow a phone bind.
     */
    public BindDialog(Activity activity, User user, CommonCallback commonCallback) {
        super(activity, R.style.lk_common_dialog_style);
        this.mActivity = activity;
        this.mCommonCallback = commonCallback;
        this.mUser = user;
        initViews();
        // Runs after initViews, so the SDK receives a dialog whose views and listeners already
        // exist.
        LinkingSDK.getInstance().setBindDialog(this);
    }

    /**
     * Same as the other constructor, but a noRealName of 1 suppresses the real-name prompt after a
     * phone bind.
     */
    public BindDialog(Activity activity, User user, CommonCallback commonCallback,int noRealName) {
        super(activity, R.style.lk_common_dialog_style);
        this.mActivity = activity;
        this.mCommonCallback = commonCallback;
        this.mUser = user;
        this.noRealName = noRealName;
        initViews();
        LinkingSDK.getInstance().setBindDialog(this);
    }

    /**
     * Kept as a field because handlerTime updates it outside initViews.
     */
    private TextView tvCodeSend;

    private void initViews() {


        // Touches outside the dialog do not close it, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        loginEntryView = getLayoutInflater().inflate(R.layout.activity_bind_dialog_register, null);
        setContentView(loginEntryView);

        ImageView iV_topImg = loginEntryView.findViewById(R.id.lk_image_icon);

        ImageView imageClose = loginEntryView.findViewById(R.id.iv_lk_ic_close_bind_top);
        TextView mSignInWX = loginEntryView.findViewById(R.id.com_lk_signin_with_wx);
        tvCodeSend = loginEntryView.findViewById(R.id.tv_code_send);
        LinearLayout ll_loginOr = loginEntryView.findViewById(R.id.ll_login_main_or_lk);
        LinearLayout ll_loginOrGgFb = loginEntryView.findViewById(R.id.ll_login_main_gg_fb);

        EditText etCode = loginEntryView.findViewById(R.id.lk_et_code_login_dialog);
        EditText etPhone = loginEntryView.findViewById(R.id.lk_et_phone_login_dialog);
        EditText phonePwd = loginEntryView.findViewById(R.id.lk_et_phone_pwd_login_dialog);

        View viewPwdLine = loginEntryView.findViewById(R.id.lk_line_phone_pwd_login_dialog);

        Button btnLoginPhone = loginEntryView.findViewById(R.id.btn_login_phone);

        LinearLayout ll_pwd_input = loginEntryView.findViewById(R.id.ll_pwd_input);


        // The isWsy branch swaps the button and header drawables and fixes the header at 50 dp;
        // otherwise the header image is set only when the screen is not landscape.
        if(LinkingPreferencesUtil.single().isWsy()){
            btnLoginPhone.setBackgroundResource(R.drawable.lk_new_btn_red1_wsy);
            iV_topImg.setImageResource(R.drawable.lk_bg_write_top_radiuse);
            RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) iV_topImg.getLayoutParams();
            linearParams.height = ScreenUtils.getInstance().dip2px(50);
            iV_topImg.setLayoutParams(linearParams);
        }else{
            if(!Utils.isScreenLand()){
                iV_topImg.setImageResource(R.drawable.lk_img_top_login);
            }
        }



        // Safe to call here because handlerTime is a field initializer, which runs before the
        // constructor body, and tvCodeSend has just been assigned.
        checkCodeTime();


        // The WeChat entry is hidden only when an auth config exists and its auth type lacks
        // "wechat"; a null config shows it.
        if(LinkingPreferencesUtil.single().getAuth_config() != null && !StringUtils.isContains(LinkingPreferencesUtil.single().getAuth_config().getAuth_type(),"wechat")){
            mSignInWX.setVisibility(View.GONE);
            ll_loginOr.setVisibility(View.GONE);
        }else{
            ll_loginOr.setVisibility(View.VISIBLE);
            mSignInWX.setVisibility(View.VISIBLE);
        }

        // 获取登录记录
        String phoneStr = SPUtil.getInstance().getValue("SP_LOGIN_PHONE_NUM");

        // Pre-fills the last stored phone number and puts the cursor at the end.
        if(StringUtils.isNoEmpty(phoneStr)){
            etPhone.setText(phoneStr);
            etPhone.setSelection(etPhone.getText().length());
        }

        ll_loginOrGgFb.setVisibility(View.VISIBLE);

        tvCodeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();

                // Rejects empty input or fewer than 11 characters; longer input is not rejected
                // here.
                if(StringUtils.isEmpty(phone) || phone.length() < 11){
                    ToastUtilss.showShort(mActivity,"请输入正确的手机号");
                    return;
                }

                showLoading();

                // The response is read as JSON with a boolean "success", a boolean "data" and an
                // optional "desc" message.
                DataService.getBindVerifyCode(phone,new HttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONObject json = new JSONObject(response);

                            if(json.has("success")){

                                boolean success = json.getBoolean("success");

                                if(success){
                                    // Stores the send time as a millisecond string so
                                    // checkCodeTime can resume the countdown if the dialog is
                                    // reopened.
                                    SPUtil.getInstance().save("last_request_time3",System.currentTimeMillis()+"");
                                    // Restarts the countdown at 60; the immediate message makes
                                    // the button show "60s" at once.
                                    takeTime = takeTotalTime;
                                    if(handlerTime != null){
                                        handlerTime.sendEmptyMessageDelayed(1, 0);
                                    }
                                    // When "data" is false the code-sent toast appears and the
                                    // password row is revealed; when true only the already-bound
                                    // message is shown. Either way the countdown has already
                                    // started.
                                    boolean isOld = json.getBoolean("data");

                                    if(!isOld){
                                        ToastUtilss.showShort(mActivity,"验证码已发送，请注意查收");
                                        ll_pwd_input.setVisibility(View.VISIBLE);
                                        viewPwdLine.setVisibility(View.VISIBLE);
                                    }else{

                                        ToastUtilss.showShort(mActivity,"手机号已经绑定账户，请使用新的手机号绑定或使用手机号直接登录");
                                    }

                                }else{
                                    // 返回错误
                                    if(json.has("desc") && StringUtils.isNoEmpty(json.getString("desc"))){
                                        ToastUtilss.showShort(mActivity,json.getString("desc"));
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        dismissLoading();
                    }

                    @Override
                    public void onFail(String msg) {
                        if(!StringUtils.isEmpty(msg)){
                            ToastUtilss.showShort(mActivity,msg);
                        }
                        dismissLoading();
                    }
                });
            }
        });


        //  微信登录
        mSignInWX.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Without a network, a retry dialog appears and its callback does nothing, so the
                // user must tap again.
                if(!NetworkUtils.IsNetWorkEnable(mActivity)){
                    String msg = mActivity.getString(R.string.com_fireflygames_authretry_content);
                    UIManager.PopupAuthRetryDialog(new CommonCallback() {
                        @Override
                        public void callback(int type) {

                        }
                    }, msg);

                }else{
                    // With a network, hands off to the SDK's WeChat login.
                    LinkingSDK.getInstance().wxLogin(false);
                }
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


       btnLoginPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Same offline handling as the WeChat entry, but it returns before reading any
               // input.
               if(!NetworkUtils.IsNetWorkEnable(mActivity)){
                   String msg = mActivity.getString(R.string.com_fireflygames_authretry_content);
                   UIManager.PopupAuthRetryDialog(new CommonCallback() {
                       @Override
                       public void callback(int type) {

                       }
                   }, msg);
                   return;
               }

               // Only the verification code is required; the password may be empty and the phone
               // is not re-checked before the request.
               String pwdOrCode = etCode.getText().toString().trim();

               if(StringUtils.isEmpty(pwdOrCode) ){
                   ToastUtilss.showShort(mActivity,"请输入验证码");
                   return;
               }

               String code = etCode.getText().toString().trim();
               String password = phonePwd.getText().toString().trim();

               showLoading();

               String phone = etPhone.getText().toString().trim();

               // The order of arguments is phone, password, code.
               DataService.phoneBind(phone, password, code, new HttpRequestCallback<String>() {
                   @Override
                   public void onSuccess(String response) {

                       try {
                           JSONObject json = new JSONObject(response);

                           if(json.has("success")){

                               boolean success = json.getBoolean("success");

                               if(success){

                                   ToastUtilss.showShort(mActivity,"绑定成功");
                                   // Closes this dialog before the result is handed on.
                                   dismiss();

                                   if(mUser != null && mUser.isValid()){

                                       // Closes every stacked dialog, then marks the user as a
                                       // phone login; for example id 42 gives third id "Phone42".
                                       DialogStackManager.getInstance().finishAllDialog();

                                       mUser.setThird_id("Phone"+mUser.getId());
                                       mUser.setLogin_type("Phone");
                                       mUser.setPhone(phone);

                                       LKResult okResult = new LKResult(Constant.RES_RESULT_OK,null,mUser);
                                       // Posts a REQ_CODE_AUTH message carrying the OK result to
                                       // the SDK's UI handler.
                                       LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, okResult));

                                   }else{

                                       // Without a valid user, a guest login refreshes the
                                       // account. A failure here only shows its message.
                                       DataService.guestLogin(new HttpRequestCallback<User>() {
                                           @Override
                                           public void onSuccess(User user) {

                                               AccountManager.saveAccount(user);

                                               // Prompts for a real name only when noRealName is
                                               // not 1, the user is bound and no real name is
                                               // stored.
                                               if(noRealName != 1 && user.isBind() && StringUtils.isEmpty(user.getReal_name())){
                                                   LinkingSDK.getInstance().toRealName(false);
                                               }

                                               // Tells listeners of "com.lk.user_center_update" to
                                               // refresh with type 2; nothing is sent when there is
                                               // no current activity.
                                               Intent intent = new Intent();
                                               intent.setAction("com.lk.user_center_update");
                                               intent.putExtra("type",2);

                                               if(LinkingSDK.getInstance().mCurrActivity != null){
                                                   LinkingSDK.getInstance().mCurrActivity.sendBroadcast(intent);
                                               }

                                               if(mCommonCallback != null){
                                                   mCommonCallback.callback(0);
                                               }

                                           }

                                           @Override
                                           public void onFail(String msg) {
                                               if(!StringUtils.isEmpty(msg)){
                                                   ToastUtilss.showShort(mActivity,msg);
                                               }
                                           }
                                       });
                                   }

                               }else{

                                   // 返回错误
                                   if(json.has("desc") && !StringUtils.isEmpty(json.getString("desc"))){
                                       ToastUtilss.showShort(mActivity,json.getString("desc"));
                                   }
                               }
                           }

                       } catch (JSONException e) {
                           e.printStackTrace();
                       }

                       // Runs as soon as the bind response is handled, without waiting for the
                       // guest login started above.
                       dismissLoading();
                   }

                   @Override
                   public void onFail(String msg) {

                       if(!StringUtils.isEmpty(msg)){
                           ToastUtilss.showShort(mActivity,msg);
                       }

                        // Failure only toasts a non-empty message and removes the loading
                        // indicator; the dialog stays open for another try.
                        dismissLoading();
                   }
               });
            }
        });
    }

    /**
     * Resumes a countdown from the stored send time. For example, a code sent 20 s ago gives
     * timeDiff 20000 and takeTime 60 − 20 = 40, so the button shows "40s". A missing value, or a
     * gap of 1 s or less, or 60 s or more, leaves the button enabled.
     */
    private void checkCodeTime(){

        String requestTime = SPUtil.getInstance().getValue("last_request_time3");

        long newTime = System.currentTimeMillis();

        if(StringUtils.isNoEmpty(requestTime)){
            long requestTimeLong = StringUtils.toLong(requestTime);

            long timeDiff = newTime - requestTimeLong;

            if(timeDiff < 60*1000 && timeDiff > 1 * 1000){
                takeTime = takeTotalTime - (int) (timeDiff/1000);
                handlerTime.sendEmptyMessageDelayed(1, 0);
            }
        }
    }

    @Override
    public void show() {

        // Sets the window width before super.show: 65% of the screen width in landscape, 90% in
        // portrait. Other orientations keep the existing width.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            Configuration mConfiguration = getContext().getResources().getConfiguration();

            int ori = mConfiguration.orientation;

            if (ori == Configuration.ORIENTATION_LANDSCAPE) { // 横向

                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);

            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {

                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);
            }
            getWindow().setAttributes(params);
        }

        super.show();
    }


    /**
     * Runs on the main looper so it can touch tvCodeSend. Each message of type 1 shows the
     * remaining seconds, disables the button, schedules the next tick after 1 s and then
     * decrements; at 0 it re-enables the button and shows "获取". For example, takeTime 2 shows
     * "2s", then "1s", then re-enables the button.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerTime = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Stops the tick loop if the handler reference has been cleared.
                if (handlerTime == null) {
                    return;
                }

                if (takeTime != 0) {
                    tvCodeSend.setEnabled(false);
                    tvCodeSend.setText(takeTime+"s");
                    tvCodeSend.setTextColor(Color.parseColor("#999999"));
                    handlerTime.sendEmptyMessageDelayed(1, 1000);
                    takeTime --;
                } else { // 重新获取
                    tvCodeSend.setEnabled(true);
                    tvCodeSend.setTextColor(Color.parseColor("#DE5555"));
                    tvCodeSend.setText("获取");

                }
            }
        }
    };


    /**
     * 微信绑定完成后
     */
    public void bindWXComplete(){

        // Acts only while the dialog is showing. A valid mUser is marked as a WeChat login and
        // posted to uiHandler as in the phone path. Otherwise the dialog closes and a guest login
        // refreshes the account, which prompts for a real name whenever the user is bound without
        // one, because noRealName is not checked here.
        if(this != null && this.isShowing()){

            // 使用游客登录后则直接绑定
            if(mUser != null && mUser.isValid()){

                DialogStackManager.getInstance().finishAllDialog();

                // For example, id 42 becomes third id "WeChat42".
                mUser.setThird_id("WeChat"+mUser.getId());
                mUser.setLogin_type("WeChat");

                LKResult okResult = new LKResult(Constant.RES_RESULT_OK,null,mUser);
                LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, okResult));
            }else{
                // Dismissed before the guest login request, so a failure only shows a toast and
                // the dialog does not return.
                dismiss();

                DataService.guestLogin(new HttpRequestCallback<User>() {
                    @Override
                    public void onSuccess(User user) {

                        AccountManager.saveAccount(user);

                        // Unlike the phone path, this real-name check does not consult noRealName.
                        if(user.isBind() && StringUtils.isEmpty(user.getReal_name())){
                            LinkingSDK.getInstance().toRealName(false);
                        }

                        Intent intent = new Intent();
                        intent.setAction("com.lk.user_center_update");
                        intent.putExtra("type",2);

                        // As in the phone path, the refresh broadcast is skipped when no current
                        // activity is set.
                        if(LinkingSDK.getInstance().mCurrActivity != null){
                            LinkingSDK.getInstance().mCurrActivity.sendBroadcast(intent);
                        }

                        if(mCommonCallback != null){
                            mCommonCallback.callback(0);
                        }

                    }

                    @Override
                    public void onFail(String msg) {
                        // Only a non-empty failure message is shown; the callback is not invoked
                        // on failure.
                        if(!StringUtils.isEmpty(msg)){
                            ToastUtilss.showShort(mActivity,msg);
                        }
                    }
                });


            }
        }


    }
}
