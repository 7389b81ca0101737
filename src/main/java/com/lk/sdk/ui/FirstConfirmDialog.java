/*
 * FirstConfirmDialog is a modal first-use consent dialog. Two fragments of its text are tappable
 * links that open agreement pages in a full-screen WebView dialog. It also fetches the game config
 * in the background and stores the parsed SettingInfo. Confirm and cancel each run a caller
 * callback and close the dialog. The back key and outside taps cannot close it. The link URLs come
 * from the stored auth config at tap time, and the constructor URLs are used when those are empty.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.model.SettingInfo;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.net.okhttp.HttpProxy;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;

public class FirstConfirmDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTvInfo;
    /**
     * These are fallback URLs for the first and second link, used when the matching auth-config
     * URL is empty.
     */
    private String mUrl1, mUrl2;
    private View.OnClickListener onClickListener;
    private View.OnClickListener onCancelClickListener;
    /**
     * This field is replaced on every showAgreement call. The close button dismisses whatever
     * dialog this field holds when it is tapped.
     */
    private Dialog mLicenseDialog;

    public FirstConfirmDialog(Activity context, String url1, String url2, View.OnClickListener onClickListener, View.OnClickListener onCancelClickListener) {
        super(context, R.style.lk_dialog_style);
        mUrl1 = url1;
        mUrl2 = url2;
        this.onClickListener = onClickListener;
        this.onCancelClickListener = onCancelClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // With setCancelable(false) the back key cannot close the dialog, so the user must pick
        // one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lk_dialog_first_confirm, null, false);
        mTvInfo = (TextView) view.findViewById(R.id.tv_first_dlg_info_tips);

        String first1 = getContext().getString(R.string.lk_quit_first_info);
        String first2 = getContext().getString(R.string.lk_quit_first_tip1);
        // first2 is searched for inside the full text first1 to find where the first link goes.
        int indexshow = first1.indexOf(first2);
        SpannableString spanString = new SpannableString(first1);
        //指定文字片段生效
        if (indexshow > 0) {
            // The span is added only when indexshow > 0, so a fragment that is missing (-1) or
            // that starts the text (0) gets no link. For example, a tip found at index 5 with
            // length 4 spans [5, 9). With EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays
            // outside the span.
            spanString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickBtn1();
                }
            }, getContext().getResources().getColor(R.color.lk_theme_color)), indexshow, indexshow + first2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//都不包含前尾
        }

        // first2 and indexshow are reused for the second link fragment, with the same index > 0
        // rule.
        first2 = getContext().getString(R.string.lk_quit_first_tip2);
        indexshow = first1.indexOf(first2);
        if (indexshow > 0) {
            spanString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickBtn2();
                }
            }, getContext().getResources().getColor(R.color.lk_theme_color)), indexshow, indexshow + first2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//都不包含前尾
        }

        // The ClickableSpans react only because of the LinkMovementMethod set next. Without it,
        // taps on the text do nothing.
        mTvInfo.setText(spanString);
        /**设置显示该控件的点击响应为超链接响应*/
        mTvInfo.setMovementMethod(LinkMovementMethod.getInstance());
        // The transparent highlight stops the tapped fragment from flashing a selection
        // background.
        mTvInfo.setHighlightColor(getContext().getResources().getColor(R.color.lk_transparent3));//设置点击后的颜色为透明
        // The buttons are bound by resource id, and onClick compares the same ids.
        view.findViewById(R.id.tv_id_card_info_tips_cancel_gm).setOnClickListener(this);
        view.findViewById(R.id.tv_id_card_info_tips_confirm_gm).setOnClickListener(this);

        setContentView(view);

        // This request runs every time the view is built. The link handlers read
        // LinkingPreferencesUtil at tap time, not this response directly.
        String configUrl = ConfigManager.getInstance().getGameConfig();
        //网络请求
        HttpProxy.get(configUrl, null, null, new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // An empty or non-JSON body is recorded through exceptionRecord and nothing is
                // stored. A failure is ignored, so the previous settings stay.
                if (!StringUtils.isEmpty(data) && StringUtils.isJson(data)) {
                    Gson gson = new Gson();
                    SettingInfo mSettingInfo = gson.fromJson(data, SettingInfo.class);
                    LinkingPreferencesUtil.single().setSettingInfo(mSettingInfo);
                } else {
                    DataService.exceptionRecord("配置json异常", data);
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * The first link prefers the licence-agreement URL from the stored auth config and falls back
     * to mUrl1 when it is empty.
     */
    private void clickBtn1() {
        String url = LinkingPreferencesUtil.single().getAuth_config().getLicenseagreement();
        if (StringUtils.isNoEmpty(url)) {
            showAgreement(url);
        } else {
            showAgreement(mUrl1);
        }
    }

    /**
     * The second link prefers the privacy-policy URL from the stored auth config and falls back to
     * mUrl2 when it is empty.
     */
    private void clickBtn2() {
        String url = LinkingPreferencesUtil.single().getAuth_config().getPrivacypolicy();
        if (StringUtils.isNoEmpty(url)) {
            showAgreement(url);
        } else {
            showAgreement(mUrl2);
        }
    }

    /**
     * Each call inflates a new agreement view and opens a new full-screen Dialog on top of this
     * one, which stays open underneath.
     */
    private void showAgreement(String url) {
        Log.d(TAG, " ========== showAgreement url >> " + url);
        //用户协议ui
        View license = LayoutInflater.from(getContext()).inflate(R.layout.activity_com_linking_dialog_user_agreement, null);
        Button selectClose = (Button) license.findViewById(R.id.com_fireflygames_license_ok);
        WebView mWebView = (WebView) license.findViewById(R.id.web_view_agreement);

        // With app cache off and LOAD_NO_CACHE, the agreement page is loaded from the network on
        // every open.
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setSupportZoom(true);//支持页面放大缩小
        mWebView.getSettings().setSavePassword(false);
        // 设置WebView使排版适应屏幕
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Built-in zoom allows pinch zoom, and hiding the on-screen zoom controls keeps them off
        // the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        // 设置WebView自适应
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 设置WebView缓存模式
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //android5.0以上默认不支持Mixed Content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.loadUrl(url);
        selectClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLicenseDialog.dismiss();
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }
        });

        // The dialog is assigned before the close button can be tapped, so the close listener
        // always finds a non-null dialog.
        mLicenseDialog = new Dialog(getContext(), R.style.lk_common_dialog_style);
        mLicenseDialog.setContentView(license);
        mLicenseDialog.setCanceledOnTouchOutside(false);
        // MATCH_PARENT is set after setContentView so the window fills the screen whatever size
        // the content has.
        mLicenseDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mLicenseDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLicenseDialog.show();
    }

    /**
     * The buttons keep the same order as ConfirmDialog: the cancel callback runs before dismiss,
     * and confirm dismisses before its callback.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_id_card_info_tips_cancel_gm) {
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_id_card_info_tips_confirm_gm) {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }

    @Override
    public void show() {
        // For example, with a reported screen of 1920x1080 in landscape, the width is 1651 and the
        // height is 972. In portrait at 1080x1920, the width is 972 and the height is 1728.
        if (getWindow() != null) {
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            Configuration mConfiguration = getContext().getResources().getConfiguration();
            //获取屏幕方向
            int ori = mConfiguration.orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.86);    //宽度设置为屏幕的0.86
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);    //宽度设置为屏幕的0.9
            }
            // The height is set for every orientation. Only the width depends on orientation.
            p.height = (int) (ScreenUtils.getInstance().getHeight() * 0.9);    //高度设置为屏幕的0.9
            getWindow().setAttributes(p);     //设置生效
        }
        // The window is sized even when the show is skipped. super.show() runs only when
        // findOneNameContain returns false for "FirstConfirmDialog".
        if (!DialogStackManager.getInstance().findOneNameContain(FirstConfirmDialog.class.getSimpleName())) {
            super.show();
        }
    }
}
