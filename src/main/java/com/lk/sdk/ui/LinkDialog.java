/*
 * Dialog that shows the account-setting layout, inflated in the constructor. It has no listeners
 * of its own. The back key closes it but touches outside do not.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.view.View;

import com.linking.android.sdk.R;

//设置管理页面
public class LinkDialog extends BaseDialog  {
    private Activity mActivity;
    private View userCenterView;

    public LinkDialog(Activity activity) {
        super(activity, R.style.lk_common_dialog_style);
        mActivity = activity;
        initViews();
    }

    private void initViews(){
        setCanceledOnTouchOutside(false);//触摸屏幕不关闭
        setCancelable(true);
        userCenterView = getLayoutInflater().inflate(R.layout.activity_com_linking_dialog_accountsetting, null);
        setContentView(userCenterView);

    }

}
