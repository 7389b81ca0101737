/*
 * Shows the signed-in user's account panel: ID with a copy action, bind and real-name status, an
 * avatar, and buttons that log out or open the order, customer-service, bind and avatar-change
 * dialogs. onCreate registers a broadcast receiver and builds the views from
 * AccountManager.loginAccount(). The receiver later updates those same views on the UI thread when
 * a "com.lk.user_center_update" broadcast carries type 1, 2 or 3. The avatar comes from matching
 * the user's head icon number against an image list kept as JSON under "head_img_json", fetched
 * from DataService.headList when that entry is empty. show() sizes the window by orientation and
 * registers the red-dot observer, and dismiss() removes both registrations.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.callback.RedDotObserver;
import com.lk.common.model.HeadImgInfo;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ui.kf.CustomerServiceDialog;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.RedDotObserverUtil;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;

/**
 * Implements RedDotObserver so RedDotObserverUtil can switch the red dot through update() while
 * the dialog is registered between show() and dismiss().
 */
public class UserCenterDialog extends BaseDialog implements RedDotObserver {
    private Activity mActivity;
    private CommonCallback mCommonCallback;
    private TextView realNameModeTv;
    private TextView topRealOK;
    private TextView customerServerTv;
    private TextView myOrderTv;
    /**
     * Null means no receiver is registered; show() checks this to decide whether to register
     * again, and dismiss() sets it back to null after unregistering.
     */
    private UpdateReceiver mUpdateReceiver;
    private Dialog mSelectLinkDialog;
    private View view_red_dot;
    private ImageView ivCopyId,ivHead;
    ImageView ivChangeHead;

    public UserCenterDialog(Activity activity, CommonCallback commonCallback) {
        super(activity, R.style.lk_common_dialog_style);
        // The Activity is kept as the context for Glide, drawables and strings, and as the owner
        // the broadcast receiver is registered on and unregistered from.
        mActivity = activity;
        mCommonCallback = commonCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the views are built, so a broadcast can arrive while
        // the view fields are still null; the type 1 and 2 handlers check for that.
        registerBroadcastReceiver();
        initViews();
    }

