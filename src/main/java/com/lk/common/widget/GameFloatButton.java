/*
 * Shows a rotating promotional picture with a caption in its own application window over the
 * activity, cycling through the configured entries whose group equals flag. The constructor takes
 * the settings stored in preferences, or else downloads them as JSON, and then hands them to
 * initData. initData picks the entry after the one saved last time, preloads its picture and adds
 * the window through setView. setView lays out and draws that entry, then posts message 1 to
 * handler after the configured number of seconds. The handler advances to the next entry and calls
 * setView again, which updates the same window. hide stops the cycle, destory also removes the
 * window, and point reports "show" and "click" events.
 */
package com.lk.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.model.FloatAdSettingInfo;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.net.AsyncLogReport;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.net.okhttp.HttpProxy;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.ChannelUtil;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFloatButton extends RelativeLayout {

    /**
     * One parameter object serves both the first addView and every later updateViewLayout; setView
     * rewrites its size and position each time.
     */
    private WindowManager.LayoutParams wmParams;
    //创建浮动窗口设置布局参数的对象
    private WindowManager wm;

    private ImageView ivGameGif;
    private RelativeLayout rlGameFloatRoot;
    private TextView tvGameName;

    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    private int screenWidth;
    private int screenHeight;
    private Activity activity;
    private FloatAdSettingInfo mFloatAdSettingInfo;
    private List<FloatAdSettingInfo.IndexBean> gameGifInfoList;
    /**
     * Position in gameGifInfoList of the entry on screen; it is saved under "game_gif_order" +
     * flag so the next instance starts one entry further on.
     */
    private int index = 0;
    /**
     * Read in setView as {x, y, width, height} in dp, so it needs at least four elements.
     */
    private int[] frameArray;
    private boolean isScroll;
    private int dpi;
    /**
     * Group name that selects entries from the settings and also keys the saved order.
     */
    private String flag;
    private FloatAdSettingInfo.IndexBean mGameGifInfo;
    private View.OnClickListener mOnClickListener;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 3;
    private static final int BUTTOM = 4;


    /**
     * The download is asynchronous, so gameGifInfoList stays null until it finishes, and show()
     * does nothing before then. If no config URL is set, nothing is fetched and the button never
     * fills.
     */
    public GameFloatButton(Activity activity,String flag, int[] frameArray, OnClickListener onClickListener) {
        super(activity);
        mOnClickListener = onClickListener;
        View view = LayoutInflater.from(activity).inflate(R.layout.lk_dialog_game_float_view, this);
        this.flag = flag;
        this.frameArray = frameArray;
        this.activity = activity;
        ivGameGif = (ImageView) view.findViewById(R.id.iv_game_float_gif);
        rlGameFloatRoot = (RelativeLayout) view.findViewById(R.id.rl_game_float_root);
        tvGameName = (TextView) view.findViewById(R.id.tv_game_float_game_name);
        tvGameName.setSelected(true);
        wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Bucketed icon size for the screen density; see dpi().
        dpi = dpi(dm.densityDpi);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        wmParams = new WindowManager.LayoutParams();
        //设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mFloatAdSettingInfo = LinkingPreferencesUtil.single().getFloatAdSettingInfo();
        if (mFloatAdSettingInfo == null) {
            String configUrl = ConfigManager.getInstance().getFloatAdConfig();
            if (StringUtils.isNoEmpty(configUrl)) {
                // The URL is language-specific: if languageOnly() returns "fr", ".../zh.json"
                // becomes ".../fr.json".
                configUrl = configUrl.replace("zh.json", LinkingSDK.getInstance().languageOnly() + ".json");
                HttpProxy.get(configUrl, null, null, new HttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        mFloatAdSettingInfo = new Gson().fromJson(data, FloatAdSettingInfo.class);
                        initData();
                    }

                    @Override
                    public void onFail(String msg) {
                        // If the language file fails, the English file is tried once; if that
                        // fails too, nothing is shown.
                        String configUrl = ConfigManager.getInstance().getFloatAdConfig().replace("zh.json", "en.json");
                        HttpProxy.get(configUrl, null, null, new HttpRequestCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                mFloatAdSettingInfo = new Gson().fromJson(data, FloatAdSettingInfo.class);
                                initData();
                            }

                            @Override
                            public void onFail(String msg) {

                            }
                        });

                    }
                });
            }
        } else {
            initData();
        }

    }

    /**
     * Returns early when settings are missing, the button is already destroyed (handler cleared)
     * or the master switch is off. gameGifInfoList then stays null, so show() does nothing.
     */
    private void initData() {
        if (mFloatAdSettingInfo == null || handler == null) return;
        if (!mFloatAdSettingInfo.isTotal_control_switch()) return;
        List<FloatAdSettingInfo.IndexBean> list = mFloatAdSettingInfo.getIndex();
        gameGifInfoList = new ArrayList<>();
        // Only non-null entries whose group equals flag are kept, in their original order.
        for (FloatAdSettingInfo.IndexBean bean : list) {
            if (bean != null && StringUtils.isEquals(bean.getGroup(), flag)) {
                gameGifInfoList.add(bean);
            }
        }
        if (gameGifInfoList == null || gameGifInfoList.size() <= 0) return;
        int sizeGif = gameGifInfoList.size();
        // Resumes after the saved position, wrapping to the start: with 4 entries a saved 2 gives
        // index 3, and a saved 3 gives index 0.
        int order = StringUtils.toInt(SPUtil.getInstance().getValue("game_gif_order" + flag));
        if (order + 1 >= sizeGif) {
            index = 0;
            mGameGifInfo = gameGifInfoList.get(0);
        } else {
            index = order + 1;
            mGameGifInfo = gameGifInfoList.get(index);
        }
        // A picture ending in ".png" or ".jpg" is warmed as a bitmap; anything else is treated as
        // a GIF.
        if (StringUtils.isNoEmpty(mGameGifInfo.getGif()) && (mGameGifInfo.getGif().endsWith(".png") || mGameGifInfo.getGif().endsWith(".jpg"))) {
            Glide.with(this).asBitmap().load(mGameGifInfo.getGif())
                    .preload();
        } else {
            Glide.with(this).asGif().load(mGameGifInfo.getGif())
                    .preload();
        }
        // Type 0 means the window is added for the first time.
        setView(0, mGameGifInfo);
        // A tap opens the current entry's link and reports a "click" for its group; mGameGifInfo
        // changes with each cycle, so the tap follows whatever is showing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGameGifInfo != null) {
                    Utils.openGoogleDetail(activity, mGameGifInfo.getLink());
                    point("click", mGameGifInfo.getGroup());
                }
            }
        });
    }

    /**
     * A disabled entry is not drawn and its index is not saved, but the next message is still
     * posted so the cycle moves past it.
     */
    private void setView(int type, FloatAdSettingInfo.IndexBean mGameGifInfo) {
        if (mFloatAdSettingInfo == null || mGameGifInfo == null || gameGifInfoList == null)
            return;
        if (!mGameGifInfo.isControl_switch()) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, mFloatAdSettingInfo.getTime() * 1000);
            }
            return;
        }
        // The index is saved before drawing, so a crash or a new instance resumes after this
        // entry.
        SPUtil.getInstance().save("game_gif_order" + flag, index + "");

        int height = ScreenUtils.getInstance().dip2px(frameArray[3]);
        int width = ScreenUtils.getInstance().dip2px(frameArray[2]);
        // The window is a square whose side is the frame's diagonal, so the rotated content stays
        // inside it: 80 by 60 px gives a side of 100.
        int side = (int) Math.sqrt(height * height + width * width);
        wmParams.width = side;
        wmParams.height = side;
        wmParams.y = ScreenUtils.getInstance().dip2px(frameArray[1]);
        wmParams.x = ScreenUtils.getInstance().dip2px(frameArray[0]);

        // Rotates the whole view about its centre by the configured number of degrees.
        setRotation(mFloatAdSettingInfo.getRotation());

        // The inner box takes the frame's width and is centred in the square window.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT, TRUE);
        lp.width = width;
        rlGameFloatRoot.setLayoutParams(lp);

        if (type == 0) {
            wm.addView(this, wmParams);
        } else {
            wm.updateViewLayout(this, wmParams);
        }

        // Fill and the 1 dp stroke share bg_color; the corner radius is bgradius in dp.
        rlGameFloatRoot.setBackground(getDrawable(mFloatAdSettingInfo.getBg_color(), mFloatAdSettingInfo.getBg_color(), ScreenUtils.getInstance().dip2px(1.0F), ScreenUtils.getInstance().dip2px(mFloatAdSettingInfo.getBgradius())));

        // RoundedCorners takes only a radius above 0; a radius of 0 leaves the picture square.
        RequestOptions options = mFloatAdSettingInfo.getBdradius() > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(mFloatAdSettingInfo.getBdradius())) : new RequestOptions();
        Glide.with(this).asGif().load(mGameGifInfo.getGif()).apply(options).into(ivGameGif);

        // The decoder is chosen by extension, so a ".png" or ".jpg" loads as a still image and
        // anything else as a GIF.
        if (StringUtils.isNoEmpty(mGameGifInfo.getGif()) && mGameGifInfo.getGif().endsWith(".png")) {
            Glide.with(this).load(mGameGifInfo.getGif()).apply(options).into(ivGameGif);
        } else if (StringUtils.isNoEmpty(mGameGifInfo.getGif()) && mGameGifInfo.getGif().endsWith(".jpg")) {
            Glide.with(this).load(mGameGifInfo.getGif()).apply(options).into(ivGameGif);
        } else {
            Glide.with(this).asGif().load(mGameGifInfo.getGif()).apply(options).into(ivGameGif);

        }
        tvGameName.setText(mGameGifInfo.getName());
        // Color.parseColor throws IllegalArgumentException if textcolor is not a valid colour
        // string.
        tvGameName.setTextColor(Color.parseColor(mFloatAdSettingInfo.getTextcolor()));
        // Schedules the next entry: a time of 5 gives a delay of 5000 ms.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, mFloatAdSettingInfo.getTime() * 1000);
        }
        this.point("show", mGameGifInfo.getGroup());
    }

    /**
     * Runs on the main looper, so each setView call touches the views on the UI thread; message 1
     * is the only message posted.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // handler is set to null by hide(), so a message already taken from the queue does
            // nothing afterwards.
            if (handler == null) return;
            if (gameGifInfoList == null) return;
            int sizeGif = gameGifInfoList.size();
            // Wraps around: with 3 entries, index 2 goes back to 0.
            if (index + 1 >= sizeGif) {
                index = 0;
                mGameGifInfo = gameGifInfoList.get(0);
            } else {
                try {
                    index = index + 1;
                    mGameGifInfo = gameGifInfoList.get(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // A window not yet added (the first entry was disabled) is added now.
            setView(getParent() == null ? 0 : 1, mGameGifInfo);
        }
    };

    /**
     * Builds the event object and its envelope, signs it with JsonUtils and sends it in the
     * background to the URL stored in preferences. It reads mGameGifInfo, so it is only called
     * once an entry is chosen; a JSONException is printed and the event is dropped.
     */
    private void point(String event, String ad_group) {
        try {
            JSONObject callPara = new JSONObject();
            JSONObject call = new JSONObject();
            User user = AccountManager.loadAccount();
            call.put("event", event);
            call.put("ad_channel", "linking");
            call.put("channel", "android");
            call.put("ad_group", ad_group);
            call.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            call.put("device_id", AndroidHelper.getDeviceId());
            call.put("device_info", Utils.collectDeviceInfo());
            call.put("to_app_id", mGameGifInfo.getAndroid_app_id());
            call.put("app_id", LinkingSDK.getInstance().getGameId());
            call.put("ad_type", "game_flow");
            if (user != null) {
                call.put("is_new", user.isIs_new_user());
                call.put("user_id", user.getId());
            }

            callPara.put("ak", ConfigManager.getInstance().getAK());
            callPara.put("tp", "Ad");
            callPara.put("param", call);
            String urlstr = LinkingPreferencesUtil.single().getUrlSpot();
            String params = JsonUtils.getSignJson(callPara).toString();
            AsyncLogReport logTask = new AsyncLogReport(LinkingSDK.getInstance());
            // Each report creates a new cached thread pool to run the task.
            logTask.executeOnExecutor(Executors.newCachedThreadPool(), urlstr, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both colours go through Color.parseColor, so an invalid string throws
     * IllegalArgumentException.
     */
    public static GradientDrawable getDrawable(String solidColor, String strokeColor,
                                               int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(solidColor));
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Maps density to a size step: 160 gives 48, 240 gives 72, and 480 gives 118.
     */
    private int dpi(int densityDpi) {
        if (densityDpi <= 120)
            return 36;
        else if (densityDpi <= 160)
            return 48;
        else if (densityDpi <= 240)
            return 72;
        else if (densityDpi <= 320)
            return 96;
        else
            return 118;
    }

    /**
     * Does nothing until entries are loaded. isShown() is true only when this view and all its
     * ancestors are visible and attached.
     */
    public void show() {
        if (gameGifInfoList == null || gameGifInfoList.size() == 0) {
            return;
        }

        if (isShown()) return;

        setVisibility(VISIBLE);
    }


    /**
     * Clearing handler stops the cycle for good, because setView posts only through handler and
     * initData returns early once it is null.
     */
    public void hide() {
        setVisibility(GONE);
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
    }

    /**
     * removeViewImmediate throws if the window was never added, for example when the settings
     * never loaded. That exception is swallowed here.
     */
    public void destory() {
        hide();
        try {
            if (wm != null) {
                wm.removeViewImmediate(this);
            }
        } catch (Exception e) {

        }

    }

}
