/*
 * Shows one question record full screen: its type, text, creation time and reply, taken from the
 * DataBean passed in. It also shows the logged-in user's avatar, fetched through
 * DataService.headList. The layout is built in onCreate, so the views exist only after the first
 * show. The avatar request is sent each time initView runs; if it fails, the image from the layout
 * stays.
 */
package com.lk.sdk.ui.kf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.model.HeadImgInfo;
import com.lk.common.model.ProblemRecordInfo;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ui.BaseDialog;
import com.lk.sdk.ut.StringUtils;

public class ProblemRecordDetailDialog extends BaseDialog implements View.OnClickListener {

    private Activity         mContext;
    private ImageView        iv_common_close_lk;
    private ProblemRecordInfo.DataBean bean;

    /**
     * bean may be null; the text views then keep their layout defaults.
     */
    public ProblemRecordDetailDialog(Activity context, ProblemRecordInfo.DataBean bean) {
        super(context, R.style.lk_sdk_full_screen_dialog);
        mContext = context;
        this.bean=bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before super.onCreate and before initView
        // attaches the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        View orderView = getLayoutInflater().inflate(R.layout.lk_problem_list_record_detail_view, null);
        setContentView(orderView);

        ImageView imageView = findViewById(R.id.lk_sdk_imageView);
        iv_common_close_lk = orderView.findViewById(R.id.iv_common_close_lk);
        ImageView iv_head_user = orderView.findViewById(R.id.iv_head_user);
        TextView tv_problem_title_text = orderView.findViewById(R.id.tv_problem_title_text);
        TextView tv_user_problem = orderView.findViewById(R.id.tv_user_problem);
        TextView tv_user_time = orderView.findViewById(R.id.tv_user_time);
        TextView tv_kf_response = orderView.findViewById(R.id.tv_kf_response);
        iv_common_close_lk.setOnClickListener(this);
        // Only the title has a prefix added; the other fields are shown exactly as the bean
        // returns them.
        if(bean != null){
            tv_problem_title_text.setText("问题类型："+bean.getQuestion_type());
            tv_user_problem.setText(bean.getQuestion());
            tv_user_time.setText(bean.getCreate_time());
            tv_kf_response.setText(bean.getReply_content());
        }
        // The JSON string is handed unparsed to setHeadView, and the avatar view is captured here
        // as a local. onFail does nothing.
        DataService.headList(new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String json) {
                setHeadView(json,iv_head_user);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Parses the avatar list and loads every entry whose id equals the user's head_icon, read as
     * an int, into iv. No login, empty json, or a missing or empty list, leaves iv untouched. If several
     * entries match, each load targets the same view, and Glide cancels the earlier request, so
     * the last match shows.
     */
    private void setHeadView(String strJson,ImageView iv){
        User user = AccountManager.loginAccount();
        if(user != null && StringUtils.isNoEmpty(strJson)){
            HeadImgInfo mHeadImgInfo = new Gson().fromJson(strJson,HeadImgInfo.class);
            if(mHeadImgInfo == null || mHeadImgInfo.getData() == null || mHeadImgInfo.getData().size() <= 0) {
                return;
            }
            for (HeadImgInfo.DataBean mDataBean : mHeadImgInfo.getData()){
                if(mDataBean.getId() == StringUtils.toInt(user.getHead_icon())){
                    // The Glide request is scoped to LinkingSDK's current activity rather than to
                    // this dialog.
                    Glide.with(LinkingSDK.getInstance().mCurrActivity).load(mDataBean.getUrl()).into(iv);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button has an action; the other branch does nothing.
        int viewId = view.getId();
        if (viewId == R.id.iv_common_close_lk) {
            dismiss();

        } else if (viewId == R.id.tv_order_time_chose) {

        }
    }

    @Override
    public void show() {
        super.show();
        initData();
    }

    private void initData() {
    }
}
