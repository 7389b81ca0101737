/*
 * Runs a password reset by phone number: the user asks for an SMS code, then submits that code
 * with a new password typed twice. Requesting a code starts a 60-second countdown that disables
 * the request button. The countdown is driven by takeTime and handlerTime on the main looper. The
 * time of the last successful code request is saved under "last_request_time2", so checkCodeTime
 * can resume the countdown when the dialog is built again. The phone number used for that request
 * is saved and later prefills the phone field.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.sdk.manager.UIManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.NetworkUtils;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码 重新输入密码
 */

public class RetPasswordDialog extends BaseDialog {

    private CommonCallback mCommonCallback;
    private Activity mActivity;
    private Dialog mLicenseDialog;
    /**
     * Seconds left on the code-request countdown; 0 means the request button may be enabled.
     */
    private int takeTime = 0;
    private final int takeTotalTime = 60;
    View regEntryView;
    TextView tvCodeSend;//获取验证码按钮
    /**
     * Each what==1 message shows the current takeTime, queues the next tick one second later, then
     * decrements; a tick that finds 0 re-enables the button. Example: takeTime=60 shows "60s" down
     * to "1s" over 60 ticks, and the 61st tick restores "获取".
     */
    private Handler handlerTime = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //倒计时控制
            if (msg.what == 1) {
                if (handlerTime != null) {
                    if (takeTime != 0) {
                        tvCodeSend.setEnabled(false);
                        tvCodeSend.setText(takeTime + "s");
                        tvCodeSend.setTextColor(Color.parseColor("#999999"));
                        // The next tick is queued before the decrement, so the text shown always
                        // matches the value at the start of the tick.
                        handlerTime.sendEmptyMessageDelayed(1, 1000);
                        takeTime--;
                    } else {
                        tvCodeSend.setEnabled(true);
                        tvCodeSend.setTextColor(Color.parseColor("#DE5555"));
                        tvCodeSend.setText("获取");
                    }
                }
            }
        }
    };

    public RetPasswordDialog(Activity mActivity, CommonCallback mCommonCallback) {
        super(mActivity, R.style.lk_common_dialog_style);
        this.mActivity = mActivity;
        this.mCommonCallback = mCommonCallback;
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        regEntryView = getLayoutInflater().inflate(R.layout.activity_ret_password_dialog_register, null);
        setContentView(regEntryView);
        ImageView imgClose = (ImageView) regEntryView.findViewById(R.id.iv_common_close_lk);
        tvCodeSend = (TextView) regEntryView.findViewById(R.id.tv_code_send);
        EditText etCode = (EditText) regEntryView.findViewById(R.id.lk_et_code_login_dialog);
        EditText etPhone = (EditText) regEntryView.findViewById(R.id.lk_et_phone_login_dialog);
        EditText phonePwd = (EditText) regEntryView.findViewById(R.id.lk_et_phone_pwd_login_dialog);
        EditText phonePwd2 = (EditText) regEntryView.findViewById(R.id.lk_et_phone_pwd_login_dialog2);
        regEntryView.findViewById(R.id.lk_line_phone_pwd_login_dialog);
        Button btnLoginPhone = (Button) regEntryView.findViewById(R.id.btn_login_phone);
        LinearLayout layoutPwdInput = (LinearLayout) regEntryView.findViewById(R.id.ll_pwd_input);
        // Restarts the countdown if a code was requested within the last minute, so reopening the
        // dialog does not allow an immediate resend.
        checkCodeTime();//查看是否需要开启倒计时逻辑

        //读取保存的手机号
        String phoneStr = SPUtil.getInstance().getValue("SP_LOGIN_PHONE_NUM");
        // Prefills the phone number saved by the last successful code request and puts the cursor
        // at its end.
        if (StringUtils.isNoEmpty(phoneStr)) {
            etPhone.setText(phoneStr);
            etPhone.setSelection(etPhone.getText().length());
        }

        if (LinkingPreferencesUtil.single().isWsy()) {
            btnLoginPhone.setBackgroundResource(R.drawable.lk_new_btn_red1_wsy);
        }
        //关闭
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        //获取验证码
        tvCodeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                // The check is only on length: any trimmed input of 11 or more characters is sent,
                // including longer or non-digit input.
                if (StringUtils.isEmpty(phone) || phone.length() < 11) {
                    ToastUtils.showShortToast("请输入正确的手机号");
                    return;
                }
                showLoading();
                DataService.getVerifyCodeUpdatePwd(phone, new HttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(data);
                            if (jsonObject1.has("success")) {
                                boolean success = jsonObject1.getBoolean("success");
                                if (success) {
                                    // The timestamp and phone are saved, and the countdown reset
                                    // to 60 and started with no delay, only when the response has
                                    // "success" true; any other response leaves the button usable
                                    // with no message.
                                    SPUtil.getInstance().save("last_request_time2", "" + System.currentTimeMillis());
                                    SPUtil.getInstance().save("SP_LOGIN_PHONE_NUM", phone);
                                    takeTime = takeTotalTime;
                                    if (handlerTime != null) {
                                        handlerTime.sendEmptyMessageDelayed(1, 0);
                                    }
                                    ToastUtils.showShortToast("验证码已发送，请注意查收");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Loading is hidden on every success path, including a JSON parse failure.
                        dismissLoading();
                    }

                    @Override
                    public void onFail(String msg) {
                        // Network errors show the message only when it is non-empty; loading is
                        // hidden either way.
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils.showShortToast(msg);
                        }
                        dismissLoading();
                    }
                });
            }
        });
        //提交
        btnLoginPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Connectivity is checked before any field, and the retry popup's callback does
                // nothing, so the user stays in this dialog to try again.
                if (!NetworkUtils.IsNetWorkEnable(mActivity)) {
                    String msg = mActivity.getString(R.string.com_fireflygames_authretry_content);
                    UIManager.PopupAuthRetryDialog(new CommonCallback() {
                        @Override
                        public void callback(int status) {
                        }
                    }, msg);
                    return;
                }

                final String codeStr = etCode.getText().toString().trim();
                final String phonePwdStr = phonePwd.getText().toString().trim();
                String phonePwd2Str = phonePwd2.getText().toString().trim();
                // Checks run in order (code, new password, then match) and stop at the first
                // failure. Both password fields are trimmed, so leading and trailing spaces are
                // ignored in the comparison.
                if (StringUtils.isEmpty(codeStr)) {
                    ToastUtils.showShortToast("请输入验证码");
                    return;
                }
                if (StringUtils.isEmpty(phonePwdStr)) {
                    ToastUtils.showShortToast("请输新密码");
                    return;
                }
                if (!StringUtils.isEquals(phonePwd2Str, phonePwdStr)) {
                    ToastUtils.showShortToast("请输相同的密码");
                    return;
                }
                showLoading();
                // The phone is not checked again here; whatever the field holds now is sent, even
                // if it differs from the number the code went to.
                final String phone = etPhone.getText().toString().trim();
                DataService.retPwd(phone, phonePwdStr, codeStr, new HttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(result);
                            // Only a true "success" completes the reset; otherwise the server's
                            // desc is shown and the dialog stays open.
                            if (jsonObject1.optBoolean("success")) {
                                ToastUtils.showShortToast("重置密码成功");
                                // The dialog closes only on a true success; loading is then hidden
                                // after the dismiss.
                                dismiss();
                            } else if (StringUtils.isNoEmpty(jsonObject1.optString("desc"))) {
                                ToastUtils.showShortToast(jsonObject1.optString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dismissLoading();

                    }

                    @Override
                    public void onFail(String error) {
                        if (!StringUtils.isEmpty(error)) {
                            ToastUtils.showShortToast(error);
                        }
                        dismissLoading();
                    }
                });

            }
        });
    }

    /**
     * Rebuilds the remaining seconds from the saved request time. Example: a request 20,500 ms ago
     * gives 20,500/1000 = 20, so takeTime = 60 − 20 = 40. A countdown resumes only when the
     * difference is over 1 s and under 60 s; otherwise the button keeps its layout state.
     */
    private void checkCodeTime() {
        String requestTime = SPUtil.getInstance().getValue("last_request_time2");
        long newTime = System.currentTimeMillis();
        if (StringUtils.isNoEmpty(requestTime)) {
            long requestTimeLong = StringUtils.toLong(requestTime);
            long timeDiff = newTime - requestTimeLong;
            if (timeDiff < 60 * 1000 && timeDiff > 1000) {
                takeTime = takeTotalTime - (int) (timeDiff / 1000);
                handlerTime.sendEmptyMessageDelayed(1, 0);
            }
        }
    }

    @Override
    public void show() {
        // The window width is 65% of the screen width in landscape and 90% in portrait (e.g. 1920
        // px gives 1248 px in landscape). Any other orientation keeps the style's width.
        // Attributes are applied before super.show() so the first frame uses them.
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
