/*
 * Acts as the shared base of the SDK front end: it turns results from request and ad managers into
 * LinkingCallback calls, runs the login, binding and logout screens, and keeps the signed-in
 * session checked on a timer. Work reaches the UI through uiHandler, which switches on msg.what
 * and mostly casts msg.obj to LKResult. doAuth dispatches on AuthType, and mPendingAuth carries
 * the in-progress auth's link and callback flags into the REQ_CODE_AUTH branch. A successful auth
 * saves the account, shows the floating button and starts timerTaskSSO, while deauth or logout
 * cancels that timer. initFloatAd and showUpdate fetch a floating-ad config and show the update
 * dialog.
 */
package com.lk.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.callback.LinkingCallback;
import com.lk.common.callback.ProgressListener;
import com.lk.common.enumtype.AuthType;
import com.lk.common.model.AddictionInfo;
import com.lk.common.model.Auth;
import com.lk.common.model.FloatAdSettingInfo;
import com.lk.common.model.LKResult;
import com.lk.common.model.SettingInfo;
import com.lk.common.model.User;
import com.lk.common.widget.DragFloatButton;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.AddictionManager;
import com.lk.sdk.manager.AnalyticsManager;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.manager.LoginManager;
import com.lk.sdk.manager.MQTTManager;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.manager.UIManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.net.HttpUtils;
import com.lk.sdk.net.okhttp.HttpProxy;
import com.lk.sdk.ui.AutoLoginDialog;
import com.lk.sdk.ui.GuestBindDialog;
import com.lk.sdk.ui.GuestLoginDialog;
import com.lk.sdk.ui.LoadingDialog;
import com.lk.sdk.ui.LoginDialog;
import com.lk.sdk.ui.PayDialog;
import com.lk.sdk.ui.RestartLoginDialog;
import com.lk.sdk.ui.UserCenterDialog;
import com.lk.sdk.ui.VersionUpdateDialog;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;
import com.lk.sdk.ut.UpdateUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasSDK {
    /**
     * getClass() runs on the concrete subclass, so log tags carry the subclass's simple name, not
     * this base class's.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Receives every result the handler forwards; the handler calls it without a null check, so it
     * must be set before any message is handled.
     */
    public LinkingCallback linkingCallback;

    /**
     * Created lazily on the first REQ_CODE_LINKACCOUNT message and then reused; it stays bound to
     * whichever activity was current when it was created.
     */
    protected Dialog mAuthRetryDialog;
    protected UserCenterDialog userCenterView;
    protected AutoLoginDialog mLoginAutoDialog;
    protected LoginDialog mLoginDialog;
    protected PayDialog mPayDialog;
    protected ADManager mADManager;
    protected AnalyticsManager mAnalyticsManager;

    /**
     * The auth in progress. Its isLinkAction and isCallback flags steer the REQ_CODE_AUTH branch.
     * It is cleared on auth success, logout, successful deauth and failed link actions.
     */
    protected Auth mPendingAuth;
    /**
     * Wall-clock time in milliseconds of the last request that checkAllowRequest let through; 0
     * after resetAllowRequest, so the next check always passes.
     */
    protected long mLastRequest;
    protected long mLastRequestBill;
    protected final int RC_GOOGLE_SIGN_IN = 21121;
    /**
     * Minimum gap in milliseconds between two allowed requests in checkAllowRequest.
     */
    protected final int MIN_REQUEST = 50;
    /**
     * The floating button shown after login. showLoginSuccess replaces it each time, and
     * hideDragBtn destroys it and sets it to null.
     */
    public DragFloatButton m_dragBtn;
    /**
     * Set to true only when the config message reports success; nothing in this class sets it
     * back.
     */
    protected boolean initSuccess = false;
    /**
     * When still true at config success, the handler calls login right away and clears it, so a
     * login asked for before init is run once init finishes.
     */
    protected boolean requestLogin = false;
    /**
     * Starts as true, so the periodic token check posts nothing until this flag is set to false;
     * it is read through isBackground().
     */
    protected boolean isBackground = true;
    /**
     * A LinkedHashSet under a HashSet type, so iteration follows insertion order and duplicates
     * are dropped.
     */
    public HashSet<String> methods = new LinkedHashSet<>();

    /**
     * At most one Timer and TimerTask pair is live; timerTaskSSO replaces the pair and
     * cancelTimerTaskSSO clears it.
     */
    private Timer timer;
    private TimerTask mTimerTask;

    /**
     * Set by wxLogin: true from the login page and false from the user center. The WeChat response
     * arrives elsewhere, so this is the only record of which flow sent the request.
     */
    protected boolean isWXLogin = true;


    /**
     * UI线程中的消息处理
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LKResult result;
            switch (msg.what) {
                // Here msg.obj is a raw String, not an LKResult; loginCB splits it.
                case Constant.REQ_FB_LOGINCB:
                    loginCB((String) msg.obj);
                    break;
                // Only a successful config result is handled; a failed one produces no
                // onInitFinished call. The deferred login is started before the callback fires.
                case Constant.REQ_CODE_CONFIG:
                    result = (LKResult) msg.obj;
                    if (result.isSuccess()) {
                        initSuccess = true;
                        if (requestLogin) {
                            LinkingSDK.getInstance().login();
                            requestLogin = false;
                        }
                        linkingCallback.onInitFinished(result);
                    }
                    break;
                // Without a pending auth, such as the guest login success that loginPage posts,
                // the flags stay at not-link and callback-on.
                case Constant.REQ_CODE_AUTH:
                    result = (LKResult) msg.obj;
                    Object authObj = result.getObject();
                    boolean isLinkAction = false;
                    boolean isCallback = true;
                    try {
                        if (mPendingAuth != null) {
                            isLinkAction = mPendingAuth.isLinkAction();
                            isCallback = mPendingAuth.isCallback();
                        }
                        if (result.isSuccess()) {
                            // Dismisses the forced re-login dialog that the token timer shows on
                            // code "2101", so a successful login clears it.
                            if (RestartLoginDialog.getInstance(LinkingSDK.getInstance().mCurrActivity) != null && RestartLoginDialog.getInstance(LinkingSDK.getInstance().mCurrActivity).isShowing()) {
                                RestartLoginDialog.getInstance(LinkingSDK.getInstance().mCurrActivity).dismiss();
                            }
                            // The floating button is shown before the user object is checked, so
                            // it appears even when the result carries no user.
                            showLoginSuccess();
                            User user = (User) authObj;
                            if (user != null) {
                                // The account is saved before timerTaskSSO runs; timerTaskSSO
                                // schedules nothing unless AccountManager.loginAccount() returns a
                                // user.
                                AccountManager.saveAccount(user);
                                removePendingAuth();
                                timerTaskSSO();
                                MQTTManager.getInstance().start(user.getId(), user.getToken());
                                // A no-real-name success is reported at once. Any other success is
                                // reported only when id_card is filled; otherwise real-name entry
                                // starts and the game gets no auth callback yet.
                                if (result.getResponse() == Constant.RES_RESULT_OK_NO_REAL_NAME) {
                                    linkingCallback.onAuthFinished(result, user);
                                } else {
                                    if (StringUtils.isNoEmpty(user.getId_card())) {//id_card不为空时回调
                                        linkingCallback.onAuthFinished(result, user);
                                        // The bind prompt appears only for a token-type login of a
                                        // Guest user that has no third-party id.
                                        if (StringUtils.isEquals(LoginManager.getInstance().getLoginType(), LoginManager.TokenType) && "Guest".equals(user.getLogin_type()) && StringUtils.isEmpty(user.getThird_id())) {
                                            GuestBindDialog mGuestBindDialog = new GuestBindDialog(LinkingSDK.getInstance().mCurrActivity);
                                            mGuestBindDialog.show();
                                        }
                                    } else {
                                        LinkingSDK.getInstance().toRealName(true);
                                    }
                                }
                            }
                        } else if (result.isFailure()) {
                            if (!isLinkAction) {
                                loginPage();
                            }
                            if (isCallback && !StringUtils.isEquals(result.getMessage(), "取消")) {
                                UIManager.PopupAuthRetryDialog(new CommonCallback() {
                                    @Override
                                    public void callback(int clickType) {
                                        loginPage();
                                    }
                                }, result.getMessage());
                            }
                            if (isLinkAction) {
                                removePendingAuth();
                            }
                            linkingCallback.onAuthFinished(result, authObj != null ? (User) authObj : null);
                        } else {

                            if (!isLinkAction) {
                                loginPage();
                            }
                            linkingCallback.onAuthFinished(result, authObj != null ? (User) authObj : null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The token timer is cancelled even when deauth fails; only the pending auth
                // depends on success.
                case Constant.REQ_CODE_DEAUTH:
                    result = (LKResult) msg.obj;
                    Object deauthObj = result.getObject();
                    if (result.isSuccess()) {
                        removePendingAuth();
                    }
                    //取消token定时验证
                    cancelTimerTaskSSO();
                    linkingCallback.onDeauthFinished(result, deauthObj);
                    break;
                case Constant.REQ_CODE_SHARE:
                    result = (LKResult) msg.obj;
                    linkingCallback.onShareFinished(result);
                    break;
                // Account-find and account-bind results are read but forwarded nowhere.
                case Constant.REQ_CODE_ACCOUNT_FIND:
                    result = (LKResult) msg.obj;
                    break;
                case Constant.REQ_CODE_QUERYING:
                    result = (LKResult) msg.obj;
                    Object queryObj = result.getObject();
                    linkingCallback.onQueryingFinished(result, queryObj != null ? (List) queryObj : null);
                    break;
                case Constant.REQ_CODE_DEBUG:
                    result = (LKResult) msg.obj;
                    Object debugObj = result.getObject();
                    linkingCallback.onDebugFinished(result, debugObj);
                    break;
                case Constant.REQ_CODE_ACCOUNT_BIND:
                    result = (LKResult) msg.obj;
                    break;
                // Ad outcomes arrive with no payload; each builds a fresh LKResult with only a
                // status code (OK, ERROR or CANCELED) and forwards it to the matching callback.
                case Constant.REQ_CODE_GOOGLE_REWARDVIDEO_SUCCESS:
                case Constant.REQ_CODE_GDT_REWARDVIDEO_SUCCESS:
                case Constant.REQ_CODE_IRONSRC_REWARDVIDEO_SUCCESS:
                case Constant.REQ_CODE_TIKTOK_REWARDVIDEO_SUCCESS:
                    result = new LKResult(Constant.RES_RESULT_OK, null, null);
                    linkingCallback.rewardVideoPlay(result);
                    break;
                case Constant.REQ_CODE_GOOGLE_INTERSTIALVIDEO_SUCCESS:
                case Constant.REQ_CODE_FACEBOOK_INTERSTIALVIDEO_SUCCESS:
                case Constant.REQ_CODE_IRONSRC_INTERSTIALVIDEO_SUCCESS:
                case Constant.REQ_CODE_TIKTOK_INTERSTIALVIDEO_SUCCESS:
                    result = new LKResult(Constant.RES_RESULT_OK, null, null);
                    linkingCallback.interstitialPlay(result);
                    break;
                case Constant.REQ_CODE_TIKTOK_INTERSTIALVIDEO_FAIL:
                    result = new LKResult(Constant.RES_RESULT_ERROR, null, null);
                    linkingCallback.interstitialPlay(result);
                    break;
                case Constant.REQ_CODE_AD_FULLSCREENVIDEO_SUCCESS:
                    result = new LKResult(Constant.RES_RESULT_OK, null, null);
                    linkingCallback.fullScreenVideo(result);
                    break;
                case Constant.REQ_CODE_AD_REWARD_VIDEO_FAIL:
                    result = new LKResult(Constant.RES_RESULT_ERROR, null, null);
                    linkingCallback.rewardVideoPlay(result);
                    break;
                case Constant.REQ_CODE_AD_REWARD_VIDEO_CANCEL:
                    result = new LKResult(Constant.RES_RESULT_CANCELED, null, null);
                    linkingCallback.rewardVideoPlay(result);
                    break;
                case Constant.REQ_CODE_AD_FULLSCREEN_VIDEO_CANCEL:
                    result = new LKResult(Constant.RES_RESULT_CANCELED, null, null);
                    linkingCallback.fullScreenVideo(result);
                    break;
                case Constant.REQ_CODE_AD_FULLSCREEN_VIDEO_FAIL:
                    result = new LKResult(Constant.RES_RESULT_ERROR, null, null);
                    linkingCallback.fullScreenVideo(result);
                    break;

                // The object must be a boxed Integer; the code is passed to the pay dialog with 2
                // as the second argument, and nothing happens when no pay dialog exists.
                case Constant.REQ_CODE_WXPAY:
                    result = (LKResult) msg.obj;
                    int code = (Integer) result.getObject();
                    if (mPayDialog != null) {
                        mPayDialog.setResult(code, 2);
                    }
                    break;

                // Version and notice payloads are JSONObjects and open their dialog only on
                // success.
                case Constant.REQ_CODE_VERSION:
                    result = (LKResult) msg.obj;
                    Object object = result.getObject();
                    if (result.isSuccess()) {
                        UIManager.PopupVersionDialog((JSONObject) object);
                    }
                    break;
                case Constant.REQ_CODE_NOTICE:
                    result = (LKResult) msg.obj;
                    Object noticeObj = result.getObject();
                    if (result.isSuccess()) {
                        UIManager.PopupNoticeDialog((JSONObject) noticeObj);
                    }
                    break;
                // The user center is closed first so the full-screen link-success dialog is on
                // top. Listener, content and window flags are set again on every message, and show
                // is skipped when the dialog is already up.
                case Constant.REQ_CODE_LINKACCOUNT:
                    hideUserCenter();
                    if (mAuthRetryDialog == null) {
                        mAuthRetryDialog = new Dialog(LinkingSDK.getInstance().mCurrActivity, R.style.com_fireflygames_dialog4);
                    }
                    mAuthRetryDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            // Back-press handling only calls UIManager.dismissAuthRetryDialog;
                            // returning false leaves the key event unconsumed.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                UIManager.dismissAuthRetryDialog();
                            }
                            return false;
                        }
                    });
                    View relativeLayout = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.activity_com_linking_dialog_linksuccess, null);
                    mAuthRetryDialog.setContentView(relativeLayout);
                    ImageView closeView = (ImageView) relativeLayout.findViewById(R.id.com_link_success_close);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAuthRetryDialog.dismiss();
                            hideUserCenter();
                        }
                    });
                    mAuthRetryDialog.setCanceledOnTouchOutside(false);
                    mAuthRetryDialog.setCancelable(false);
                    mAuthRetryDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    mAuthRetryDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (!mAuthRetryDialog.isShowing()) {
                        mAuthRetryDialog.show();
                    }
                    break;
                // The failure message is handed to UIManager.reTryLink as the only payload used.
                case Constant.REQ_CODE_LINKACCOUNTFAIL:
                    result = (LKResult) msg.obj;
                    String message = result.getMessage();
                    UIManager.reTryLink(message);
                    break;
                default:
                    break;
            }
        }
    };

    private void loginCB(String result) {
        if (mPendingAuth != null) {
            String[] list = result.split(";&@");
            if (!mPendingAuth.isLinkAction()) {
                doAuth(mPendingAuth.setAuthType(AuthType.Facebook));
            } else {//进行帐号绑定
                String token = list[0];
                String userid = list[1];
                LogUtil.d("Token", token);
                RequestManager.linkAccount(null, null, null, "Facebook", null, token);
            }
        }
    }


    private void FacebookAuth() {
    }

    /**
     * setAuthType returns the Auth, so the call chains straight into doAuth.
     */
    private void GuestAuth(Auth auth) {
        doAuth(auth.setAuthType(AuthType.Guest));
    }

    /**
     * Re-runs the pending auth with its callback flag set to isBack, which decides whether a
     * failure pops the retry dialog.
     */
    private void doPendingAuth(boolean isBack) {
        if (mPendingAuth != null) {
            doAuth(mPendingAuth.setCallback(isBack));
        }
    }


    /**
     * Closes the link sub-dialog before the center itself; exceptions, for example from a window
     * that is already gone, are only printed.
     */
    private void hideUserCenter() {
        try {
            if (userCenterView != null) {
                userCenterView.dismissLinkDialog();
            }
            if (userCenterView != null && userCenterView.isShowing()) {
                userCenterView.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike hideUserCenter, this only dismisses the center and leaves its link sub-dialog alone.
     */
    private void moveUserCenter() {
        try {
            if (userCenterView != null && userCenterView.isShowing()) {
                userCenterView.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through LinkingSDK.doAuth with AuthType.UserCenter, whose branch builds a new
     * UserCenterDialog each time.
     */
    private void showUserCenter() {
        try {
            LinkingSDK.getInstance().doAuth(null, null, null, null, AuthType.UserCenter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A showing center is dismissed; in every other case, including no center yet, a new one is
     * built through doAuth, so toggling never reshows the old instance.
     */
    private void toggleUserCenter() {
        try {
            if (userCenterView != null) {
                if (userCenterView.isShowing()) {
                    userCenterView.dismiss();
                } else {
                    LinkingSDK.getInstance().doAuth(null, null, null, null, AuthType.UserCenter);
                }
            } else {
                LinkingSDK.getInstance().doAuth(null, null, null, null, AuthType.UserCenter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The WeChat API is created with the app id from stored config each call. If the client is
     * absent only a toast is shown; otherwise the auth request is sent and its answer comes back
     * outside this method.
     */
    public void wxLogin(boolean isWXLogin) {
        this.isWXLogin = isWXLogin;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(LinkingSDK.getInstance().mCurrActivity,
                LinkingPreferencesUtil.single().getWxConfigBean().getApp_id_android(), false);
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.showLongToast("您的设备未安装微信客户端");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
            req.state = "none";
            wxapi.sendReq(req);
        }
    }

    /**
     * The dialog is built once with the activity current at that moment and reused. Click type 1
     * records a pending Facebook login, type 2 runs guest login and type 3 starts WeChat login.
     */
    public void loginPage() {
        if (mLoginDialog == null) {
            mLoginDialog = new LoginDialog(LinkingSDK.getInstance().mCurrActivity, new CommonCallback() {
                @Override
                public void callback(int clickType) {
                    if (clickType == 1) {
                        resetAllowRequest();
                        mPendingAuth = new Auth(true, false, null, null, null, null, AuthType.Facebook);
                        FacebookAuth();
                    } else if (clickType == 2) {//试玩登录
                        final LoadingDialog mLoadingDialog = new LoadingDialog(LinkingSDK.getInstance().mCurrActivity);
                        if (!mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                        // A guest user with no real name, or with a real name but no third id,
                        // goes to GuestLoginDialog. Only one with both is posted as an auth
                        // success to the handler. A failure shows a toast only when the error text
                        // is non-empty.
                        DataService.guestLogin(new HttpRequestCallback<User>() {
                            @Override
                            public void onSuccess(User user) {
                                if (mLoginDialog != null) {
                                    mLoginDialog.dismiss();
                                }
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismissLoading();
                                }
                                if (user != null) {
                                    if (StringUtils.isEmpty(user.getReal_name())) {
                                        GuestLoginDialog mGuestLoginDialog = new GuestLoginDialog(LinkingSDK.getInstance().mCurrActivity, user);
                                        mGuestLoginDialog.show();
                                    } else if (StringUtils.isNoEmpty(user.getThird_id())) {
                                        //调用登录成功回调
                                        LKResult result = new LKResult(Constant.RES_RESULT_OK, null, user);
                                        LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(
                                                Constant.REQ_CODE_AUTH, result));
                                    } else {
                                        GuestLoginDialog mGuestLoginDialog = new GuestLoginDialog(LinkingSDK.getInstance().mCurrActivity, user);
                                        mGuestLoginDialog.show();
                                    }

                                }
                            }

                            @Override
                            public void onFail(String error) {
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismissLoading();
                                }
                                if (!StringUtils.isEmpty(error)) {
                                    ToastUtils.showShortToast(error);
                                }
                            }
                        });
                    } else if (clickType == 3) {
                        wxLogin(true);
                    }
                }
            });
        }
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }

    /**
     * Any old button is destroyed first so only one floating button exists; its click toggles the
     * user center.
     */
    public void showLoginSuccess() {
        if (m_dragBtn != null) {
            hideDragBtn();
        }
        m_dragBtn = new DragFloatButton(LinkingSDK.getInstance().mCurrActivity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleUserCenter();
            }
        });
        m_dragBtn.show();

        //隐藏登录框
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    public void hideDragBtn() {
        if (m_dragBtn != null) {
            m_dragBtn.destory();
            m_dragBtn = null;
        }
    }

    /**
     * Example with MIN_REQUEST 50: last at 1000, now 1040 gives 40, which is refused and the stamp
     * kept; now 1051 gives 51, which is allowed and stamps the time read a second time.
     */
    protected boolean checkAllowRequest() {
        long now = System.currentTimeMillis();
        long dif = now - mLastRequest;
        if (dif > MIN_REQUEST) {
            mLastRequest = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    protected void resetAllowRequest() {
        mLastRequest = 0L;
    }

    protected void removePendingAuth() {
        mPendingAuth = null;
    }

    protected void removePendingBill() {

    }

    /**
     * A null auth is ignored. Each type passes its own loginType string and arguments to
     * RequestManager.doAuth as they stand. AuthCenter, Logout and UserCenter act locally instead
     * of sending a request.
     */
    protected void doAuth(Auth auth) {
        if (auth == null) {
            return;
        }
        String loginType = "";
        AuthType authType = auth.getAuthType();
        String guestId = auth.getUsername();
        String fbUserId = auth.getThirdUserId();
        String accessToken = auth.getThirdAccessToken();
        switch (authType) {
            case ThirdAccount://第三方帐号登录
                loginType = "5";
                String thirdAccountId = auth.getThirdUserId();
                RequestManager.doAuth(loginType, guestId, null, loginType, thirdAccountId, "");
                break;
            case Guest:
                loginType = "2";
                RequestManager.doAuth(loginType, null, null, null, null, "");
                break;
            case ContentProvider:
                loginType = "1";
                RequestManager.doAuth(loginType, guestId, null, null, null, "");
                break;
            case Facebook:
                loginType = "2";
                if (!StringUtils.isEmpty(fbUserId)) {
                    RequestManager.doAuth(loginType, guestId, null, "3", fbUserId, accessToken);
                } else {
                    RequestManager.doAuth(loginType, guestId, null, "3", fbUserId, accessToken);
                }
                break;
            case Google:
                loginType = "2";
                RequestManager.doAuth(loginType, null, null, "4", fbUserId, accessToken);
                break;
            // A saved and valid account gets a new auto-login dialog each time; otherwise the
            // login page opens.
            case AuthCenter: {
                User u = AccountManager.loadAccount();
                if (u != null && u.isValid()) {
                    mLoginAutoDialog = new AutoLoginDialog(LinkingSDK.getInstance().mCurrActivity, u);
                    if (!mLoginAutoDialog.isShowing()) {
                        mLoginAutoDialog.show();
                    }
                } else {
                    loginPage();
                }
                break;
            }
            // Clears the saved account and pending auth, removes the UI and MQTT link, then posts
            // a successful deauth so the handler cancels the timer and notifies the game. The
            // sleep blocks the calling thread for 100 ms.
            case Logout:
                AccountManager.deleteAccount();
                removePendingAuth();
                String message = "logout Success!";
                moveUserCenter();
                hideDragBtn();
                MQTTManager.getInstance().disConnect();
                uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_DEAUTH,
                        new LKResult(Constant.RES_RESULT_OK, message, null)));
                SystemClock.sleep(100);
                break;
            // Any previous center is hidden, then a new one is built. Click type 0 records a
            // pending AuthCenter auth. Any other click records a pending auth typed Google and
            // starts WeChat with isWXLogin false. Both close the center.
            case UserCenter:
                hideUserCenter();
                userCenterView = new UserCenterDialog(LinkingSDK.getInstance().mCurrActivity, new CommonCallback() {
                    @Override
                    public void callback(int clickType) {
                        if (clickType == 0) {
                            resetAllowRequest();
                            mPendingAuth = new Auth(false, true, null, null, null, null, AuthType.AuthCenter);
                            FacebookAuth();
                        } else {
                            mPendingAuth = new Auth(false, true, null, null, null, null, AuthType.Google);
                            wxLogin(false);
                        }
                        if (userCenterView != null) {
                            userCenterView.dismiss();
                        }
                    }
                });
                if (!userCenterView.isShowing()) {
                    userCenterView.show();
                }
                break;
        }
    }

    /**
     * From Android N the first entry of the default LocaleList is used, before that
     * Locale.getDefault(); a fr-FR device returns "fr".
     */
    public String languageOnly() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            locale = localeList.get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    /**
     * 获取浮标广告配置信息
     */
    protected void initFloatAd() {
        String configUrl = ConfigManager.getInstance().getFloatAdConfig();
        if (StringUtils.isNoEmpty(configUrl)) {
            String language = languageOnly();
            configUrl = configUrl.replace("zh.json", language + ".json");
            HttpProxy.get(configUrl, null, null, new HttpRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        FloatAdSettingInfo mFloatAdSettingInfo = new Gson().fromJson(result, FloatAdSettingInfo.class);
                        LinkingPreferencesUtil.single().setFloatAdSettingInfo(mFloatAdSettingInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String configUrl = ConfigManager.getInstance().getFloatAdConfig();
                        configUrl = configUrl.replace("zh.json", "en.json");
                        HttpProxy.get(configUrl, null, null, new HttpRequestCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    FloatAdSettingInfo mFloatAdSettingInfo = new Gson().fromJson(result, FloatAdSettingInfo.class);
                                    LinkingPreferencesUtil.single().setFloatAdSettingInfo(mFloatAdSettingInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String error) {

                            }
                        });
                    }
                }

                @Override
                public void onFail(String error) {
                    String configUrl = ConfigManager.getInstance().getFloatAdConfig();
                    //没有匹配到相应语言的配置，默认取英文
                    configUrl = configUrl.replace("zh.json", "en.json");
                    HttpProxy.get(configUrl, null, null, new HttpRequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                FloatAdSettingInfo mFloatAdSettingInfo = new Gson().fromJson(result, FloatAdSettingInfo.class);
                                LinkingPreferencesUtil.single().setFloatAdSettingInfo(mFloatAdSettingInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String error) {

                        }
                    });
                }
            });
        }
    }

    /**
     * 定时check_token 查询用户是否被顶下线
     */
    public void timerTaskSSO() {

        if (timer != null) {
            timer.cancel();
            timer = null;
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }

        LogUtil.i(TAG, "开启token定时验证");
        // The default URL is built from the stored start URL. A non-empty check_token_url from the
        // auth config replaces it, with the game id inserted before the path.
        String checkuserUrl = LinkingPreferencesUtil.single().getUrlStart() + "/user/check_token";
        if (LinkingPreferencesUtil.single().getAuth_config() != null && StringUtils.isNoEmpty(LinkingPreferencesUtil.single().getAuth_config().getCheck_token_url())) {
            checkuserUrl = LinkingPreferencesUtil.single().getAuth_config().getCheck_token_url() + LinkingSDK.getInstance().getGameId() + "/user/check_token";
        }


        // The interval is in seconds: default 30, and a server value is used only above 10, so "5"
        // keeps 30 and "60" gives 60.
        int playTime = 30;
        if (LinkingPreferencesUtil.single().getAuth_config() != null) {
            int webSetTime = StringUtils.toInt(LinkingPreferencesUtil.single().getAuth_config().getCheck_time());
            if (webSetTime > 10) {
                playTime = webSetTime;
            }
        }
        // With no logged-in account nothing is scheduled, and the timer fields stay null after the
        // cancel above.
        if (AccountManager.loginAccount() != null) {
            timer = new Timer();
            int finalPlayTime = playTime;
            String finalCheckuserUrl = checkuserUrl;
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The account is read again on every tick, so a logout between ticks stops the
                    // posts without cancelling the timer.
                    User mLoginObject = AccountManager.loginAccount();
                    if (mLoginObject != null) {
                        JSONObject callPara = new JSONObject();
                        try {
                            // The interval in seconds is sent as the "time" value, and the JSON is
                            // signed before posting with the user's token.
                            callPara.put("time",String.valueOf(finalPlayTime));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String params = JsonUtils.getSignJson(callPara).toString();
                        if (!isBackground()) {
                            HttpUtils.post_body(finalCheckuserUrl, mLoginObject.getToken(), params, new HttpUtils.StringCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    if (StringUtils.isNoEmpty(result)) {
                                        try {
                                            AddictionInfo mAddictionInfo = new Gson().fromJson(result, AddictionInfo.class);
                                            if (mAddictionInfo == null) {
                                                return;
                                            }
                                            // The red-dot flag is stored and pushed to the
                                            // floating button whenever data is present, whether or
                                            // not the response reports success.
                                            if (mAddictionInfo.getData() != null) {
                                                LinkingPreferencesUtil.single().setHasInfo(mAddictionInfo.getData().isQuestion_red_dot());
                                                if (m_dragBtn != null) {
                                                    m_dragBtn.setDotShow(mAddictionInfo.getData().isQuestion_red_dot());
                                                }
                                            }
                                            if (!mAddictionInfo.isSuccess()) {
                                                // Code "2101" logs out, which posts the deauth that
                                                // cancels this timer, then waits 200 ms before
                                                // showing the re-login dialog whose button calls
                                                // login. Other failure codes go to AddictionManager.
                                                if (StringUtils.isEquals(mAddictionInfo.getCode(), "2101")) {
                                                    LinkingSDK.getInstance().logout();
                                                    SystemClock.sleep(200);
                                                    RestartLoginDialog.getInstance(LinkingSDK.getInstance().mCurrActivity).show();
                                                    RestartLoginDialog.getInstance(LinkingSDK.getInstance().mCurrActivity).setButtonListener(v -> {
                                                        LinkingSDK.getInstance().login();
                                                    });
                                                    ToastUtils.showLongToast("登录失效或账号在其它设备登录");
                                                } else {
                                                    AddictionManager.getInstance().addiction(mAddictionInfo.getCode(), mAddictionInfo.getDesc(), "");
                                                }
                                            } else {
                                                if (mAddictionInfo.getData() != null && !mAddictionInfo.getData().isOk()) {

                                                    // The dialog applies only to users with a real name
                                                    // and a parsed age below 18 that is not -1. Limit
                                                    // and time are seconds divided down to whole
                                                    // minutes: limit 5400 gives 90 and time 3620 gives
                                                    // 60.
                                                    if (StringUtils.toInt(mLoginObject.getAge()) < 18 && StringUtils.isNoEmpty(mLoginObject.getReal_name()) && (StringUtils.toInt(mLoginObject.getAge()) != -1)) {
                                                        int limitTime = mAddictionInfo.getData().getLimit() / 60;
                                                        int todayTime = (mAddictionInfo.getData().getTime()) / 60;
                                                        // The prompt appears only when the rounded-down
                                                        // total is exactly 60 minutes, so it fires only
                                                        // while today's time is in the 3600 to 3659 second
                                                        // range. The record key is the "yyyy-MM-dd" day plus
                                                        // the user id, so once "1" is saved the dialog stays
                                                        // silent for that user for the rest of that day.
                                                        if (todayTime == 60) {

                                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                                                            df.format(new Date());// new Date()为获取当前系统时间
                                                            String today_record = SPUtil.getInstance().getValue(df.format(new Date()) + mLoginObject.getId());
                                                            if (StringUtils.isEmpty(today_record)) {
                                                                df.format(new Date());// new Date()为获取当前系统时间
                                                                SPUtil.getInstance().save(df.format(new Date()) + mLoginObject.getId(), "1");
                                                                // The click callback is empty, so the dialog only
                                                                // informs; the record saved just before keeps it
                                                                // from showing again that day.
                                                                AddictionManager.getInstance().showDialog(new CommonCallback() {
                                                                    @Override
                                                                    public void callback(int clickType) {

                                                                    }
                                                                }, "根据实名验证信息，您是未成年人，按照有关规定，您今日只能使用" + limitTime + "分钟游戏时间," + "目前在线" + todayTime + "分钟。" + "为了您的身体健康，请控制游戏时间。", "");
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFail(int i, Exception e, String s) {
                                }
                            });
                        }
                    }

                }
            };

            // Seconds to milliseconds; the same value is the first delay and the period, so 60
            // gives a first check after 60000 ms and then every 60000 ms.
            int finalPlayTimeSM = playTime * 1000;
            timer.schedule(mTimerTask, finalPlayTimeSM, finalPlayTimeSM);
        }
    }

    /**
     * 取消定时任务
     */
    public void cancelTimerTaskSSO() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
    }

    /**
     * Needs a current activity and a non-empty APK URL, or no dialog appears.
     */
    protected void showUpdate(SettingInfo.UpdateGame updateGame) {

        if (LinkingSDK.getInstance().mCurrActivity == null) {
            return;
        }
        if (updateGame != null && StringUtils.isNoEmpty(updateGame.getApkUrl())) {
            //弹框形式 下载更新
            VersionUpdateDialog myDialog = new VersionUpdateDialog(LinkingSDK.getInstance().mCurrActivity);
            myDialog.setCancelable(false);//不能用返回键或触摸使之消失
            myDialog.setContentGravity(Gravity.LEFT);
            myDialog.setContent(updateGame.getUpdateMsg());

            UpdateUtil updateUtl = new UpdateUtil(LinkingSDK.getInstance().mCurrActivity);
            // A cancelable update gets a cancel button. A forced one closes every dialog tracked
            // by DialogStackManager and marks UpdateUtil as mandatory.
            if (updateGame.isCancelFlag()) {
                myDialog.setCancel(true);
            } else {
                myDialog.setCancel(false);
                DialogStackManager.getInstance().finishAllDialog();
            }
            if (updateUtl != null) {
                updateUtl.setMust(!updateGame.isCancelFlag());
            }
            myDialog.setPositiveButton("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateUtl != null) {
                        updateUtl.showChoiceDownLoadDialog(updateGame.getApkUrl());

                        //升级进度
                        updateUtl.setProgressListener(new ProgressListener() {
                            @Override
                            public void onProgressView(int finish, int progress) {
                                // The finish value -1 means download done, which dismisses the
                                // dialog. -2 means failure: a toast is shown and the dialog stays
                                // for another try. Any other value updates the progress number.
                                if (finish == -1) {
                                    ToastUtils.showLongToast("下载完成");
                                    myDialog.dismiss();
                                } else if (finish == -2) {
                                    ToastUtils.showLongToast("下载失败");
                                } else {
                                    myDialog.setProgressNumber(progress);
                                }
                            }
                        });
                    }
                }
            });
            myDialog.show();
        }
    }

    /**
     * Accessor the token timer reads before each post; while it returns true the check posts
     * nothing.
     */
    public boolean isBackground() {
        return isBackground;
    }
}
