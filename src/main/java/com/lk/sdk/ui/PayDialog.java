/*
 * Takes a purchase described by a string map, shows its name, price and game order id, and lets
 * the user pay with Alipay or WeChat. Choosing a method calls startPay, which signs the purchase
 * fields and posts them to the pay/create endpoint with the logged-in user's token. For Alipay,
 * the returned order body is paid on a worker thread and the status is passed back on the UI
 * thread to setResult. For WeChat, the returned fields become a PayReq sent to the WeChat app.
 * setResult reports the outcome to the SDK callback and replaces this dialog with a
 * PayResultDialog.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.callback.OnMultiClickListener;
import com.lk.common.enumtype.BillType;
import com.lk.common.model.AliPayInfo;
import com.lk.common.model.AlipayPayResult;
import com.lk.common.model.Billing;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.common.model.WXPayInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.UIManager;
import com.lk.sdk.net.HttpUtils;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

public class PayDialog extends BaseDialog {
    private RelativeLayout rl_discount_layout;

    private TextView tv_pay_product_order_num, tv_pay_product_discount_price, tv_pay_product_original_price;
    private LinearLayout ll_choose_pay_type_text, ll_choose_pay_type_logo;
    /**
     * Purchase fields read by key: productPrice, productId, productName, orderId, serverId, roleId
     * and notifyUrl; productPrice must parse as a decimal or startPay gives up.
     */
    private Map<String, String> mPurchase;
    private String orderNum;
    private LoginDialog loginDialog;
    private View mView;
    private int orderId = 0;
    private Activity mActivity;
    /**
     * Server-side order number from the pay/create response; the Alipay path sets it on a worker
     * thread before the UI-thread setResult reads it.
     */
    String myOrderNum;//有可能为空
    /**
     * WeChat API handle built with the configured Android app id; startPay recreates it if it is
     * null.
     */
    IWXAPI api;

    public PayDialog(Activity activity, Map<String, String> payInfo) {
        super(activity, R.style.lk_common_dialog_style);
        mActivity = activity;
        mPurchase = payInfo;
        // The WeChat config is read here for every dialog, before the user has chosen a method.
        api = WXAPIFactory.createWXAPI(mActivity,
                LinkingPreferencesUtil.single().getWxConfigBean().getApp_id_android(), false);
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(false);
        // Back presses and outside taps cannot close the dialog, so the cancel button is the
        // user's way out before paying, and it is the path that reports the cancel.
        setCancelable(false);
        mView = getLayoutInflater().inflate(R.layout.lk_dialog_pay, null);
        setContentView(mView);
        ImageButton btn_cancel_pay_dialog = (ImageButton) mView.findViewById(R.id.jz_btn_cancel_pay_dialog);
        ImageButton btn_pay_type_zfb = (ImageButton) mView.findViewById(R.id.jz_btn_pay_type_zfb);
        ImageButton btn_pay_type_wx = (ImageButton) mView.findViewById(R.id.jz_btn_pay_type_wx);

        tv_pay_product_order_num = (TextView) mView.findViewById(R.id.jz_tv_pay_product_order_num);
        tv_pay_product_discount_price = (TextView) mView.findViewById(R.id.jz_tv_pay_product_discount_price);
        tv_pay_product_original_price = (TextView) mView.findViewById(R.id.jz_tv_pay_product_original_price);
        TextView tv_pay_product_name = (TextView) mView.findViewById(R.id.jz_tv_pay_product_name);
        rl_discount_layout = (RelativeLayout) mView.findViewById(R.id.jz_rl_discount_layout);
        ll_choose_pay_type_text = (LinearLayout) mView.findViewById(R.id.jz_ll_choose_pay_type_text);
        ll_choose_pay_type_logo = (LinearLayout) mView.findViewById(R.id.jz_ll_choose_pay_type_logo);
        // The stored value is checked with StringUtils.isContains for "alipay" and "wechat", and
        // each button whose word is absent is hidden. When the stored value is empty, both buttons
        // stay.
        String payTypes = LinkingPreferencesUtil.single().payType();
        if (StringUtils.isNoEmpty(payTypes)) {
            if (!StringUtils.isContains(payTypes, "alipay")) {
                btn_pay_type_zfb.setVisibility(View.GONE);
            }
            if (!StringUtils.isContains(payTypes, "wechat")) {
                btn_pay_type_wx.setVisibility(View.GONE);
            }
        }
        String productPrice = mPurchase.get("productPrice");
        // This local shadows the orderId field; the value shown is the game's order id from the
        // purchase map.
        String orderId = mPurchase.get("orderId");
        String productName = mPurchase.get("productName");
        tv_pay_product_name.setText(productName);
        if (StringUtils.isNoEmpty(productPrice)) {
            // An absent or empty price leaves the original-price text as the layout defines it.
            tv_pay_product_original_price.setText("￥".concat(productPrice));
        }
        if (StringUtils.isNoEmpty(orderId)) {
            tv_pay_product_order_num.setText(orderId);
        }
        btn_cancel_pay_dialog.setOnClickListener(v -> {
            // Cancel reports RES_RESULT_CANCELED with no billing before closing; nothing is
            // reported when no callback is registered.
            if (LinkingSDK.getInstance().getLinkingCallback() != null)
                LinkingSDK.getInstance().getLinkingCallback().onBillingFinished(new LKResult(Constant.RES_RESULT_CANCELED, "", null), null);
            dismiss();
        });
        btn_pay_type_zfb.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Method codes: 1 is Alipay and 2 is WeChat, the same codes setResult takes as its
                // type.
                startPay(1);
            }
        });
        btn_pay_type_wx.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startPay(2);
            }
        });
    }

    /**
     * Any code other than 1 or 2 leaves the type field out of the body. An absent or non-numeric
     * price makes the BigDecimal constructor throw, and the outer catch only logs it, so no
     * request is made.
     */
    public void startPay(final int payMethod) {
        try {
            // BigDecimal keeps the price string exact, e.g. "6.00" is sent as 6.00 rather than
            // passing through a double.
            BigDecimal productPrice = new BigDecimal(mPurchase.get("productPrice"));
            JSONObject callPara = new JSONObject();
            if (payMethod == 1) {
                callPara.put("type", "alipay");
            } else if (payMethod == 2) {
                callPara.put("type", "wechat");
            }
            callPara.put("product_id", mPurchase.get("productId"));
            callPara.put("cp_order_no", mPurchase.get("orderId"));
            callPara.put("amount", productPrice);
            callPara.put("server_id", mPurchase.get("serverId"));
            callPara.put("role_id", mPurchase.get("roleId"));
            callPara.put("notify_url", mPurchase.get("notifyUrl"));
            // extra repeats the game order id that cp_order_no already carries.
            callPara.put("extra", mPurchase.get("orderId"));
            callPara.put("product_desc", mPurchase.get("productName"));
            String paramsStr = JsonUtils.getSignJson(callPara).toString();
            String urlStr = LinkingPreferencesUtil.single().getUrlStart() + "/pay/create";
            // Without a logged-in user nothing is posted and only a toast appears; no billing
            // callback fires.
            final User user = AccountManager.loginAccount();
            if (user != null) {
                HttpUtils.post_body(urlStr, user.getToken(), paramsStr, new HttpUtils.StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (payMethod == 1) {
                                AliPayInfo mAliPayInfo = new Gson().fromJson(result, AliPayInfo.class);

                                // A failed response with a description shows the retry dialog and
                                // stops here. A failure without a description falls through, and
                                // the worker thread then acts only if data is present.
                                if (!mAliPayInfo.isSuccess() && StringUtils.isNoEmpty(mAliPayInfo.getDesc())) {
                                    UIManager.PopupAuthRetryDialog(new CommonCallback() {
                                        @Override
                                        public void callback(int status) {

                                        }
                                    }, mAliPayInfo.getDesc());
                                    return;
                                }
                                // payV2 blocks until the Alipay flow returns, so it runs off the
                                // UI thread. The result map comes back through runOnUiThread
                                // because setResult shows and dismisses dialogs.
                                Thread payThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mActivity != null && mAliPayInfo != null && mAliPayInfo.getData() != null) {
                                            myOrderNum = mAliPayInfo.getData().getOrder_no();
                                            PayTask alipay = new PayTask(mActivity);
                                            // The second argument asks Alipay to show its loading
                                            // indicator while the payment starts.
                                            final Map<String, String> result = alipay.payV2(mAliPayInfo.getData().getBody(), true);
                                            LogUtil.i("支付宝result", result.toString());
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AlipayPayResult payResult = new AlipayPayResult(result);
                                                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                                                    String resultStatus = payResult.getResultStatus();
                                                    // 判断resultStatus 为9000则代表支付成功
                                                    if (TextUtils.equals(resultStatus, "9000")) {
                                                        LogUtil.i("支付宝result", resultStatus);
                                                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                                        setResult(0, payMethod);
                                                    } else if (TextUtils.equals(resultStatus, "6001")) {
                                                        // Status 6001 is routed to code -2, the cancel path;
                                                        // any status other than 9000 and 6001 becomes -1.
                                                        LogUtil.i("支付宝result", resultStatus);
                                                        setResult(-2, payMethod);
                                                    } else {
                                                        // 其它值判断为支付失败
                                                        LogUtil.i("支付宝result", resultStatus);
                                                        setResult(-1, payMethod);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                // 必须异步调用
                                payThread.start();
                            } else if (payMethod == 2) {
                                // The WeChat response gets the same early return when it fails
                                // with a description.
                                WXPayInfo mWXPayInfo = new Gson().fromJson(result, WXPayInfo.class);
                                if (!mWXPayInfo.isSuccess() && StringUtils.isNoEmpty(mWXPayInfo.getDesc())) {
                                    UIManager.PopupAuthRetryDialog(new CommonCallback() {
                                        @Override
                                        public void callback(int status) {

                                        }
                                    }, mWXPayInfo.getDesc());
                                    return;
                                }
                                // The server order number is stored before the WeChat app is
                                // opened.
                                myOrderNum = mWXPayInfo.getData().getOrder_no();
                                if (mWXPayInfo.isSuccess()) {
                                    if (api == null) {
                                        api = WXAPIFactory.createWXAPI(mActivity,
                                                LinkingPreferencesUtil.single().getWxConfigBean().getApp_id_android(), false);
                                    }
                                    // Without the WeChat app installed, only a toast is shown and
                                    // the dialog stays open for another choice.
                                    if (!api.isWXAppInstalled()) {
                                        Toast.makeText(mActivity, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                                    } else {
                                        final PayReq request = new PayReq();
                                        WXPayInfo.BodyInfo mBodyInfo = mWXPayInfo.getData().getWechat_body();
                                        request.appId = mBodyInfo.getAppid();
                                        request.partnerId = mBodyInfo.getPartnerid();
                                        request.prepayId = mBodyInfo.getPrepayid();
                                        // packageValue is the fixed "Sign=WXPay" that the WeChat
                                        // pay request uses; the other fields are copied unchanged
                                        // from wechat_body.
                                        request.packageValue = "Sign=WXPay";
                                        request.nonceStr = mBodyInfo.getNoncestr();
                                        request.timeStamp = mBodyInfo.getTimestamp();
                                        request.sign = mBodyInfo.getPaySign();
                                        // sendReq hands the payment to the WeChat app; nothing in
                                        // this method calls setResult for WeChat, and the dialog
                                        // stays open.
                                        api.sendReq(request);
                                    }
                                } else {
                                    if (StringUtils.isNoEmpty(mWXPayInfo.getDesc()))
                                        ToastUtils.showLongToast(mWXPayInfo.getDesc());
                                }
                            }
                        } catch (Exception e) {
                            // Parse or field errors in the response are printed and dropped, and
                            // the dialog stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int error, Exception e, String msg) {

                    }
                });
            } else {
                ToastUtils.showLongToastSafe("Not logged in ");
            }
        } catch (Exception e) {
            LogUtil.e("订单参数错误", "" + e.getMessage());
        }
    }


    @Override
    public void show() {
        // Width follows orientation: 65% of the screen width in landscape and 90% in portrait,
        // truncated to int. For example, 1920 pixels gives 1248 in landscape and 1080 gives 972 in
        // portrait. Any other orientation keeps the window's current width.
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

    /**
     * @param code 0 支付成功，-2取消支付 ，-1支付失败
     * @param type 1 支付宝 2 微信
     */
    public void setResult(int code, int type) {
        // Each branch needs mPurchase, and a code other than 0, -1 or -2 does nothing. Success
        // opens the result dialog before notifying the callback, while failure and cancel notify
        // first.
        if (code == 0) {
            if (mPurchase != null) {
                String productPrice = mPurchase.get("productPrice");
                // Type 1 makes PayResultDialog show the success image with myOrderNum.
                PayResultDialog mPayResultDialog = new PayResultDialog(1, productPrice, myOrderNum);
                mPayResultDialog.show();
                dismiss();
                if (LinkingSDK.getInstance().getLinkingCallback() != null) {
                    // The billing record uses the server order number as its order id and the
                    // game's order id as its tdp order id. Price, server and role are copied from
                    // the purchase map, and any type other than 2 is marked as ZFB.
                    Billing billing = new Billing();
                    if (type == 2)
                        billing.setBillType(BillType.WeiXin);
                    else
                        billing.setBillType(BillType.ZFB);
                    billing.setOrderId(myOrderNum);
                    billing.setPrice(mPurchase.get("productPrice"));
                    billing.setServerId(mPurchase.get("serverId"));
                    billing.setGameRoleId(mPurchase.get("roleId"));
                    billing.setTdpOrderId(mPurchase.get("orderId"));
                    billing.setStatus(5);
                    if (LinkingSDK.getInstance().getLinkingCallback() != null)
                        LinkingSDK.getInstance().getLinkingCallback().onBillingFinished(new LKResult(Constant.RES_RESULT_OK, null, null), billing);
                }
            }
            //支付成功
            //展示支付成功界面
        } else if (code == -1) {
            if (mPurchase != null) {
                if (LinkingSDK.getInstance().getLinkingCallback() != null)
                    LinkingSDK.getInstance().getLinkingCallback().onBillingFinished(new LKResult(Constant.RES_RESULT_ERROR, "", null), null);
                String productPrice = mPurchase.get("productPrice");
                // Failure and cancel both pass type 0, so the user sees the same failure screen;
                // only the callback result code differs.
                PayResultDialog mPayResultDialog = new PayResultDialog(0, productPrice, myOrderNum);
                mPayResultDialog.show();
                dismiss();
            }
            //支付不成功
            //展示支付不成功界面
        } else if (code == -2) {
            //取消支付
            if (mPurchase != null) {
                if (LinkingSDK.getInstance().getLinkingCallback() != null)
                    LinkingSDK.getInstance().getLinkingCallback().onBillingFinished(new LKResult(Constant.RES_RESULT_CANCELED, "", null), null);
                String productPrice = mPurchase.get("productPrice");
                PayResultDialog mPayResultDialog = new PayResultDialog(0, productPrice, myOrderNum);
                mPayResultDialog.show();
                dismiss();
            }
        }
    }


}
