/*
 * Shows a payment method as one row with an icon and a label, filled from the lk_pay_item layout.
 * setData chooses the icon and label from a short type key.
 */
package com.lk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linking.android.sdk.R;

public class PayItemView extends LinearLayout {
    private static final String TAG = PayItemView.class.getSimpleName();
    private Context mContext;
    private ImageView mIvPayPic;
    private TextView mTvPayName;

    public PayItemView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public PayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * Called by both constructors; inflating into this attaches the layout as children of the row.
     */
    protected void initViews(){
        View contentView = inflate(mContext, R.layout.lk_pay_item, this);
        mIvPayPic = contentView.findViewById(R.id.gm_paytype_image);
        mTvPayName = contentView.findViewById(R.id.gm_paytype_name);
    }
    /**
     * Keys are matched case-sensitively, so an unknown key leaves the row unchanged, and a null
     * key throws NullPointerException from the switch. All five cases set the same icon resource
     * and differ only in the label text.
     */
    public void setData(String payType){
        switch (payType) {
            case "mycard":
                mIvPayPic.setImageResource(R.drawable.lk_ic_login_wx);
                mTvPayName.setText("MyCard Pay ");
                break;
            case "codapay":
                mIvPayPic.setImageResource(R.drawable.lk_ic_login_wx);
                mTvPayName.setText("CodaPay ");
                break;
            case "molpay":
                mIvPayPic.setImageResource(R.drawable.lk_ic_login_wx);
                mTvPayName.setText("RazerPay ");
                break;
            case "paypal":
                mIvPayPic.setImageResource(R.drawable.lk_ic_login_wx);
                mTvPayName.setText("PayPal");
                break;
            case "google":
                mIvPayPic.setImageResource(R.drawable.lk_ic_login_wx);
                mTvPayName.setText("Google ");
                break;

        }
    }

}
