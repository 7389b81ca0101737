/*
 * Runs the SDK's account screen. One layout holds several panels: login, account and phone
 * registration, password recovery, phone binding and real-name check, and only the panel named by
 * view_resource is on screen. Clicks post numbered messages to MyHandler, which swaps panels with
 * viewSet (slide left) or viewBack (slide right). LoginManager requests call back into
 * runOnUiThread blocks, and successes store their result through saveLoginInfo before
 * closeLoginActivity reports the login or first routes to the real-name panel. Intent extras read
 * in onCreate pick the first panel and steer the real-name outcomes.
 */
package com.xxx.sdk.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.permission.PermissionFail;
import com.xxx.sdk.core.permission.PermissionGen;
import com.xxx.sdk.core.permission.PermissionSuccess;
import com.xxx.sdk.core.utils.GUtils;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.listener.ILoginListener;
import com.xxx.sdk.listener.ISDKListener;
import com.xxx.sdk.listener.ISDKRegisterOnekeyListener;
import com.xxx.sdk.pay.PayPlugin;
import com.xxx.sdk.realname.URNRule;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.LoginManager;
import com.xxx.sdk.service.SdkManager;
import com.xxx.sdk.utils.CommonUtils;
import com.xxx.sdk.utils.GlobalTimer;
import com.xxx.sdk.widgets.ExtendEditText;
import com.xxx.sdk.widgets.ExtendTextView;
import com.xxx.sdk.widgets.UserListDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Every panel is a LinearLayout in the single content view, looked up by a resource name string
 * through ResourceUtils. That is why view_resource can serve both as the current state and as the
 * lookup key for findViewById.
 */
public class LoginActivity extends Activity {

    private static final int REQUEST_CODE_PM_STORE = 10001;

    private ContentObserver contentObserver;
    /**
     * One listener is shared by all four slide animations built in initAni. SdkManager's touch
     * flag is turned off when any transition starts and back on when it ends, so the flag reports
     * touches as not allowed for exactly the length of a panel swap.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation){
            SdkManager.getInstance().setCanTouch(true);
        }
        public void onAnimationRepeat(Animation animation){
        }
        public void onAnimationStart(Animation animation){
            SdkManager.getInstance().setCanTouch(false);
        }
    };

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a closed
     * activity alive. When the reference has been cleared, handleMessage does nothing and the
     * message is simply dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LoginActivity> mActivity;

        public MyHandler(LoginActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = mActivity.get();
            if (activity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Code 1 only makes the login panel visible. Nothing is hidden or animated
                    // out, which fits the first panel shown after the permission request in
                    // onCreate.
                    case 1:
                        activity.startLogin();
                        break;
                    // Code 2 returns to the login panel with the right-slide pair. Every back or
                    // close button on the registration and recovery panels uses it, as do
                    // onBackPressed and a successful password reset.
                    case 2:
                        activity.viewBack(LAYOUT_KEY.x_login_view);
                        break;
                    // Codes 3 to 9 move forward with viewSet: 3 phone registration, 4 account
                    // registration, 5 recovery choice, 6 recovery help, 7 and 8 the two phone
                    // recovery steps, and 9 phone binding.
                    case 3:
                        activity.viewSet(LAYOUT_KEY.x_register_phone_view);
                        break;
                    case 4:
                        activity.viewSet(LAYOUT_KEY.x_register_user_view);
                        break;
                    case 5:
                        activity.viewSet(LAYOUT_KEY.x_findpwd_select_view);
                        break;
                    case 6:
                        activity.viewSet(LAYOUT_KEY.x_findpwd_help_view);
                        break;
                    case 7:
                        activity.viewSet(LAYOUT_KEY.x_findpwd_phone_viewone);
                        break;
                    case 8:
                        activity.viewSet(LAYOUT_KEY.x_findpwd_phone_viewtwo);
                        break;
                    case 9:
                        activity.viewSet(LAYOUT_KEY.x_bindphone_view);//绑定手机
                        break;
                    // Code 10 slides to the real-name panel and then calls startRealName. That
                    // call sets the same view_resource again and applies the activity transition
                    // override. closeLoginActivity sends this code when the real-name check is
                    // still outstanding.
                    case 10:
                        activity.viewSet(LAYOUT_KEY.x_realname_auth);
                        activity.startRealName();
                        break;
                    case 11:
                        activity.viewBack(LAYOUT_KEY.x_findpwd_select_view);
                        // falls through
                    case 12:
                        activity.viewBack(LAYOUT_KEY.x_findpwd_select_view);
                        break;
                    case 13:
                        activity.startRealName();
                        break;
                }
            }
        }
    }

    /**
     * Field initialisers run before onCreate, which assigns a new MyHandler to this field. Both
     * instances point at this activity.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * The four slide animations are loaded once in initAni and reused for every panel switch.
     * viewSet uses the left pair and viewBack the right pair.
     */
    private Animation left_in;
    private Animation left_out;
    private Animation right_in;
    private Animation right_out;
    private ExtendEditText x_login_username;
    private ExtendEditText x_login_userpwd;
    private ImageView x_login_showpwdImg;

    // 显示已登录用户列表的按钮
    private LinearLayout x_login_accountlist_img;


    private ExtendEditText x_register_name;
    private ExtendEditText x_register_pwd;
    private ExtendEditText x_register_phone_number;
    private ExtendEditText x_register_phone_code;
    private ExtendEditText x_register_phone_pwd;
    private ExtendEditText x_findpwd_phone_num;
    private ExtendEditText x_findpwd_phone_pwd;
    private ExtendEditText x_findpwd_phone_code;
    private ExtendEditText x_bindphone_phonenum;
    private ExtendEditText x_bind_phone_code;
    private ExtendEditText x_realname_identify;
    private ExtendEditText x_realname_name;
    /**
     * Each toggle's click handler flips its flag first and then applies it, so the flag always
     * matches what is on screen. The registration and recovery flags start true, and initRegister
     * applies HideReturnsTransformationMethod to both registration password fields so they start
     * visible to match. The login flag starts false, so the first tap on the login toggle reveals
     * that password.
     */
    private boolean showLoginPwd;
    private boolean showRegUserPwd = true;
    private boolean showRegPhonePwd = true;
    private boolean showFindPwd = true;
    /**
     * Keys for the three GlobalTimer countdowns, one per SMS send button, so the registration,
     * bind and recovery countdowns run independently. onDestroy removes all three by these keys.
     */
    private static final String TKEY_REG = "reg_phone";
    private static final String TKEY_BIND = "reg_bind";
    private static final String TKEY_FIND_PWD = "reg_find_pwd";
    /**
     * Length of each SMS countdown. The send button stays disabled and shows the remaining seconds
     * on every tick until the timer's run callback enables it again and restores its label.
     */
    private static final int SMS_DELAY_SECS = 60; // 60 seconds


