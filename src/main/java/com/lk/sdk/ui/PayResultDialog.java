/*
 * Shows the outcome of a payment in a small dialog on the SDK's current activity. Type 1 shows the
 * success image with the order number, and any other type shows a fixed failure message. The close
 * button dismisses it, and show() sizes it by orientation the same way PayDialog does.
 */
package com.lk.sdk.ui;

import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ut.ScreenUtils;

public class PayResultDialog extends BaseDialog {
    private View mView;
    private String priceStr, orderId;
    int type = 0;

    public PayResultDialog(int type, String priceStr, String orderId) {
        // The dialog is built on LinkingSDK's current activity rather than a passed context, so
        // that activity must be set before a result is shown.
        super(LinkingSDK.getInstance().mCurrActivity, R.style.lk_common_dialog_style);
        this.orderId = orderId;
        this.type = type;
        this.priceStr = priceStr;
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        mView = getLayoutInflater().inflate(R.layout.lk_dialog_pay_result, null);
        setContentView(mView);
        ImageButton btnCancel = (ImageButton) mView.findViewById(R.id.jz_btn_cancel_pay_dialog);
        ImageView ivPayResult = (ImageView) mView.findViewById(R.id.iv_pay_result_img);
        TextView tvPayResult = (TextView) mView.findViewById(R.id.tv_pay_result_text);
        btnCancel.setOnClickListener(v -> dismiss());
        // Only 1 counts as success; PayDialog passes 0 for both failure and cancel, so both show
        // the failure screen.
        if (type == 1) {
            ivPayResult.setBackgroundResource(R.drawable.lk_img_pay_result_ok);
            tvPayResult.setText("订单号：" + orderId);
        } else {
            ivPayResult.setBackgroundResource(R.drawable.lk_img_pay_result_no);
            tvPayResult.setText(" 您的付费没有成功。");
        }

    }


    @Override
    public void show() {
        // The width is set before super.show(): 65% of the screen width in landscape and 90% in
        // portrait, e.g. 1080 pixels in portrait gives 972.
        if (getWindow() != null) {
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            Configuration mConfiguration = getContext().getResources().getConfiguration(); //获取设置的配置信息
            int orientation = mConfiguration.orientation; //获取屏幕方向
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);  //宽度设置
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);  //宽度设置
            }
            getWindow().setAttributes(p);
        }
        super.show();
    }


}
