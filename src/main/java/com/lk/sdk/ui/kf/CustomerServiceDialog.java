/*
 * Shows a customer-service menu dialog. Each time it opens, it sizes its window to the screen
 * orientation, fetches the problem-type list and the stored contact number, and shows or hides its
 * red dot from a stored flag. Its buttons open SubmitProblemDialog with the fetched
 * ServiceProblemInfo, open ProblemRecordDialog, or copy the contact number and launch a chat URL.
 * show registers the dialog with RedDotObserverUtil and dismiss removes it, so update calls arrive
 * only while it is on screen. problemInfo and wechatNum are filled asynchronously, so a click
 * before the request returns uses the previous values, or null.
 */
package com.lk.sdk.ui.kf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.common.callback.RedDotObserver;
import com.lk.common.model.ServiceProblemInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ui.BaseDialog;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.RedDotObserverUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CustomerServiceDialog extends BaseDialog implements View.OnClickListener, RedDotObserver {

    private ImageView cancel_TV;
    private Activity   activity;
    private TextView ivSubmitProblem, ivSubmitProblemRecever;
    private LinearLayout copyBtn;
    /**
     * Read from preferences only inside the problemList success callback, so it is null until a
     * request has succeeded.
     */
    private String     wechatNum;
    /**
     * Passed as is to SubmitProblemDialog; set only on a successful problemList response.
     */
    private ServiceProblemInfo problemInfo;
    private IWXAPI api;
    private  View view_red_dot;

    /**
     * Views are inflated here rather than in onCreate, so every click target and the red-dot view
     * exist as soon as the dialog is constructed. Back closes the dialog; tapping outside does
     * not.
     */
    public CustomerServiceDialog(@NonNull Activity context) {
        super(context, R.style.lk_common_dialog_style);
        activity = context;

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lk_dialog_customer_service_open, null, false);
        cancel_TV = view.findViewById(R.id.tv_id_card_info_tips_cancel_gm);
        ivSubmitProblem = view.findViewById(R.id.iv_submit_problem);
        ivSubmitProblemRecever = view.findViewById(R.id.iv_problem_recover);
        copyBtn = view.findViewById(R.id.ll_copy_num_btn);
        view_red_dot=view.findViewById(R.id.view_red_dot);

        cancel_TV.setOnClickListener(this);
        ivSubmitProblem.setOnClickListener(this);
        ivSubmitProblemRecever.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        setContentView(view);

        api = WXAPIFactory.createWXAPI(activity, LinkingSDK.getInstance().wxAppId, false);

    }

    @Override
    public void onClick(View v) {
        // Ids are compared with the ids of the inflated fields, so a click matches only when the
        // view actually carries that id.
        if (v.getId() == cancel_TV.getId()) {
            dismiss();
        } else if (v.getId() == ivSubmitProblem.getId()) {
            // problemInfo stays null until problemList succeeds. In that case SubmitProblemDialog
            // shows an empty list and never refreshes it.
            SubmitProblemDialog mSubmitProblemDialog = new SubmitProblemDialog(activity, problemInfo);
            mSubmitProblemDialog.show();
        } else if (v.getId() == ivSubmitProblemRecever.getId()) {
            ProblemRecordDialog mProblemRecordDialog = new ProblemRecordDialog(activity);
            mProblemRecordDialog.show();
        } else if (v.getId() == copyBtn.getId()) {
            try {
                // The copy runs before the launch, so the number is already on the clipboard when
                // startActivity throws because no app handles the scheme and the toast is shown.
                LinkingSDK.getInstance().clipBoard(wechatNum);
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + wechatNum;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                ToastUtils.showLongToast("请检查是否安装QQ！");
            }
        }
    }

    @Override
    public void show() {
        // Width is a fraction of the screen width and is applied before super.show. For example, a
        // 1080 px portrait screen gives (int)(1080 * 0.9) = 972, and a 1920 px landscape screen
        // gives (int)(1920 * 0.65) = 1248. Any other orientation value keeps the width from the
        // dialog style.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            Configuration mConfiguration = getContext().getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);
            }
            getWindow().setAttributes(params);
        }
        super.show();
        // Each show registers the dialog again, and dismiss removes it, which keeps the pair
        // balanced over repeated open and close cycles.
        RedDotObserverUtil.getInstance().registerObserver(this);
        // Called on every show, so reopening the dialog fetches the problem list again.
        initData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        RedDotObserverUtil.getInstance().removeObserver(this);
    }

    private void initData() {
        showLoading();
        // The loading overlay is hidden on both success and failure. Only a success updates
        // problemInfo and wechatNum.
        DataService.problemList(new HttpRequestCallback<ServiceProblemInfo>() {
            @Override
            public void onSuccess(ServiceProblemInfo info) {
                problemInfo = info;
                wechatNum = LinkingPreferencesUtil.single().getWxNum();
                dismissLoading();
            }

            @Override
            public void onFail(String msg) {
                dismissLoading();
            }
        });

        // Sets the initial dot state synchronously from the stored flag, without waiting for the
        // request. Later changes arrive through update.
        if(!LinkingPreferencesUtil.single().isHasInfo()){
            view_red_dot.setVisibility(View.GONE);
        }else {
            view_red_dot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(int flag) {
        if(view_red_dot!=null){
           view_red_dot.setVisibility((flag==1)?View.VISIBLE:View.GONE);
        }
    }
}