    /**
     * Entry flags copied from the intent in onCreate before initView runs. Any of fromPay,
     * fromAutoLogin, fromUser, fromUpgrade or fromRealNameRule opens the activity on the real-name
     * panel. They also choose the branch taken by doRealName and by the real-name close button.
     * fromUserForce matters only together with fromUser, where it hides the close button.
     */
    private boolean fromPay = false;
    private boolean fromAutoLogin = false;
    private boolean fromUser = false;
    private boolean fromUserForce = false;
    private boolean fromUpgrade = false;
    private boolean fromRealNameRule = false;
    /**
     * Set by doLogin. Together with lastLoginTime it rejects a second login attempt made within
     * 2000 ms of the previous one.
     */
    private boolean operating = false;

    //保存登录返回的数据
    private String loginId;
    /**
     * These login* fields are written only by saveLoginInfo. They are read by closeLoginActivity,
     * by the real-name success path and by the real-name close button, so a login can be reported
     * after a detour through another panel.
     */
    private String loginName;
    private String loginPwd;
    private String loginToken;
    private String loginTypeName;
    /**
     * Passed unchanged to SdkManager.loginSucCallBack. DataManager.setCurrLoginedUser does not
     * receive it.
     */
    private long tokenInvalidTimeSecs;

    /**
     * Starts at 0, so the elapsed-time test in doLogin cannot block the first attempt, quite apart
     * from operating also starting false.
     */
    private long lastLoginTime = 0;


    // 仅当realname==false时，该值才有效
    private boolean loginCallbackAfterRealName = false;

    /**
     * Resource name of the panel currently shown. It is set by startLogin, startRealName, viewSet
     * and viewBack, and read by onBackPressed and by the real-name handlers that slide the current
     * panel out before finishing.
     */
    private String view_resource;


