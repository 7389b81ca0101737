/*
 * Builds and shows the SDK's pop-ups on whatever activity LinkingSDK.getInstance().mCurrActivity
 * holds at call time. They are a web-page notice and a version prompt picked from server JSON,
 * text-only retry, confirm and notice dialogs, and a payment panel added straight to the window
 * manager. The three static Dialog fields pass through liveDialog, which keeps one instance per
 * living activity; each call puts freshly inflated content and a new key listener into it before
 * show(). reTryLink, PopupAuthRetryDialog, confirmDialog and PopupAuthRetry1Dialog all write into
 * mAuthRetryDialog, so showing one replaces whatever another had on screen. Every method inflates
 * views, so callers must run on the UI thread with a non-null current activity.
 */
package com.lk.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.model.Auth;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.PassportLog;
import com.lk.sdk.ut.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UI管理类，插件界面相关的方法都在这里实现
 *
 */
public class UIManager {

    /**
     * Nothing in this class sets these static dialogs back to null, so each one keeps the activity
     * it was created with even after mCurrActivity changes, until that activity is destroyed and
     * the next call makes the dialog anew.
     */
    private static Dialog mNoticeDialog;//弹窗相关

    /**
     * Assigned only by PopupAuthNoticeDialog and closed only through dismissAuthNoticeDialog.
     */
    private static Dialog mAuthNoticeDialog;//弹窗相关
    /**
     * Filled by four methods and closed by the public dismissAuthRetryDialog, which therefore
     * closes whichever of those pop-ups was shown last.
     */
    private static Dialog mAuthRetryDialog;//弹窗相关

    /** Returns dialog while the activity it was made on lives, else a new one on the current activity. */
    private static Dialog liveDialog(Dialog dialog, int themeResId) {
        // getOwnerActivity is non-null here because each of the three fields is only ever assigned
        // a result of this method, which sets the owner right after creating the dialog. A dialog
        // whose activity is destroyed has no usable window, so a new one is built instead.
        if (dialog != null && !dialog.getOwnerActivity().isDestroyed()) return dialog;
        Dialog newDialog = new Dialog(LinkingSDK.getInstance().mCurrActivity, themeResId);
        // Records the owner that the liveness test reads on the next call for this field.
        newDialog.setOwnerActivity(LinkingSDK.getInstance().mCurrActivity);
        return newDialog;
    }

    /**
     * 显示公告，只有在启用且处于起止日期之间时才显示公告
     */
    public static void PopupNoticeDialog(JSONObject jobj) {

        // Stays null when no entry's game_id matches, which ends the method before any view is
        // built.
        String announcement_url = null;
        try {

            // getJSONArray throws when "announcement" is missing or is not an array; the catch
            // below turns that into a silent return.
            JSONArray jannoun = jobj.getJSONArray("announcement");

            for (int i = 0; i < jannoun.length(); i++) {

                JSONObject jcurgame = jannoun.getJSONObject(i);

                String game_id = jcurgame.getString("game_id");
                // The first entry whose game_id matches, ignoring case, decides alone: it either
                // breaks out to show the notice or returns. Entries after it are never read.
                if (LinkingSDK.getInstance().getGameId().equalsIgnoreCase(game_id)) {

                    // The url is stored before the active and date checks run. If a later
                    // getString or parse throws, the catch returns, so a half-read entry never
                    // reaches the dialog.
                    announcement_url = jcurgame.getString("announcement_url");

                    String active = jcurgame.getString("active");

                    // Only the date part is parsed, so each parsed value is the midnight that
                    // starts that day in tz.
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String time_zone = jcurgame.getString("time_zone").trim();

                    // 未配置时区时使用默认时区
                    if (StringUtils.isEmpty(time_zone))
                        time_zone = "America/Los_Angeles";

                    // TimeZone.getTimeZone falls back to GMT for an ID it does not know, so a
                    // misspelled zone yields UTC midnights rather than an exception.
                    TimeZone tz = TimeZone.getTimeZone(time_zone);

                    sdf.setTimeZone(tz);
                    long start_date = sdf.parse(jcurgame.getString("start_date")).getTime();
                    // Adding 86,400,000 ms (24 × 3600 × 1000, well inside int range) moves the end
                    // to the midnight after end_date, so the whole end day counts. For example,
                    // equal start and end dates give a 24-hour window.
                    long end_date = sdf.parse(jcurgame.getString("end_date")).getTime() + 24 * 3600 * 1000;
                    // getTimeInMillis is the current instant in epoch milliseconds whatever zone
                    // is passed; tz only decides where the day boundaries above fall.
                    long now_date = Calendar.getInstance(tz).getTimeInMillis();

                    DateFormat servertimesdf = new SimpleDateFormat();
                    servertimesdf.setTimeZone(tz);
                    servertimesdf.format(Calendar.getInstance(tz).getTime());
                    PassportLog.debug("UIManager", "time_zone:" + time_zone + ",start_date:" + start_date
                            + ",end_date:" + end_date + ",now_date:" + now_date);

                    // Both bounds are inclusive, and active must be exactly the string "1".
                    // Otherwise the return shows nothing, even if a later entry for the same game
                    // would qualify.
                    if ("1".equals(active) && now_date >= start_date && now_date <= end_date) {
                        break;
                    } else {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Reached on a missing key, a non-array, or a date that SimpleDateFormat cannot parse
            // (ParseException); in every case no notice is shown.
            PassportLog.debug("UIManager", "error");
            e.printStackTrace();
            return;
        }

        if (announcement_url == null)
            return;

        // Inflated with a null parent, so the root's layout_* attributes are not applied; the
        // window size is set explicitly before show().
        View textEntryView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.lk_dialog_notice, null);
        final ImageView iv_notice_close_lk = (ImageView) textEntryView.findViewById(R.id.iv_notice_close_lk);
        WebView webView = (WebView) textEntryView.findViewById(R.id.com_fireflygames_webview);
        ProgressBar progressBar = new ProgressBar(LinkingSDK.getInstance().mCurrActivity);
        progressBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(params);

        // Installing any WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app; onPageFinished here only logs.
        webView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                PassportLog.debug("UIManager", "announcement:onPageFinished()");
            }
        });
        // Loading starts before the dialog is shown, so the page may still be loading when the
        // dialog appears.
        webView.loadUrl(announcement_url);

