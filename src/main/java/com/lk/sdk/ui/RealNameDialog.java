/*
 * Collects a real name and ID number, submits them through DataService.realName, and then reports
 * a login result, tells the user center to refresh, or resumes a pending payment. The constructors
 * set whether the dialog came from login, whether verification is mandatory, an optional user id
 * for guest re-login and an optional payment map. onCreate loads the logged-in account, then
 * initViews prefills fields and decides which buttons show. realName validates the input and
 * submits it. show sizes the window by orientation and skips the display when DialogStackManager
 * already holds a matching dialog.
 */
package com.lk.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.common.widget.EditTextWithDel;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;
import com.lk.sdk.ut.ToastUtilss;
import com.lk.sdk.ut.Utils;

import java.util.Map;

public class RealNameDialog extends BaseDialog {
    private EditTextWithDel et_real_name, et_identity_num;
    private Button btn_real_confirm;
    private ImageButton btnCancel;
    private View mView;
    /**
     * True when opened during login. It decides whether success posts an auth result or sends the
     * user-center broadcast, and whether cancel reports anything.
     */
    private boolean mFromLogin;
    /**
     * When true, cancel is hidden unless the real-name switch preference is off, which initViews
     * checks last.
     */
    private boolean realNameMust = false;
    /**
     * Order map replayed through LinkingSDK.pay after a successful submission. It stays null for
     * the constructors that don't take it.
     */
    private Map<String, String> payInfo = null;
    private User user;
    /**
     * Sent with the verification request. When non-empty, both cancel and success run
     * DataService.guestLogin before posting an auth result.
     */
    private String user_id;

    public RealNameDialog(Context context, boolean fromLogin) {
        super(context, R.style.lk_common_dialog_style);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mFromLogin = fromLogin;
    }

    public RealNameDialog(Context context, boolean fromLogin, boolean real_name) {
        super(context, R.style.lk_common_dialog_style);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mFromLogin = fromLogin;
        realNameMust = real_name;
    }

    public RealNameDialog(Context context, boolean fromLogin, boolean real_name, String user_id) {
        super(context, R.style.lk_common_dialog_style);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mFromLogin = fromLogin;
        realNameMust = real_name;
        this.user_id = user_id;
    }

    public RealNameDialog(Context context, boolean fromLogin, boolean real_name, Map<String, String> payInfo) {
        super(context, R.style.lk_common_dialog_style);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mFromLogin = fromLogin;
        realNameMust = real_name;
        this.payInfo = payInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read at creation, so the prefilled fields and visibility rules reflect the account saved
        // at this moment. realName may later replace it with the server's copy.
        user = AccountManager.loginAccount();
        mView = this.getLayoutInflater().inflate(R.layout.lk_dialog_real_name, null);
        setContentView(mView);
        initViews();
    }