    /**
     * Last step of every login or registration that goes through it. If SdkManager says real-name
     * auth is not done, the saved user is made current in DataManager and
     * loginCallbackAfterRealName is set. The real-name panel is then shown through message 10, and
     * doRealName's default success branch reports the login later. Otherwise the login is reported
     * at once and the activity closes with a right-slide transition.
     */
    public void closeLoginActivity() {
        if (SdkManager.getInstance().isRealnameAuth() == false) {
            loginCallbackAfterRealName = true;
            // doRealName sends loginTypeName and loginName with the check, and DataManager gets
            // the user here before the real-name panel appears.
            DataManager.getInstance().setCurrLoginedUser(loginId, loginTypeName, loginName, loginPwd, loginToken);
            handler.sendEmptyMessage(10);
        } else {
            // Uses the fields filled by saveLoginInfo, so every caller saves first and only then
            // calls this method.
            SdkManager.getInstance().loginSucCallBack(loginId, loginTypeName, loginName, loginPwd, loginToken, tokenInvalidTimeSecs);
            finish();
            overridePendingTransition(ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_right),
                    ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_right));
        }
    }

    /**
     * On ACTION_DOWN, hides the soft keyboard when an ExtendEditText has focus and the touch falls
     * outside it, then dispatches as usual. Other actions go to the window and fall back to
     * onTouchEvent, which is the same order Activity itself uses for them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an ExtendEditText and the raw touch point lies outside its box.
     * For example, a field at window position (100, 400) sized 500 by 80 covers x 100 to 600 and y
     * 400 to 480. A tap at (300, 450) is inside and returns false, while a tap at (300, 500)
     * returns true. The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof ExtendEditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * The real-name panel ignores Back, so it can only be left through its own buttons or a
     * result. On the login panel Back closes the activity. On the bind-phone panel it completes
     * the login the same way the close button does. Every other panel returns to the login panel
     * through message 2.
     */
    @Override
    public void onBackPressed() {
        if (view_resource.equals(LAYOUT_KEY.x_realname_auth)) {
            return;
        } else if (view_resource.equals(LAYOUT_KEY.x_login_view)) {
            finish();
            overridePendingTransition(ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_right),
                    ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_right));
        } else if (view_resource.equals(LAYOUT_KEY.x_bindphone_view)) {
            closeLoginActivity();
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Shows the login panel and records it as current without hiding anything. This is correct
     * only when no other panel is visible, as at startup.
     */
    public void startLogin() {
        view_resource = LAYOUT_KEY.x_login_view;
        findViewById(ResourceUtils.getResourceID(this, view_resource)).setVisibility(View.VISIBLE);
        overridePendingTransition(ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_left),
                ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_left));
    }

    /**
     * Makes the real-name panel visible and records it as current. onCreate calls it for every
     * entry flag, and message 13 calls it on its own. Message 10 calls it after viewSet has
     * already shown the panel.
     */
    public void startRealName() {
        view_resource = LAYOUT_KEY.x_realname_auth;
        findViewById(ResourceUtils.getResourceID(this, view_resource)).setVisibility(View.VISIBLE);
        overridePendingTransition(ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_left),
                ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_left));
    }

    /**
     * Sends the entered phone number and SMS code together with the saved login type and name. On
     * success the saved account is kept and the login is completed through closeLoginActivity. On
     * failure the number is cleared and the panel stays open for another try.
     */
    private void doBindPhone() {
        SdkManager.getInstance().showProgress(this, true);
        LoginManager.getInstance().bindPhone(x_bindphone_phonenum.getText().toString(), x_bind_phone_code.getText().toString(), loginTypeName, loginName, new ISDKListener() {
            @Override
            public void onFailed(int code) {
                Log.d("XSDK", "phone bind fail:code=" + code);
                runOnUiThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(LoginActivity.this, "R.string.x_bind_fail");
                        x_bindphone_phonenum.setText("");
                    }
                });
            }

            @Override
            public void onSuccess() {
                Log.d("XSDK", "phone bind success");
                runOnUiThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        // Keeps the saved id, name, password and token but records the type as
                        // "2", the same type string that phone registration uses. The login
                        // reported next therefore carries that type.
                        saveLoginInfo(loginId, "2", loginName, loginPwd, loginToken, tokenInvalidTimeSecs);
                        ResourceUtils.showTip(LoginActivity.this, "R.string.x_bind_suc");
                        closeLoginActivity();
                    }
                });
            }
        });
    }

    /**
     * Shows the remembered accounts from DataManager in a dialog, and a pick fills the login
     * fields. If the dialog reports null, the last logged-in user is used instead. If that is also
     * null, updateCurrSelectedUser clears both fields.
     */
    private void doChoose() {
        List<SimpleUser> users = DataManager.getInstance().getAllLoginedUsersWithoutSdk(this);
        UserListDialog dialog = new UserListDialog(users, new UserListDialog.UserAccountChangedListener() {
            @Override
            public void onUserChanged(SimpleUser user) {
                if (user == null) {
                    user = DataManager.getInstance().getLastLoginedUser(LoginActivity.this);
                }
                updateCurrSelectedUser(user);
            }
        });
        dialog.show(getFragmentManager(), "UserListDialog");
    }

    /**
     * First phone recovery step. The number must pass CommonUtils.checkPhone, and then
     * registerVerify is called. Only after that succeeds does the code start the countdown on btn,
     * request the SMS code, move to the second recovery panel with message 8 and disable btn. A
     * failed verify clears the number and sends no SMS.
     */
    private void doFindPwdVerify(final Button btn) {
        if (CommonUtils.checkPhone(this, x_findpwd_phone_num.getText().toString()) == false) {
            return;
        }
        SdkManager.getInstance().showProgress(this, true);
        LoginManager.getInstance().registerVerify(x_findpwd_phone_num.getText().toString(), new ISDKListener() {
            @Override
            public void onFailed(int code) {
                Log.d("XSDK", "phone verify fail:code=" + code);
                runOnUiThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(LoginActivity.this, "R.string.x_verify_fail");
                        x_findpwd_phone_num.setText("");
                    }
                });
            }

            @Override
            public void onSuccess() {
                Log.d("XSDK", "phone verify success");
                runOnUiThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        // btn belongs to the first recovery panel. It keeps counting down while
                        // the second panel is shown, so going back within SMS_DELAY_SECS shows the
                        // remaining seconds, and run enables it again afterwards.
                        GlobalTimer.getInstance().delayRun(TKEY_FIND_PWD, SMS_DELAY_SECS, new GlobalTimer.TTimerRunnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        btn.setEnabled(true);
                                        btn.setText(ResourceUtils.getString(LoginActivity.this, "R.string.x_findpwd_phone_getcode_go"));
                                    }
                                });
                            }

                            @Override
                            public void onLeftTimeChanged(final GlobalTimer.TDelayTask task) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        btn.setText(String.format(ResourceUtils.getString(LoginActivity.this, "R.string.x_left_secs"), task.leftSecs));
                                    }
                                });
                            }
                        });
                        SdkManager.getInstance().reqSmsCode(x_findpwd_phone_num.getText().toString());
                        handler.sendEmptyMessage(8);
                        btn.setEnabled(false);
                    }
                });
            }
        });
    }

    /**
     * Resets the password of phoneNumber to password; code is the SMS code.
     * Success returns to the login panel without logging in, so the user has to sign in with the
     * new password.
     */
    private void doForgetPwd(String phoneNumber,String password,String code,final String tipkeySuc,final String tipkeyFail) {
        SdkManager.getInstance().showProgress(this, true);
        LoginManager.getInstance().forgetPwd(phoneNumber, password, code, new ILoginListener() {
            @Override
            public void onFailed(int code, String msg) {
                Log.d("XSDK", "phone register fail:code=" + code);
                runOnUiThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(LoginActivity.this, tipkeyFail);
                        // Only the code and the new password are cleared. The number stays in the
                        // first panel's field, which the reset button reads again on the next
                        // attempt.
                        x_findpwd_phone_code.setText("");
                        x_findpwd_phone_pwd.setText("");
                    }
                });
            }

            @Override
            public void onSuccess(String id, String name, String token, long tokenInvalidTimeSecs) {
                Log.d("XSDK", "phone find pwd success");
                runOnUiThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(LoginActivity.this, tipkeySuc);
                        handler.sendEmptyMessage(2);
                    }
                });
            }
        });
    }

    /**
     * Ignores the call when a login is marked as operating and the previous attempt was at most
     * 2000 ms ago. For example, taps at 0 ms and 1500 ms send one request, and a further tap at
     * 2500 ms sends another. On success the entered password is saved with type "1" and
     * closeLoginActivity finishes the flow. On failure the server message is shown, SdkManager
     * gets the code, and the panel stays open.
     */
    private void doLogin(final String username, final String password) {
        if (operating && (System.currentTimeMillis() - lastLoginTime) <= 2000) {
            Log.w("XSDK", "login is operating. please don't do it again.");
            return;
        }
        operating = true;
        lastLoginTime = System.currentTimeMillis();
        SdkManager.getInstance().showProgress(this, true);
        LoginManager.getInstance().login(username, password, new ILoginListener() {
            @Override
            public void onFailed(final int code, final String msg) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("XSDK", "login failed");
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(LoginActivity.this, msg);
                        SdkManager.getInstance().loginFailCallBack(code,msg);
                    }
                });
            }

            @Override
            public void onSuccess(final String id, final String name, final String token, final long tokenInvalidTimeSecs) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("XSDK", "login success");
                        SdkManager.getInstance().hideProgress();
                        // Saves the password the user typed, since the callback does not return
                        // one. Whatever receives the login from closeLoginActivity gets this
                        // value.
                        saveLoginInfo(id, "1", name, password, token, tokenInvalidTimeSecs);
                        closeLoginActivity();
                    }
                });
            }
        });
    }

    /**
     * Submits the entered name and ID number for the saved login type and name. On failure,
     * fromUser, fromPay and fromRealNameRule are checked in that order and the first one found
     * closes the activity after its report. On success, fromPay, fromAutoLogin, fromUser,
     * fromUpgrade and fromRealNameRule are checked in that order. If none of them is set, the
     * check is treated as the last step of a login.
     */
    private void doRealName() {
        SdkManager.getInstance().showProgress(this, true);
        LoginManager.getInstance().auth(x_realname_name.getText().toString(), x_realname_identify.getText().toString(), loginTypeName, loginName, new ISDKListener() {
            @Override
            public void onFailed(int code) {
                Log.d("XSDK", "real name auth failed");
                runOnUiThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(LoginActivity.this, "R.string.x_realname_auth_fail");
                        // fromAutoLogin is only cleared here. An auto-login entry with none of the
                        // three flags below set leaves the panel open after a failure, so the user
                        // can try again.
                        if (fromAutoLogin) {
                            fromAutoLogin = false;
                        }

                        if (fromUser) {
                            fromUser = false;
                            SdkManager.getInstance().onRealNameFailed();
                            finish();
                        } else if (fromPay) {
                            fromPay = false;
                            PayPlugin.getInstance().onRealNameFailed();
                            // view_resource is the real-name panel at this point. Its slide-out is
                            // started right before finish.
                            LinearLayout oldview = (LinearLayout) findViewById(ResourceUtils.getResourceID(LoginActivity.this, view_resource));
                            oldview.startAnimation(left_out);
                            finish();
                        } else if (fromRealNameRule) {
                            fromRealNameRule = false;
                            URNRule.getInstance().realNameCheck();
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onSuccess() { // 实名制认证成功
                Log.d("XSDK", "real name auth suc");
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Recorded before any branch runs, so isRealnameAuth reports the check as
                        // done no matter which caller is notified next.
                        SdkManager.getInstance().setRealnameAuth(true);
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(LoginActivity.this, "R.string.x_realname_auth_suc");

                        if (fromPay) {
                            fromPay = false;
                            LinearLayout oldview = (LinearLayout) findViewById(ResourceUtils.getResourceID(LoginActivity.this, view_resource));
                            oldview.startAnimation(left_out);
                            finish();
                            // PayPlugin is told of the success only after finish has been
                            // requested.
                            PayPlugin.getInstance().onRealNameSuccess();
                        } else if (fromAutoLogin) {
                            fromAutoLogin = false;
                            finish();
                        } else if (fromUser) {
                            fromUser = false;
                            SdkManager.getInstance().onRealNameSuccess(SdkManager.getInstance().getRealnameAge());
                            finish();
                        } else if (fromUpgrade) {
                            fromUpgrade = false;
                            finish();
                            // URNRule.startRule is called after finish, with the age that
                            // SdkManager holds once the check succeeds.
                            URNRule.getInstance().startRule(SdkManager.getInstance().getRealnameAge(), false);
                        } else if (fromRealNameRule) {
                            fromRealNameRule = false;
                            URNRule.getInstance().realNameCheck();
                            finish();
                        } else {
                            // Only closeLoginActivity sets this flag, when it postponed the login
                            // report. It is cleared before reporting, so the saved login is
                            // delivered once.
                            if (loginCallbackAfterRealName) {
                                loginCallbackAfterRealName = false;
                                SdkManager.getInstance().loginSucCallBack(loginId, loginTypeName, loginName, loginPwd, loginToken, tokenInvalidTimeSecs);
                            }
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Two modes. With isfast set, a one-key account is requested, username and password are
     * ignored, and the login is reported directly rather than through closeLoginActivity.
     * Otherwise the name must be non-empty and exactly 11 characters and pass
     * GUtils.isUserNameValid, and the password must be 6 to 20 characters long. The first rule
     * that fails picks the toast, so "abc" with a valid password gets the length toast and nothing
     * is sent.
     */
    private void doRegister(final String username, final String password, boolean isfast) {
        if (isfast) {
            SdkManager.getInstance().showProgress(this, true);
            LoginManager.getInstance().registerOnekey(this, "", new ISDKRegisterOnekeyListener() {
                @Override
                public void onFailed(final int code, final String msg) {
                    Log.d("XSDK", "username register failed code=" + code);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            SdkManager.getInstance().hideProgress();
                            ResourceUtils.showTip(LoginActivity.this, msg);
                            x_register_name.setText("");
                            x_register_pwd.setText("");
                        }
                    });
                }

                @Override
                public void onSuccess(final String id, final String name, final String token,
                                      final String loginName, final String password, final long tokenInvalidTimeSecs) {
                    Log.d("XSDK", "visitor login success");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            SdkManager.getInstance().hideProgress();
                            Log.d("XSDK", "onekey register:" + id);
                            // Inside this callback, password and loginName are the callback's own
                            // parameters. They shadow the method argument and the field of the
                            // same names, so the server-created credentials are the ones saved and
                            // reported.
                            saveLoginInfo(id, "1", name, password, token, tokenInvalidTimeSecs);
                            SdkManager.getInstance().loginSucCallBack(loginId, loginTypeName, loginName, password, loginToken, tokenInvalidTimeSecs);
                            finish();
                            overridePendingTransition(ResourceUtils.getResourceID(LoginActivity.this, LAYOUT_KEY.anim_appear_to_right),
                                    ResourceUtils.getResourceID(LoginActivity.this, LAYOUT_KEY.anim_disappear_to_right));
                        }
                    });
                }
            });
            return;
        }
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, ResourceUtils.getString(this, "R.string.x_register_invalid_name_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (username.length() != 11) {
            Toast.makeText(this, ResourceUtils.getString(this, "R.string.x_register_invalid_name_length"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (GUtils.isUserNameValid(username) == false) {
            Toast.makeText(this, ResourceUtils.getString(this, "R.string.x_register_invalid_name_char"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Both bounds are inclusive. A 6 or 20 character password passes, while 5 or 21 characters
        // shows the length toast.
        if (password.length() < 6 || password.length() > 20) {
            Toast.makeText(this, ResourceUtils.getString(this, "R.string.x_register_invalid_pwd_length"), Toast.LENGTH_SHORT).show();
            return;
        }

        SdkManager.getInstance().showProgress(this, true);
        // Type "1" is the same type string that doLogin saves, so an account registered here is
        // recorded just like a normal login.
        LoginManager.getInstance().register(this, "1", username, password, "", new ILoginListener() {
            @Override
            public void onFailed(final int code, final String msg) {
                Log.d("XSDK", "username register failed code=" + code);
                runOnUiThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(LoginActivity.this, msg);
                        x_register_name.setText("");
                        x_register_pwd.setText("");
                    }
                });
            }

            @Override
            public void onSuccess(final String id, final String name, final String token, final long tokenInvalidTimeSecs) {
                Log.d("XSDK", "username register success");
                runOnUiThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        saveLoginInfo(id, "1", name, password, token, tokenInvalidTimeSecs);
                        ResourceUtils.showTip(LoginActivity.this, "R.string.x_register_suc");
                        // The login callback waits until the bind-phone panel ends, either through
                        // a bind or through closing the panel, both of which reach
                        // closeLoginActivity. The bind request needs the new account as the
                        // current user.
                        DataManager.getInstance().setCurrLoginedUser(id, "1", name, password, token);
                        handler.sendEmptyMessage(9);
                    }
                });
            }
        });
    }

    /**
     * code is the SMS code. Phone, password and code must each pass
     * their CommonUtils check before the request is sent.
     */
    private void doRegisterPhone(String phoneNumber,String password,String code,final String tipkeySuc,final String tipkeyFail) {
        if (CommonUtils.checkPhone(this, phoneNumber) == false || CommonUtils.checkPassword(this, password) == false || CommonUtils.checkCode(this, code) == false) {
            return;
        }
        SdkManager.getInstance().showProgress(this, true);
        // Type "2" marks a phone registration and matches the type that doBindPhone saves after a
        // bind.
        LoginManager.getInstance().register(this,"2", phoneNumber, password, code, new ILoginListener() {
            @Override
            public void onFailed(int code, final String msg) {
                Log.d("XSDK", "phone register fail:code=" + code);
                runOnUiThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(LoginActivity.this, msg);
                        // Only the code and the password are cleared. The phone number stays for
                        // the next attempt.
                        x_register_phone_code.setText("");
                        x_register_phone_pwd.setText("");
                    }
                });
            }

            @Override
            public void onSuccess(final String id, final String name, final String token, final long tokenInvalidTimeSecs) {
                Log.d("XSDK", "phone register success");
                runOnUiThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        // Saves null as the password, so whatever receives the login from
                        // closeLoginActivity gets no password for a phone-registered account.
                        saveLoginInfo(id, "2", name, null, token, tokenInvalidTimeSecs);
                        ResourceUtils.showTip(LoginActivity.this, tipkeySuc);
                        closeLoginActivity();
                    }
                });
            }
        });
    }

    /**
     * Loads the four slide animations by resource name and attaches the shared touch listener.
     * initView calls this first because viewSet and viewBack start these animations.
     */
    private void initAni() {
        left_in = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_left));
        left_out = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_left));
        right_in = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_right));
        right_out = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_right));
        left_in.setAnimationListener(animationListener);
        left_out.setAnimationListener(animationListener);
        right_in.setAnimationListener(animationListener);
        right_out.setAnimationListener(animationListener);

    }

    /**
     * Wires the bind-phone panel: the SMS send button with its TKEY_BIND countdown, the close
     * button and the bind button. Both the close and the bind paths end in closeLoginActivity.
     */
    private void initBindPhone() {
        x_bind_phone_code = (ExtendEditText) findViewById(ResourceUtils.getResourceID(this, "R.id.x_bind_phone_code"));
        final TextView x_bind_phone_send = (TextView) ResourceUtils.getView(this, "R.id.x_bind_phone_send");
        x_bind_phone_send.setEnabled(true);
        x_bind_phone_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GlobalTimer.getInstance().delayRun(TKEY_BIND, SMS_DELAY_SECS, new GlobalTimer.TTimerRunnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                x_bind_phone_send.setEnabled(true);
                                x_bind_phone_send.setText(ResourceUtils.getString(LoginActivity.this, "R.string.x_register_phone_send"));
                            }
                        });
                    }

                    @Override
                    public void onLeftTimeChanged(final GlobalTimer.TDelayTask task) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                x_bind_phone_send.setText(String.format(ResourceUtils.getString(LoginActivity.this, "R.string.x_left_secs"), task.leftSecs));
                            }
                        });
                    }
                });
                // x_bindphone_phonenum is assigned at the end of this method. A click can only
                // arrive after initialisation has finished, so the field is set by then.
                SdkManager.getInstance().reqSmsCode(x_bindphone_phonenum.getText().toString());
                x_bind_phone_send.setEnabled(false);
            }
        });

        LinearLayout x_bindphone_close = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, "R.id.x_bindphone_close"));
        x_bindphone_close.setEnabled(true);
        x_bindphone_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing skips the bind but still completes the login, the same result that Back
                // gives on this panel.
                closeLoginActivity();
            }
        });

        Button x_bindphone_go = (Button) findViewById(ResourceUtils.getResourceID(this, "R.id.x_bindphone_go"));
        x_bindphone_go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doBindPhone();
            }
        });
        x_bindphone_phonenum = (ExtendEditText) findViewById(ResourceUtils.getResourceID(this, "R.id.x_bindphone_phonenum"));
    }

    /**
     * Wires the recovery panels. On the choice panel, close returns to login, one option opens
     * phone recovery (7) and the other opens help (6). The help panel and both phone steps go back
     * to the choice panel with message 11. Step one verifies the number and step two submits the
     * new password.
     */
    private void initFindPwd() {
        LinearLayout x_findpwd_close = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_close"));
        x_findpwd_close.setEnabled(true);
        x_findpwd_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(2);
            }
        });

        LinearLayout x_findpwd_phonefind = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_phonefind"));
        x_findpwd_phonefind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(7);
            }
        });
        LinearLayout x_findpwd_helpfind = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_helpfind"));
        x_findpwd_helpfind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(6);
            }
        });

        LinearLayout findpwd_help_back = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, "R.id.findpwd_help_back"));
        findpwd_help_back.setEnabled(true);
        findpwd_help_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(11);
            }
        });

        // 取找回密码相关的帮助信息
        TextView x_findpwd_help_website = (TextView) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_help_website"));
        TextView x_findpwd_help_phone = (TextView) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_help_phone"));
        TextView x_findpwd_help_qq = (TextView) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_help_qq"));
        try {
            // The recovery config is split on ';' and its first three parts fill the three help
            // fields in order. A null config or fewer than three parts throws, and the catch
            // blanks all three fields. For example, "a;b" fills the first two, then cfgs[2] throws
            // and both are cleared again.
            String[] cfgs = SdkManager.getInstance().getSdkConfig().getFindpwdCfg().split(";");
            x_findpwd_help_website.setText(cfgs[0]);
            x_findpwd_help_phone.setText(cfgs[1]);
            x_findpwd_help_qq.setText(cfgs[2]);
        } catch (Exception e) {
            x_findpwd_help_website.setText("");
            x_findpwd_help_phone.setText("");
            x_findpwd_help_qq.setText("");
            Log.e(e);
        }

        LinearLayout x_findpwd_phoneone_close = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_phoneone_close"));
        x_findpwd_phoneone_close.setEnabled(true);
        x_findpwd_phoneone_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(11);
            }
        });
        x_findpwd_phone_num = (ExtendEditText) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_phone_num"));
        final Button x_findpwd_phoneone_go = (Button) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_phoneone_go"));
        x_findpwd_phoneone_go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doFindPwdVerify(x_findpwd_phoneone_go);
            }
        });

        x_findpwd_phone_pwd = (ExtendEditText) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_phone_pwd"));
        x_findpwd_phone_code = (ExtendEditText) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_phone_code"));
        x_findpwd_phone_code.setnextedit(x_findpwd_phone_pwd);

        LinearLayout x_findpwd_phonetwo_close = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_phonetwo_close"));
        x_findpwd_phonetwo_close.setEnabled(true);
        x_findpwd_phonetwo_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(11);
            }
        });

        Button x_findpwd_phonetwo_go = (Button) findViewById(ResourceUtils.getResourceID(this, "R.id.x_findpwd_phonetwo_go"));
        x_findpwd_phonetwo_go.setEnabled(true);
        x_findpwd_phonetwo_go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Step two reads the number from step one's field, so the number that passed
                // verification is the one sent with the new password.
                doForgetPwd(x_findpwd_phone_num.getText().toString(), x_findpwd_phone_pwd.getText().toString(), x_findpwd_phone_code.getText().toString(), "R.string.x_resetpwd_suc", "R.string.x_resetpwd_fail");
            }
        });

        final ImageView x_findpwd_showpwdImg = (ImageView) ResourceUtils.getView(this, "R.id.x_findpwd_showpwdImg");
        LinearLayout x_findpwd_showpwd = (LinearLayout) ResourceUtils.getView(this, "R.id.x_findpwd_showpwd");
        x_findpwd_showpwd.setEnabled(true);
        x_findpwd_showpwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFindPwd = !showFindPwd;
                if (showFindPwd) {//显示密码
                    x_findpwd_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    x_findpwd_showpwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hide_pwd"));
                } else {
                    x_findpwd_phone_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    x_findpwd_showpwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_show_pwd"));
                }
            }
        });
    }

    /**
     * Wires the login panel. Login needs both fields non-empty, otherwise a tip is shown and no
     * request is made. The account-list button and the register link are null-checked, while the
     * other views are expected to exist in the layout. Fast start is hidden when the SDK config
     * has no visitor support.
     */
    private void initLogin() {
        x_login_username = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_login_username");
        x_login_userpwd = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_login_userpwd");
        x_login_username.setnextedit(x_login_userpwd);

        Button x_login_go = (Button) ResourceUtils.getView(this, "R.id.x_login_go");
        x_login_go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String username = x_login_username.getText().toString();
                String password = x_login_userpwd.getText().toString();
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    doLogin(username, password);
                } else {
                    ResourceUtils.showTip(LoginActivity.this, "R.string.x_register_invalid_name_tip");
                }
            }
        });

        x_login_showpwdImg = (ImageView) ResourceUtils.getView(this, "R.id.x_login_showpwdImg");
        LinearLayout x_login_showpwd = (LinearLayout) ResourceUtils.getView(this, "R.id.x_login_showpwd");
        x_login_showpwd.setEnabled(true);
        x_login_showpwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLoginPwd = !showLoginPwd;
                if (showLoginPwd) {//显示密码
                    x_login_userpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    x_login_showpwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hide_pwd"));
                } else {
                    x_login_userpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    x_login_showpwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_show_pwd"));
                }
            }
        });

        x_login_accountlist_img = (LinearLayout) ResourceUtils.getView(this, "R.id.x_login_accountlist_img");
        if (x_login_accountlist_img != null) {
            x_login_accountlist_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doChoose();
                }
            });
        }

        TextView x_login_faststart = (TextView) ResourceUtils.getView(this, "R.id.x_login_faststart");
        x_login_faststart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty strings are passed because the one-key path of doRegister does not read
                // username or password.
                doRegister("", "", true);
            }
        });

        if (SdkManager.getInstance().getSdkConfig().isSupportVisitor() == false) {
            x_login_faststart.setVisibility(View.GONE);
        }

        ExtendTextView x_login_register = (ExtendTextView) ResourceUtils.getView(this, "R.id.x_login_register");
        if (x_login_register != null) {
            x_login_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.sendEmptyMessage(4);
                }
            });
        }

        ExtendTextView x_login_findpwd = (ExtendTextView) findViewById(ResourceUtils.getResourceID(this, "R.id.x_login_findpwd"));
        x_login_findpwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(5);
            }
        });
    }

    /**
     * Wires the real-name panel and decides whether its close button is hidden. With fromUser it
     * is hidden only when fromUserForce is set. With fromPay it is hidden when the config forces
     * the check on pay. In every other case, including a plain login, it is hidden when the config
     * forces the check on login. The entry flags must already be set, which onCreate ensures by
     * reading them before initView.
     */
    private void initRealName() {
        x_realname_name = (ExtendEditText) findViewById(ResourceUtils.getResourceID(this, "R.id.x_realname_name"));
        x_realname_identify = (ExtendEditText) findViewById(ResourceUtils.getResourceID(this, "R.id.x_realname_identify"));
        x_realname_name.setnextedit(x_realname_identify);

        Button x_realname_go = (Button) findViewById(ResourceUtils.getResourceID(this, "R.id.x_realname_go"));
        x_realname_go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doRealName();
            }
        });
        LinearLayout x_realname_close = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, "R.id.x_realname_close"));
        x_realname_close.setEnabled(true);

        if (fromUser) {
            if (fromUserForce) {
                x_realname_close.setVisibility(View.GONE);
            }
        } else if (fromPay) {
            if (SdkManager.getInstance().getSdkConfig().isRealNameForceOnPay() == true) {
                x_realname_close.setVisibility(View.GONE);
            }
        } else {
            if (SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin() == true) {
                x_realname_close.setVisibility(View.GONE);
            }
        }

        // The entry flags decide what closing means. A pay entry reports failure to PayPlugin, a
        // rule entry runs realNameCheck again after finish, and auto-login, user and upgrade
        // entries just finish. Otherwise this panel is the real-name step of a login, and closing
        // still reports that login with the saved fields.
        x_realname_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fromPay) {
                    PayPlugin.getInstance().onRealNameFailed();
                    LinearLayout oldview = (LinearLayout) findViewById(ResourceUtils.getResourceID(LoginActivity.this, view_resource));
                    oldview.startAnimation(left_out);
                    finish();
                } else if (fromRealNameRule) {
                    LinearLayout oldview = (LinearLayout) findViewById(ResourceUtils.getResourceID(LoginActivity.this, view_resource));
                    oldview.startAnimation(left_out);
                    finish();
                    URNRule.getInstance().realNameCheck();
                } else if(fromAutoLogin || fromUser || fromUpgrade) {
                    finish();
                } else{
                    ResourceUtils.showTip(LoginActivity.this, "R.string.x_login_suc");
                    SdkManager.getInstance().loginSucCallBack(loginId, loginTypeName, loginName, loginPwd, loginToken, tokenInvalidTimeSecs);
                    finish();
                }
            }
        });
    }

    /**
     * Wires both registration panels. The account panel links to the phone panel (3), and both
     * back buttons return to login (2). The phone send button checks the number before starting
     * its TKEY_REG countdown, shows the countdown in the login text colour, and restores blue when
     * the timer ends.
     */
    private void initRegister() {
        TextView x_register_user_jump = (TextView) findViewById(ResourceUtils.getResourceID(this, "R.id.x_register_user_jump"));
        x_register_user_jump.setEnabled(true);
        x_register_user_jump.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(3);
            }
        });
        x_register_name = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_register_name");
        x_register_pwd = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_register_pwd");
        x_register_name.setnextedit(x_register_pwd);

        Button x_register_user_go = (Button) ResourceUtils.getView(this, "R.id.x_register_user_go");
        x_register_user_go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doRegister(x_register_name.getText().toString(), x_register_pwd.getText().toString(), false);

            }
        });

        LinearLayout x_register_user_back = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, "R.id.x_register_user_back"));
        x_register_user_back.setEnabled(true);
        x_register_user_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(2);
            }
        });

        final ImageView x_regu_showpwdImg = (ImageView) ResourceUtils.getView(this, "R.id.x_regu_showpwdImg");
        LinearLayout x_regu_showpwd = (LinearLayout) ResourceUtils.getView(this, "R.id.x_regu_showpwd");
        x_regu_showpwd.setEnabled(true);
        x_register_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        x_regu_showpwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRegUserPwd = !showRegUserPwd;
                if (showRegUserPwd) {//显示密码
                    x_register_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    x_regu_showpwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hide_pwd"));
                } else {
                    x_register_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    x_regu_showpwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_show_pwd"));
                }
            }
        });

        LinearLayout x_registerphone_back = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, "R.id.x_registerphone_back"));
        x_registerphone_back.setEnabled(true);
        x_registerphone_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(2);
            }
        });

        x_register_phone_number = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_register_phone_number");
        x_register_phone_code = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_register_phone_code");
        x_register_phone_pwd = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_register_phone_pwd");
        x_register_phone_number.setnextedit(x_register_phone_code);
        x_register_phone_code.setnextedit(x_register_phone_pwd);

        final TextView x_register_phone_send = (TextView) ResourceUtils.getView(this, "R.id.x_register_phone_send");
        x_register_phone_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CommonUtils.checkPhone(LoginActivity.this, x_register_phone_number.getText().toString()) == false) {
                    return;
                }
                GlobalTimer.getInstance().delayRun(TKEY_REG, SMS_DELAY_SECS, new GlobalTimer.TTimerRunnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                x_register_phone_send.setEnabled(true);
                                x_register_phone_send.setText(ResourceUtils.getString(LoginActivity.this, "R.string.x_register_phone_send"));
                                x_register_phone_send.setTextColor(getResources().getColor(ResourceUtils.getResourceID(LoginActivity.this, "R.color.x_blue")));
                            }
                        });
                    }

                    @Override
                    public void onLeftTimeChanged(final GlobalTimer.TDelayTask task) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                x_register_phone_send.setText(String.format(ResourceUtils.getString(LoginActivity.this, "R.string.x_left_secs"), task.leftSecs));
                                x_register_phone_send.setTextColor(getResources().getColor(ResourceUtils.getResourceID(LoginActivity.this, "R.color.x_login_text")));
                            }
                        });
                    }
                });
                SdkManager.getInstance().reqSmsCode(x_register_phone_number.getText().toString());
                x_register_phone_send.setEnabled(false);
            }
        });

        Button x_register_phone_go = (Button) ResourceUtils.getView(this, "R.id.x_register_phone_go");
        x_register_phone_go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doRegisterPhone(x_register_phone_number.getText().toString(), x_register_phone_pwd.getText().toString(), x_register_phone_code.getText().toString(), "R.string.x_register_suc", "R.string.x_register_fail");
            }
        });

        final ImageView x_regp_showpwdImg = (ImageView) ResourceUtils.getView(this, "R.id.x_regp_showpwdImg");
        LinearLayout x_regp_showpwd = (LinearLayout) ResourceUtils.getView(this, "R.id.x_regp_showpwd");
        x_regp_showpwd.setEnabled(true);
        x_register_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        x_regp_showpwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRegPhonePwd = !showRegPhonePwd;
                if (showRegPhonePwd) {//显示密码
                    x_register_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    x_regp_showpwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_hide_pwd"));
                } else {
                    x_register_phone_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    x_regp_showpwdImg.setBackgroundResource(ResourceUtils.getResourceID(LoginActivity.this, "R.drawable.x_login_show_pwd"));
                }
            }
        });
    }

    /**
     * initAni must run before the panel builders, because later panel switches use the animations.
     * All panels are wired whatever the entry panel is, so any message can switch to any of them.
     */
    private void initView() {
        initAni();
        initLogin();
        initFindPwd();
        initRegister();
        initBindPhone();
        initRealName();
    }

    /**
     * Only stores the values. Reporting happens later in closeLoginActivity or the real-name
     * handlers, which read these fields, so this call has to come before them.
     */
    private void saveLoginInfo(String id, String typeName, String name, String password, String token, long time) {
        loginId = id;
        loginTypeName = typeName;
        loginName = name;
        loginPwd = password;
        loginToken = token;
        tokenInvalidTimeSecs = time;
    }

    /**
     * A null user, or an empty name or password, clears the matching login field. A stored
     * password is copied into the password field as it is, ready for the login button.
     */
    private void updateCurrSelectedUser(SimpleUser user) {
        if (user != null) {
            String lastUsername = user.getUsername();
            Log.d("XSDK", "the lastUsername is " + lastUsername);
            if (!TextUtils.isEmpty(lastUsername)) {
                x_login_username.setText(lastUsername);
            } else {
                x_login_username.setText("");
            }
            if (TextUtils.isEmpty(user.getPassword())) {
                x_login_userpwd.setText("");
            } else {
                x_login_userpwd.setText(user.getPassword());
            }
        } else {
            x_login_username.setText("");
            x_login_userpwd.setText("");
        }
    }

    /**
     * Hides the current panel and shows back_resource, then updates view_resource. The current
     * panel gets right_out and the target gets right_in. Both names must resolve to LinearLayouts
     * in the content view.
     */
    private void viewBack(String back_resource) {
        LinearLayout oldview = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, view_resource));
        LinearLayout newview = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, back_resource));
        oldview.setVisibility(View.GONE);
        oldview.startAnimation(right_out);
        newview.setVisibility(View.VISIBLE);
        newview.startAnimation(right_in);
        view_resource = back_resource;
    }

    /**
     * Forward counterpart of viewBack, using the left pair. For example, from the login panel,
     * message 4 hides login with left_out, shows account registration with left_in and makes it
     * current. Back then posts 2, and viewBack reverses the slide.
     */
    private void viewSet(String new_resource) {
        LinearLayout oldview = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, view_resource));
        LinearLayout newview = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, new_resource));
        oldview.setVisibility(View.GONE);
        oldview.startAnimation(left_out);
        newview.setVisibility(View.VISIBLE);
        newview.startAnimation(left_in);
        view_resource = new_resource;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to SdkManager and nothing else is done with it here.
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up a full-screen window that stays awake, in the orientation SdkManager asks for. Then
     * it reads the entry extras, wires all panels and picks the first panel. Any entry flag opens
     * the real-name check at once. A plain login first asks for storage permission, and the login
     * panel appears when either permission callback posts message 1.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature is called before setContentView, which the platform requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (SdkManager.getInstance().isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(ResourceUtils.getResourceID(this, "R.layout.x_user_login"));
        handler = new MyHandler(this);

        fromPay = getIntent().getBooleanExtra("fromPay", false);
        fromAutoLogin = getIntent().getBooleanExtra("fromAutoLogin", false);
        fromUser = getIntent().getBooleanExtra("fromUser", false);
        fromUserForce = getIntent().getBooleanExtra("fromUserForce", false);
        fromUpgrade = getIntent().getBooleanExtra("fromUpgrade", false);
        fromRealNameRule = getIntent().getBooleanExtra("fromRealNameRule", false);

        initView();

        if (fromPay) {
            startRealName();
        } else if (fromAutoLogin) {
            startRealName();
        } else if (fromUser) {
            startRealName();
        } else if (fromUpgrade) {
            startRealName();
        } else if (fromRealNameRule) {
            startRealName();
        } else {
            // On a plain login, no panel is made visible until the permission result arrives.
            reqPermissions(REQUEST_CODE_PM_STORE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen matches the request code and calls the annotated success or failure method
        // below.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void reqPermissions(int requestCode, String... permissions) {
        PermissionGen.with(this)
                .addRequestCode(requestCode)
                .permissions(permissions)
                .request();
    }


    /**
     * Permission granted: show the login panel.
     */
    @PermissionSuccess(requestCode = REQUEST_CODE_PM_STORE)
    public void permissionSuccessOnStore() {
        Log.d("XSDK", "storage permission request success");
        handler.sendEmptyMessage(1);//更换层
    }

    /**
     * Permission denied: a toast explains it, and the login panel is still shown.
     */
    @PermissionFail(requestCode = REQUEST_CODE_PM_STORE)
    public void permissionFailOnStore() {
        Log.d("XSDK", "storage permission request failed");
        Toast.makeText(this, ResourceUtils.getString(this, "R.string.x_pm_store_tip"), Toast.LENGTH_SHORT).show();
        handler.sendEmptyMessage(1);//更换层
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clears SdkManager's operating flag and removes the three SMS countdowns, so their ticks stop
     * updating this activity's buttons. It also hides any progress indicator that a request still
     * in flight left on screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().setOperating(false);
        GlobalTimer.getInstance().remove(TKEY_REG);
        GlobalTimer.getInstance().remove(TKEY_BIND);
        GlobalTimer.getInstance().remove(TKEY_FIND_PWD);
        SdkManager.getInstance().hideProgress();
    }

    /**
     * Refills the login fields from the last logged-in user every time the activity resumes.
     * Anything typed before a pause is replaced.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SimpleUser user = DataManager.getInstance().getLastLoginedUser(this);
        updateCurrSelectedUser(user);
    }

    /**
     * Finishes the activity as soon as it stops. Moving to another app or screen closes the
     * account flow, and it does not stay in the back stack.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