        Button ok = (Button) textEntryView.findViewById(R.id.com_fireflygames_ok);
        // 关闭按钮不做任何处理
        iv_notice_close_lk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Besides the back key, this button is the only way the notice closes.
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.dismissNoticeDialog();
            }
        });

        // Created with the activity that is current at that moment, then reused on later calls
        // while that activity lives. Only the content and the key listener are replaced each time.
        mNoticeDialog = liveDialog(mNoticeDialog, R.style.com_fireflygames_dialog4);
        // Returning true consumes every key, so the Dialog's own back handling never runs; a back
        // key-down is the only key that closes it.
        mNoticeDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int key, KeyEvent event) {
                if (key == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        UIManager.dismissNoticeDialog();
                    }
                }

                return true;
            }
        });

        // Replaces whatever content a reused dialog held from an earlier call.
        mNoticeDialog.setContentView(textEntryView);
        mNoticeDialog.setCanceledOnTouchOutside(false);
        // setLayout after setContentView stretches the window to full screen, and FLAG_FULLSCREEN
        // hides the status bar while the dialog is up.
        mNoticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        mNoticeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mNoticeDialog.show();
    }

    /**
     * Shows the link-failure layout in the shared mAuthRetryDialog. msg replaces the layout's text
     * only when it is non-empty; the close icon or back closes it.
     */
    public static void reTryLink(String msg) {
        mAuthRetryDialog = liveDialog(mAuthRetryDialog, R.style.com_fireflygames_dialog4);
        mAuthRetryDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int key, KeyEvent event) {
                if (key == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        UIManager.dismissAuthRetryDialog();
                    }
                }
                // Returning false lets the Dialog's default key handling run too. reTryLink never
                // calls setCancelable, so that default follows whatever PopupAuthRetryDialog last
                // set, but the key-down dismiss above happens either way.
                return false;
            }
        });

        View fail = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.activity_com_linking_dialog_linkfail, null);
        mAuthRetryDialog.setContentView(fail);

        ImageView failClose = (ImageView) fail.findViewById(R.id.com_link_fail_close);
        TextView tv_link_error_dialog = (TextView)fail.findViewById(R.id.tv_link_error_dialog);

        if(StringUtils.isNoEmpty(msg)){
            tv_link_error_dialog.setText(msg);
        }

        failClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field is read when the click happens, not when the listener is
                // created.
                mAuthRetryDialog.dismiss();
            }
        });

        mAuthRetryDialog.setCanceledOnTouchOutside(false);
        // Full screen, as in the notice dialog.
        mAuthRetryDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mAuthRetryDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAuthRetryDialog.show();
    }


    /**
     * Reached only from the notice's OK button and back key; the null and isShowing checks make it
     * a no-op before the first notice or after it is closed.
     */
    private static void dismissNoticeDialog() {
        if(mNoticeDialog != null && mNoticeDialog.isShowing()) {
            mNoticeDialog.dismiss();
        }
    }

    /**
     * 显示验证失败弹窗，只是文字提示
     */
    @SuppressLint({ "InflateParams", "SimpleDateFormat" })
    private void PopupAuthNoticeDialog(Auth auth) {
        // An instance method, unlike most of its neighbours, because its listeners close the
        // dialog through UIManager.this.
        PassportLog.debug("UIManager", "PopupAuthNoticeDialog()");
        View textEntryView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.lk_dialog_notice, null);
        //设置内容区域，文字提示
        textEntryView.findViewById(R.id.com_fireflygames_notice_content).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.com_fireflygames_webview).setVisibility(View.GONE);

        Button ok = (Button) textEntryView.findViewById(R.id.com_fireflygames_ok);
        // The label is set in code; pressing the button only closes the dialog.
        ok.setText("Continue as Guest");
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.this.dismissAuthNoticeDialog();
            }
        });

        // Uses the same layout and style as the notice but its own field, so it never replaces a
        // notice on screen.
        mAuthNoticeDialog = liveDialog(mAuthNoticeDialog, R.style.com_fireflygames_dialog4);
        mAuthNoticeDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int key, KeyEvent event) {
                if (key == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        UIManager.this.dismissAuthNoticeDialog();
                    }
                }

                // Consumes all keys, so back closes the dialog only through the key-down branch.
                return true;
            }
        });

        mAuthNoticeDialog.setContentView(textEntryView);
        mAuthNoticeDialog.setCanceledOnTouchOutside(false);
        mAuthNoticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mAuthNoticeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAuthNoticeDialog.show();
    }

    /**
     * 显示新版本更新
     */
    @SuppressLint({ "InflateParams", "SimpleDateFormat" })
    public static void PopupVersionDialog(JSONObject jobj) {
        // Both stay null unless a matching entry passes every read in the loop.
        String announcement_url = null;
        String store_url = null;
        try {
            JSONArray jannoun = jobj.getJSONArray("versions");

            for (int i = 0; i < jannoun.length(); i++) {

                JSONObject jcurgame = jannoun.getJSONObject(i);

                // As with announcements, the first entry matching the game id decides, ignoring
                // case, and later entries are skipped.
                String game_id = jcurgame.getString("game_id");
                if (LinkingSDK.getInstance().getGameId().equalsIgnoreCase(game_id)) {

                    announcement_url = jcurgame.getString("announcement_url");
                    // If store_url is missing, getString throws and the catch returns, so whenever
                    // the dialog is shown both urls are non-null.
                    store_url = jcurgame.getString("store_url");
                    String active = jcurgame.getString("active");

                    // valids is the JSON text of the whole array, so verName is looked for in its
                    // quoted JSON form: a verName of "1.2" is not listed inside ["1.2.3"].
                    String valids = jcurgame.getJSONArray("valid").toString();

                    // verName is taken from AndroidHelper.getVersionName for the current activity.
                    String verName = AndroidHelper.getVersionName(LinkingSDK.getInstance().mCurrActivity);

                    PassportLog.debug("UIManager", "active:" + active + ",valids:" + valids);

                    // The prompt appears only when active is "1" and verName is absent from valid.
                    // For example, valid ["1.0","1.1"] with verName "1.1" finds "\"1.1\"" in the
                    // text, so the method returns.
                    if ("1".equals(active) && !valids.contains(JSONObject.quote(verName))) {
                        break;
                    } else {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            PassportLog.debug("UIManager", "error");
            e.printStackTrace();
            return;
        }

        if (announcement_url == null)
            return;

        View textEntryView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.lk_dialog_notice, null);
        ImageView iv_notice_close_lk = (ImageView) textEntryView.findViewById(R.id.iv_notice_close_lk);
        WebView webView = (WebView) textEntryView.findViewById(R.id.com_fireflygames_webview);
        // Same layout as the notice; only the title text and the OK action differ.
        TextView titleView = (TextView) textEntryView.findViewById(R.id.com_fireflygames_account_title);
        titleView.setText(R.string.com_fireflygames_new_version_available);

        ProgressBar progressBar = new ProgressBar(LinkingSDK.getInstance().mCurrActivity);
        progressBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(params);

        webView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                PassportLog.debug("UIManager", "versions:onPageFinished()");
            }
        });
        webView.loadUrl(announcement_url);

        Button ok = (Button) textEntryView.findViewById(R.id.com_fireflygames_ok);

        // 关闭按钮不做任何处理
        iv_notice_close_lk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // store_url is reassigned inside the try, so it is not effectively final; this final copy
        // is what the anonymous listener captures.
        final String version_url = store_url;

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens store_url with ACTION_VIEW from the activity current at click time; the
                // dialog stays open afterwards.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(version_url));
                LinkingSDK.getInstance().mCurrActivity.startActivity(browserIntent);
            }
        });


        // Kept in a local rather than a static field, so each call makes a new dialog that none of
        // the dismiss helpers can reach.
        Dialog mVersionDialog = new Dialog(LinkingSDK.getInstance().mCurrActivity, R.style.com_fireflygames_dialog4);
        mVersionDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int key, KeyEvent event) {
                if (key == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 拦截返回键，不关闭弹窗
                    }
                }
                // All keys are consumed and the back branch does nothing. With the close icon
                // doing nothing and OK not dismissing, nothing in this code closes this dialog.
                return true;
            }
        });

        mVersionDialog.setContentView(textEntryView);
        mVersionDialog.setCanceledOnTouchOutside(false);
        mVersionDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVersionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVersionDialog.show();
    }

    public static void PopupAuthRetryDialog(final CommonCallback mCommonCallback, String msg) {
        // Defaults to cancelable, so the close icon shows and back closes the dialog.
        PopupAuthRetryDialog(mCommonCallback, msg, true);
    }

    /**
     * 显示验证错误弹窗，只是文字提示. OK closes it and calls back with 0; when not cancelable, the
     * close icon is hidden and back does nothing, so only OK leaves it.
     */
    public static void PopupAuthRetryDialog(final CommonCallback mCommonCallback, String msg, final boolean cancelable) {
        final View textEntryView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.lk_dialog_notice, null);
        TextView titleView = (TextView) textEntryView.findViewById(R.id.dialog_retry_account_title);
        final ImageView iv_notice_close_lk = (ImageView) textEntryView.findViewById(R.id.iv_notice_close_lk);
        titleView.setText(LinkingSDK.getInstance().mCurrActivity.getString(R.string.lk_text_notice));
        // The dialog_retry_* views of the same notice layout are used here, not the views the
        // notice fills.
        textEntryView.findViewById(R.id.dialog_retry_webview).setVisibility(View.GONE);

        Button ok = (Button) textEntryView.findViewById(R.id.dialog_retry_ok);
        ok.setText(LinkingSDK.getInstance().mCurrActivity.getString(R.string.lk_notice_sure));

        TextView content = (TextView) textEntryView.findViewById(R.id.dialog_retry_notice_content);
        content.setVisibility(View.VISIBLE);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        // An empty or missing msg falls back to the default retry text resource.
        if (StringUtils.isNoEmpty(msg)) {
            content.setText(msg);
        } else {
            content.setText(LinkingSDK.getInstance().mCurrActivity.getString(R.string.com_fireflygames_authretry_content));
        }

        //设置为橙色
        content.setTextColor(0xFFFF8000);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback matters because the callback may show another
                // pop-up on the same shared dialog; dismissing afterwards would hide the one it
                // just showed.
                UIManager.dismissAuthRetryDialog();
                if (mCommonCallback != null) {
                    mCommonCallback.callback(0);
                }
            }
        });
        // The view is inflated on every call, so hiding the icon here never carries over to later
        // pop-ups.
        iv_notice_close_lk.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        iv_notice_close_lk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.dismissAuthRetryDialog();
            }
        });

        // mAuthRetryDialog is shared with reTryLink, confirmDialog and PopupAuthRetry1Dialog. Its
        // style is fixed when it is created, so whichever of these creates it decides the theme
        // for every later call until its activity is destroyed.
        mAuthRetryDialog = liveDialog(mAuthRetryDialog, R.style.lk_common_dialog_style);
        mAuthRetryDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int key, KeyEvent event) {
                // When cancelable, back closes the dialog on key-down. Returning false also lets
                // the Dialog's default handling see the key, which setCancelable(false) below
                // turns off when not cancelable.
                if (cancelable && key == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        UIManager.dismissAuthRetryDialog();
                    }
                }
                return false;
            }
        });

        mAuthRetryDialog.setContentView(textEntryView);
        mAuthRetryDialog.setCanceledOnTouchOutside(false);
        // The cancelable flag stays on the shared dialog. This is the only method that sets it, so
        // reTryLink and confirmDialog keep whatever value the last call here left.
        mAuthRetryDialog.setCancelable(cancelable);
        // No setLayout here, so the window size comes from the dialog style and the content rather
        // than full screen.
        mAuthRetryDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAuthRetryDialog.show();
    }

    /**
     * 显示确认弹窗，点击确定后回调
     */
    public static void confirmDialog(final CommonCallback mCommonCallback, String msg) {
        // Same view setup as PopupAuthRetryDialog, except the text keeps the layout's gravity and
        // the close icon keeps its layout visibility.
        final View textEntryView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.lk_dialog_notice, null);
        TextView titleView = (TextView) textEntryView.findViewById(R.id.dialog_retry_account_title);
        final ImageView iv_notice_close_lk = (ImageView) textEntryView.findViewById(R.id.iv_notice_close_lk);
        titleView.setText(LinkingSDK.getInstance().mCurrActivity.getString(R.string.lk_text_notice));
        textEntryView.findViewById(R.id.dialog_retry_webview).setVisibility(View.GONE);

        Button ok = (Button) textEntryView.findViewById(R.id.dialog_retry_ok);
        ok.setText(LinkingSDK.getInstance().mCurrActivity.getString(R.string.lk_notice_sure));

        TextView content = (TextView) textEntryView.findViewById(R.id.dialog_retry_notice_content);
        content.setVisibility(View.VISIBLE);

        if (StringUtils.isNoEmpty(msg)) {
            content.setText(msg);
        } else {
            content.setText(LinkingSDK.getInstance().mCurrActivity.getString(R.string.com_fireflygames_authretry_content));
        }

        //设置为橙色
        content.setTextColor(0xFFFF8000);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback for the same reason as in PopupAuthRetryDialog.
                UIManager.dismissAuthRetryDialog();

                if(mCommonCallback != null) {
                    mCommonCallback.callback(0);
                }
            }
        });
        iv_notice_close_lk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.dismissAuthRetryDialog();
            }
        });

        // The style only applies if this call creates the dialog; a live one keeps the theme it
        // was built with.
        mAuthRetryDialog = liveDialog(mAuthRetryDialog, R.style.lk_common_dialog_style);
        mAuthRetryDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int key, KeyEvent event) {
                // Back closes the dialog here regardless of any cancelable flag left by
                // PopupAuthRetryDialog, since this listener dismisses on key-down itself.
                if (key == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        UIManager.dismissAuthRetryDialog();
                    }
                }
                return false;
            }
        });

        mAuthRetryDialog.setContentView(textEntryView);
        mAuthRetryDialog.setCanceledOnTouchOutside(false);
        mAuthRetryDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAuthRetryDialog.show();
    }

    /**
     * 显示验证错误弹窗，只是文字提示
     */
    @SuppressLint({ "InflateParams", "SimpleDateFormat" })
    private void PopupAuthRetry1Dialog() {
        // Uses the notice-side view ids of the layout, not the dialog_retry_* ones.
        View textEntryView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).inflate(R.layout.lk_dialog_notice, null);
        textEntryView.findViewById(R.id.com_fireflygames_notice_content).setVisibility(View.VISIBLE);
        ((TextView)textEntryView.findViewById(R.id.com_fireflygames_account_title)).setText("Demo Studio");

        ImageView imageClose = (ImageView) textEntryView.findViewById(R.id.iv_notice_close_lk);
        imageClose.setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.com_fireflygames_webview).setVisibility(View.GONE);

        Button ok = (Button) textEntryView.findViewById(R.id.com_fireflygames_ok);

        //设置内容区域，文字提示
        TextView content = (TextView) textEntryView.findViewById(R.id.com_fireflygames_notice_content);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // The CRLF pairs pad the message with one blank line above and two line breaks below.
        content.setText("\r\n"+LinkingSDK.getInstance().mCurrActivity.getString(R.string.com_fireflygames_login_googlegames)+"\r\n\r\n");
        //设置为橙色
        content.setTextColor(0xFFFF8000);

        imageClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.dismissAuthRetryDialog();
            }
        });

        // Both the close icon and OK only close the dialog; no callback runs.
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.dismissAuthRetryDialog();
            }
        });

        // If this call creates mAuthRetryDialog, its style sticks for the later retry and confirm
        // calls while the activity lives.
        mAuthRetryDialog = liveDialog(mAuthRetryDialog, R.style.com_fireflygames_dialog4);
        mAuthRetryDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int key, KeyEvent event) {
                if (key == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        UIManager.dismissAuthRetryDialog();
                    }
                }
                return false;
            }
        });

        mAuthRetryDialog.setContentView(textEntryView);
        mAuthRetryDialog.setCanceledOnTouchOutside(false);
        mAuthRetryDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mAuthRetryDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAuthRetryDialog.show();
    }

    /**
     * A no-op when the shared dialog was never created or is already hidden.
     */
    public static void dismissAuthRetryDialog() {
        if(mAuthRetryDialog != null && mAuthRetryDialog.isShowing()) {
            mAuthRetryDialog.dismiss();
        }
    }

    /**
     * Same guard as dismissNoticeDialog, for the auth notice field.
     */
    private void dismissAuthNoticeDialog() {
        if(mAuthNoticeDialog != null && mAuthNoticeDialog.isShowing()) {
            mAuthNoticeDialog.dismiss();
        }
    }

    /**
     * 显示支付方式
     */
    public void payDialog() {
        // Shown as a panel added to the window manager rather than as a Dialog, so none of the
        // dismiss helpers reach it; it goes away only when an option is tapped.
        View paymentView = LayoutInflater.from(LinkingSDK.getInstance().mCurrActivity).
                inflate(R.layout.activity_com_linking_dialog_payment, null);

        WindowManager windowManager_pay = (WindowManager) LinkingSDK.getInstance().mCurrActivity.
                getSystemService(Context.WINDOW_SERVICE);
        FrameLayout paypal = (FrameLayout)paymentView.findViewById(R.id.com_fireflygames_pay_paypal);
        FrameLayout visa = (FrameLayout)paymentView.findViewById(R.id.com_fireflygames_pay_visa);
        FrameLayout mycard = (FrameLayout)paymentView.findViewById(R.id.com_fireflygames_pay_mycard);
        FrameLayout mol = (FrameLayout)paymentView.findViewById(R.id.com_fireflygames_pay_mol);
        paypal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The window manager is looked up again from the activity current at click time
                // rather than reusing the one fetched when the panel was built.
                WindowManager windowManager_pay = (WindowManager) LinkingSDK.getInstance().mCurrActivity.
                        getSystemService(Context.WINDOW_SERVICE);
                // removeView expects paymentView to be attached to this window manager, which the
                // addView call below does.
                windowManager_pay.removeView(paymentView);
            }
        });
        visa.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WindowManager windowManager_pay = (WindowManager) LinkingSDK.getInstance().mCurrActivity.
                        getSystemService(Context.WINDOW_SERVICE);
                windowManager_pay.removeView(paymentView);
            }
        });
        mycard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WindowManager windowManager_pay = (WindowManager) LinkingSDK.getInstance().mCurrActivity.
                        getSystemService(Context.WINDOW_SERVICE);
                windowManager_pay.removeView(paymentView);
            }
        });
        mol.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WindowManager windowManager_pay = (WindowManager) LinkingSDK.getInstance().mCurrActivity.
                        getSystemService(Context.WINDOW_SERVICE);
                windowManager_pay.removeView(paymentView);
            }
        });
        // TYPE_APPLICATION_PANEL places the panel above the activity's window. FLAG_NOT_FOCUSABLE
        // keeps key input, back included, going to the activity, so back does not close the panel.
        // TRANSLUCENT lets transparent parts of the layout show what is beneath.
        LayoutParams loginParams_pay = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_APPLICATION_PANEL,
                LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        loginParams_pay.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        loginParams_pay.x = 0;

        DisplayMetrics displayMetrics_pay = new DisplayMetrics();
        LinkingSDK.getInstance().mCurrActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics_pay);
        if (paymentView.getWindowToken() != null) {
            paymentView.setVisibility(View.VISIBLE);
        }else {
            // Attaches the panel with the parameters above; the option listeners detach it with
            // removeView.
            windowManager_pay.addView(paymentView, loginParams_pay);
        }

    }
}