    private void initViews() {
        // Touching outside does not close the panel, but the back key does; cancelling goes
        // through dismiss(), so the observer and receiver are removed either way.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        View userCenterView = getLayoutInflater().inflate(R.layout.activity_com_linking_dialog_accountsetting, null);
        setContentView(userCenterView);

        //游戏id展示(玩家ID)
        TextView playerId = (TextView) userCenterView.findViewById(R.id.com_fireflygame_accountsetting_id);
        ImageView ivChangeAccount = (ImageView) userCenterView.findViewById(R.id.iv_change_account_lk);
        ImageView ivClose = (ImageView) userCenterView.findViewById(R.id.iv_common_close_lk);
        realNameModeTv = (TextView) userCenterView.findViewById(R.id.tv_real_name_mode);
        topRealOK = (TextView) userCenterView.findViewById(R.id.tv_real_name_ok);
        customerServerTv = (TextView) userCenterView.findViewById(R.id.tv_lk_service_mode);
        view_red_dot = userCenterView.findViewById(R.id.view_red_dot);
        ivCopyId = (ImageView) userCenterView.findViewById(R.id.tv_copy_id);
        myOrderTv = userCenterView.findViewById(R.id.tv_my_order_mode);
        ivHead= userCenterView.findViewById(R.id.lk_user_iv_head);
        ivChangeHead= userCenterView.findViewById(R.id.iv_change_head_lk);

        ivChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out also closes the panel, and that dismiss() removes the observer and
                // receiver.
                LinkingSDK.getInstance().logout();
                UserCenterDialog.this.dismiss();
            }
        });
        customerServerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceDialog mCustomerServiceDialog=new CustomerServiceDialog(mActivity);
                mCustomerServiceDialog.show();
            }
        });
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeHeadDialog mChangeHeadDialog=new ChangeHeadDialog(mActivity);
                mChangeHeadDialog.show();
            }
        });
        ivCopyId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User userLogin=AccountManager.loginAccount();
                // The toast appears only when a user is signed in and clipBoard reports success;
                // otherwise the click has no visible effect.
                if(userLogin!=null&& LinkingSDK.getInstance().clipBoard(userLogin.getId())){
                    ToastUtils.showShortToast("复制用户ID成功！");
                }
            }
        });
        ivClose.setOnClickListener(v -> dismiss());

        // A config flag can hide the switch-account button; its click handler is still attached
        // but cannot be reached.
        if (ConfigManager.getInstance().hideChangeAccount()) {
            ivChangeAccount.setVisibility(View.GONE);
        }
        User currentUser = AccountManager.loginAccount();
        if (currentUser != null) {
            String uidStr = mActivity.getString(R.string.lk_user_center_user_id);
            // The label resource is joined straight onto the ID with concat, so any separator has
            // to be part of the string resource.
            playerId.setText(uidStr.concat(currentUser.getId()));
            // A bound user gets the check icon with 5 dp padding. The text shows the phone if set,
            // otherwise the WeChat nickname when the login type is "WeChat" and a nickname exists.
            // If neither applies, the icon shows next to the layout's default text.
            if (currentUser.isBind()) {
                Drawable man_icon = ContextCompat.getDrawable(mActivity, R.drawable.lk_ic_real_name_ok);
                // setCompoundDrawables draws using the drawable's own bounds, so without setBounds
                // the icon would have zero size.
                man_icon.setBounds(0, 0, man_icon.getMinimumWidth(), man_icon.getMinimumHeight());
                topRealOK.setCompoundDrawablePadding(ScreenUtils.getInstance().dip2px(5));
                topRealOK.setCompoundDrawables(man_icon, null, null, null);
                if (StringUtils.isNoEmpty(currentUser.getPhone())) {
                    topRealOK.setText("已绑定 " + currentUser.getPhone());
                    topRealOK.setTextColor(Color.parseColor("#25DFA4"));
                }else if(StringUtils.isEquals("WeChat",currentUser.getLogin_type())&&StringUtils.isNoEmpty(currentUser.getNick_name())){
                    topRealOK.setText("已绑定 " + currentUser.getNick_name() + "(微信)");
                    topRealOK.setTextColor(Color.parseColor("#25DFA4"));
                }
            } else {
                topRealOK.setText("未绑定 ");
                topRealOK.setTextColor(Color.parseColor("#E2E2E2"));
                topRealOK.setCompoundDrawables(null, null, null, null);
            }
            // Real-name status depends only on whether the real name is non-empty; a type 1
            // broadcast later replaces this text.
            if (StringUtils.isNoEmpty(currentUser.getReal_name())) {
                realNameModeTv.setText("已实名");
            } else {
                realNameModeTv.setText("实名认证");
            }
        } else {
            // With no user, only the ID label changes; the bind and real-name views keep their
            // layout defaults.
            playerId.setText(mActivity.getString(R.string.not_logged_in));
        }
        realNameModeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LinkingSDK.getInstance().toRealName(false);
            }
        });
        myOrderTv.setOnClickListener(v -> {
            MyOrderDialog myOrderDialog=new MyOrderDialog(mActivity);
            myOrderDialog.show();
        });
        User user= AccountManager.loginAccount();
        // The bind shortcut on the avatar is hidden for bound users, and a type 2 broadcast hides
        // it once the user binds.
        if (user!=null&&user.isBind()) {
            ivChangeHead.setVisibility(View.GONE);
        }
        ivChangeHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               // The user is read again at click time because the bind state may have changed
               // since the panel was built; unbound users get a BindDialog with an empty callback,
               // and anyone else gets a toast.
               User user= AccountManager.loginAccount();
               if(user!=null&&!user.isBind()){
                   BindDialog mbd=new BindDialog(mActivity, null, new CommonCallback() {
                       @Override
                       public void callback(int type) {
                       }
                   });
                   mbd.show();
               }else{
                   ToastUtils.showLongToast("已绑定");
               }
            }
        });
        // The cached list is used when present. Otherwise the list is fetched, and the fetched
        // JSON goes to setHeadView with the user captured when the panel was built. On failure the
        // layout's default image stays.
        String headJson=SPUtil.getInstance().getValue("head_img_json");
        if(StringUtils.isEmpty(headJson)){
            DataService.headList(new HttpRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    setHeadView(result,ivHead,currentUser);
                }

                @Override
                public void onFail(String msg) {

                }
            });
        }else{
            setHeadView(headJson,ivHead,currentUser);
        }
    }

    /**
     * Parses the JSON into HeadImgInfo and loads with Glide the URL of each entry whose numeric id
     * equals the user's head_icon after StringUtils.toInt. For example, head_icon "3" with entries
     * 1, 3 and 5 loads only the URL of entry 3. A null user, empty JSON or empty list leaves the
     * image unchanged.
     */
    private void setHeadView(String strJson,ImageView iv,User user){
        if(user!=null&&StringUtils.isNoEmpty(strJson)){
            HeadImgInfo mHeadImgInfo=new Gson().fromJson(strJson,HeadImgInfo.class);
            if(mHeadImgInfo!=null&&mHeadImgInfo.getData()!=null&&mHeadImgInfo.getData().size()>0){
                for(HeadImgInfo.DataBean mDataBean:mHeadImgInfo.getData()){
                    // The if has no braces, so it guards only the Glide call below it.
                    if(mDataBean.getId()== StringUtils.toInt(user.getHead_icon()))
                    Glide.with(mActivity).load(mDataBean.getUrl()).into(iv);
                }
            }
        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach UpdateReceiver; registration exceptions are
        // printed and not rethrown.
        filter.addAction("com.lk.user_center_update");
        try {
            mUpdateReceiver = new UpdateReceiver();
            if (mActivity != null) {
                mActivity.registerReceiver(mUpdateReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(int flag) {
        if (view_red_dot != null)
            view_red_dot.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
    }

    public void dismissLinkDialog() {
        if (mSelectLinkDialog != null && mSelectLinkDialog.isShowing()) {
            mSelectLinkDialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The observer and the receiver are removed on every dismiss, pairing with their
        // registration in show(), so a closed dialog stops receiving updates.
        super.dismiss();
        dismissLinkDialog();
        RedDotObserverUtil.getInstance().removeObserver(this);
        if (mUpdateReceiver != null) {
            try {
                // An exception from unregistering is only printed, and the field is cleared
                // regardless, so the next show() registers a fresh receiver.
                mActivity.unregisterReceiver(mUpdateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mUpdateReceiver = null;
        }
    }

    @Override
    public void show() {
        // The width is a fraction of the ScreenUtils width: 65% in landscape and 90% in portrait.
        // For example, 1920 px in landscape gives 1248. Any other orientation keeps the width
        // already set in the window attributes.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            Configuration mConfiguration = getContext().getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);
            }
            getWindow().setAttributes(params);
        }
        super.show();
        // super.show() runs onCreate on the first show, so view_red_dot is assigned before it is
        // used below. The dot is then set from the stored flag so it is right even before any
        // observer callback arrives. A later show registers the receiver again.
        RedDotObserverUtil.getInstance().registerObserver(this);
        if (mUpdateReceiver == null) {
            registerBroadcastReceiver();
        }
        if (LinkingPreferencesUtil.single().isHasInfo()) {
            view_red_dot.setVisibility(View.VISIBLE);
        } else {
            view_red_dot.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the int "type" extra. Type 1 marks real-name as done, type 2 shows the bound state,
     * and type 3 reloads the avatar. Other values do nothing. Each change is posted with
     * runOnUiThread because views may only be touched on the main thread.
     */
    class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents without the extra are ignored, so the default 0 from
            // getIntExtra is never acted on.
            if (intent == null || !intent.hasExtra("type")) {
                return;
            }
            if (mActivity == null) {
                return;
            }
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 1:
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (realNameModeTv != null) {
                                    realNameModeTv.setText("已实名认证");
                                }
                            }
                        });
                    }
                    break;
                case 2:
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ivChangeHead != null && topRealOK != null) {
                                    // Redraws the bound display the same way initViews does, with
                                    // the user read now, so a phone or WeChat nickname added by
                                    // binding is shown.
                                    User currentUser = AccountManager.loginAccount();
                                    ivChangeHead.setVisibility(View.GONE);
                                    Drawable man_icon = ContextCompat.getDrawable(mActivity, R.drawable.lk_ic_real_name_ok);
                                    man_icon.setBounds(0, 0, man_icon.getMinimumWidth(), man_icon.getMinimumHeight());
                                    topRealOK.setCompoundDrawablePadding(ScreenUtils.getInstance().dip2px(5));
                                    topRealOK.setCompoundDrawables(man_icon, null, null, null);
                                    if (StringUtils.isNoEmpty(currentUser.getPhone())) {
                                        topRealOK.setText("已绑定 " + currentUser.getPhone());
                                        topRealOK.setTextColor(Color.parseColor("#25DFA4"));
                                    }else if(StringUtils.isEquals("WeChat",currentUser.getLogin_type())&&StringUtils.isNoEmpty(currentUser.getNick_name())){
                                        topRealOK.setText("已绑定 " + currentUser.getNick_name() + "(微信)");
                                        topRealOK.setTextColor(Color.parseColor("#25DFA4"));
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 3:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rereads the cached list and the current user so that a changed
                            // head_icon is picked up; the list is not fetched again here, so an
                            // empty cache leaves the image as it is.
                            String headJson=SPUtil.getInstance().getValue("head_img_json");
                            setHeadView(headJson,ivHead,AccountManager.loginAccount());
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }
}