    private void initViews() {
        // These views are found by resource name through Utils.getIdByName.
        et_real_name = (EditTextWithDel) mView.findViewById(Utils.getIdByName("jz_et_real_name"));
        TextView tv_lk_real_name_remark = (TextView) mView.findViewById(Utils.getIdByName("tv_lk_real_name_remark"));
        et_identity_num = (EditTextWithDel) mView.findViewById(Utils.getIdByName("jz_et_identity_num"));
        btn_real_confirm = (Button) mView.findViewById(Utils.getIdByName("jz_btn_real_confirm"));
        btnCancel = (ImageButton) mView.findViewById(Utils.getIdByName("jz_btn_cancel_real_name_dialog"));

        if(LinkingPreferencesUtil.single().isWsy()){
            btn_real_confirm.setBackgroundResource(R.drawable.lk_new_btn_red1_wsy);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside the login flow, cancel only closes the dialog.
                if (mFromLogin) {
                    if (user != null && LinkingSDK.getInstance().linkingCallback != null) {
                        // The callback gets the account loaded in onCreate directly, not through
                        // uiHandler. The dialog is dismissed without waiting for the guestLogin
                        // request below.
                        LinkingSDK.getInstance().linkingCallback.onAuthFinished(new LKResult(Constant.RES_RESULT_OK, null, null), user);
                    }
                    if (StringUtils.isNoEmpty(user_id)){
                        // With a user id, a guest login also runs, and its user is posted to
                        // uiHandler as a REQ_CODE_AUTH message in addition to the callback above.
                        // A null body posts nothing.
                        DataService.guestLogin(new HttpRequestCallback<User>() {
                            @Override
                            public void onSuccess(User body) {
                                if (body != null) {
                                    final LKResult okResult = new LKResult(Constant.RES_RESULT_OK, null, body);
                                    LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, okResult));
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                if (!StringUtils.isEmpty(msg)) {
                                    ToastUtils.showShortToast(msg);
                                }
                            }
                        });
                    }
                }
                dismiss();
            }
        });

        btn_real_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName();
            }
        });

        et_identity_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_real_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The visibility rules run in order, and later ones override earlier ones. For example, a
        // Guest with no third id starts with cancel visible; realNameMust hides it again; a
        // switched-off real-name preference shows it once more.
        if (user != null && StringUtils.isEquals(user.getLogin_type(), "Guest") && StringUtils.isEmpty(user.getThird_id())) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        // An account that already has an ID card shows its stored data read-only with no confirm
        // button. Cancel is then the only way out, unless a later rule hides it.
        if (user != null && StringUtils.isNoEmpty(user.getId_card())) {
            et_real_name.setText(user.getReal_name());
            et_identity_num.setText(user.getId_card());
            et_identity_num.setClearIconVisible(false);
            et_real_name.setClearIconVisible(false);
            et_real_name.setFocusable(false);
            et_identity_num.setFocusable(false);
            btn_real_confirm.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
        }

        // A bound account with no real name must verify, so cancel is hidden for it.
        if (user != null && user.isBind() && StringUtils.isEmpty(user.getReal_name())) {
            btnCancel.setVisibility(View.GONE);
        }

        if (realNameMust) {
            btnCancel.setVisibility(View.GONE);
        }


        // The switch being off overrides every earlier rule and makes cancel visible. The remark
        // then warns that submitted details cannot be changed.
        if (!LinkingPreferencesUtil.single().isReal_name_switch()) {
            btnCancel.setVisibility(View.VISIBLE);
            tv_lk_real_name_remark.setText("*实名信息提交后不可修改，请慎重填写。");
        }


    }

    private void realName() {
        String real_name = et_real_name.getText().toString().trim();
        String id_card = et_identity_num.getText().toString().trim();
        // Both inputs are trimmed first, so a name of only spaces counts as empty.
        if (StringUtils.isEmpty(real_name)) {
            ToastUtilss.showShort(LinkingSDK.getInstance().mCurrActivity,"请输入姓名");
            return;
        }
        // The ID check looks only at length: 14 characters are rejected and 15 or 18 pass, with no
        // format check.
        if (StringUtils.isEmpty(id_card) || id_card.length() < 15) {
            ToastUtilss.showShort(LinkingSDK.getInstance().mCurrActivity,"请输入正确的身份证号");
            return;
        }
        // The loading view shown here is dismissed in both callbacks. On success it is dismissed
        // only after the follow-up requests have started.
        showLoading();
        DataService.realName(real_name, id_card, user_id, new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String body) {
                ToastUtilss.showShort(LinkingSDK.getInstance().mCurrActivity,"实名成功");
                // The body is parsed as User JSON. The current account is replaced only when the
                // parsed one is valid, and whichever is current is then saved. An empty body skips
                // saving, the dialog-stack cleanup and the SSO timer, but the branches below still
                // run.
                if (StringUtils.isNoEmpty(body)) {
                    User mUser = new Gson().fromJson(body, User.class);
                    if (mUser != null && mUser.isValid()) {
                        user = mUser;
                    }
                    AccountManager.saveAccount(user);
                    // Closes the instances of this dialog class that DialogStackManager tracks.
                    DialogStackManager.getInstance().finishDialog(RealNameDialog.this.getClass());

                    // 通知SSO 启动 定时检测器（根据情况启动 或者关闭）
                    LinkingSDK.getInstance().timerTaskSSO();
                }
                // In the login flow with a user id, a fresh guest login supplies the user for the
                // posted auth result. Without a user id, the current user is posted, but only when
                // a callback is registered.
                if (mFromLogin) {
                    if (StringUtils.isNoEmpty(user_id)) {
                        DataService.guestLogin(new HttpRequestCallback<User>() {
                            @Override
                            public void onSuccess(User body) {
                                if (body != null) {
                                    final LKResult okResult = new LKResult(Constant.RES_RESULT_OK, null, body);
                                    LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, okResult));
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                if (!StringUtils.isEmpty(msg)) {
                                    ToastUtilss.showShort(LinkingSDK.getInstance().mCurrActivity,msg);
                                }
                            }
                        });
                    } else {
                        if (user != null && LinkingSDK.getInstance().linkingCallback != null) {
                            LKResult okResult = new LKResult(Constant.RES_RESULT_OK, null, user);
                            LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, okResult));
                        }
                    }
                } else {
                    // Outside login, the user center is told to refresh by a broadcast that
                    // carries type 1. It is skipped when no current activity is known.
                    Intent intent = new Intent();
                    intent.setAction("com.lk.user_center_update");
                    intent.putExtra("type", 1);
                    if (LinkingSDK.getInstance().mCurrActivity != null)
                        LinkingSDK.getInstance().mCurrActivity.sendBroadcast(intent);
                }
                dismissLoading();
                // A payment that needed verification first is resumed now, whatever branch ran
                // above.
                if (payInfo != null) {
                    LinkingSDK.getInstance().pay(payInfo);
                }
                dismiss();
            }

            @Override
            public void onFail(String msg) {
                // On failure the dialog stays open with the entered data, so the user can retry.
                if (StringUtils.isNoEmpty(msg)) {
                    ToastUtilss.showShort(LinkingSDK.getInstance().mCurrActivity, msg);
                }
                dismissLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void show() {
        // The width is a fraction of the ScreenUtils width: 65% in landscape (1920 gives 1248) and
        // 90% in portrait (1080 gives 972). Any other orientation keeps the layout's width.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            Configuration mConfiguration = getContext().getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);//横屏
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);//竖屏
            }
            getWindow().setAttributes(params);
        }
        // The sizing above is applied even when the display is skipped, which happens when
        // DialogStackManager reports a dialog whose name contains this class's simple name.
        if (!DialogStackManager.getInstance().findOneNameContain(RealNameDialog.class.getSimpleName())) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
