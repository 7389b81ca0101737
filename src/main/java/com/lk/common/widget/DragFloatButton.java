/*
 * Adds a square floating button to the activity's window through WindowManager. Its size is picked
 * from screen density, and it starts vertically centred at the left edge, hidden until show() is
 * called. A tap on the collapsed image expands it and opens a 5-second window in which a tap calls
 * the supplied click listener; a Handler message then collapses it again. Dragging moves the
 * window with the finger, and on release it snaps to the left or right edge. destory() must be
 * called to remove the window and pending messages.
 */
package com.lk.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.linking.android.sdk.R;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.ScreenUtils;

public class DragFloatButton extends RelativeLayout {
    /**
     * Edge codes passed to updateViewPosition(int); autoView only ever passes LEFT or RIGHT.
     */
    private static final int TOP = 3;
    private static final int RIGHT = 1;
    private static final int LEFT = 0;
    private static final int BUTTOM = 4;
    //触摸点相对屏幕的坐标
    private float x, y;
    private WindowManager.LayoutParams wmParams;
    private ImageView ivDragShow;
    private ImageView ivDragHide;
    private View redView;
    private WindowManager wm;
    //屏幕的宽度
    private int screenWidth;
    //屏幕的高度
    private int screenHeight;
    //按钮尺寸，按屏幕像素点密度取值
    private int dpi;
    private View.OnClickListener mOnClickListener;
    private boolean isScroll;
    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * True only between a tap on the collapsed image and the delayed collapse message; while
     * false, a tap on the button does not reach mOnClickListener.
     */
    private boolean statueClick = false;

    public DragFloatButton(Activity activity, View.OnClickListener onClickListener) {
        super(activity);

        mOnClickListener = onClickListener;

        View view = LayoutInflater.from(activity).inflate(R.layout.activity_com_linking_login_success, this);
        ivDragShow = view.findViewById(R.id.iv_drag_show);
        ivDragHide = view.findViewById(R.id.iv_drag_hide);
        redView = view.findViewById(R.id.view_red_dot);

        if (LinkingPreferencesUtil.single().isWsy()) {
            ivDragShow.setBackgroundResource(R.drawable.lk_center_wsy);
            ivDragHide.setBackgroundResource(R.drawable.lk_center_hide_wsy);
        }

        // Each tap queues its own collapse message, so with repeated taps an earlier message can
        // collapse the button less than 5 seconds after the latest tap.
        ivDragHide.setOnClickListener(v -> {
            ivDragShow.setVisibility(VISIBLE);
            ivDragHide.setVisibility(GONE);
            statueClick = true;
            handler.sendEmptyMessageDelayed(1, 5000);
        });

        wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixel size of the square window, e.g. a densityDpi of 480 falls into the last branch and
        // gives 118 px.
        dpi = dpi(dm.densityDpi);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = dpi;
        wmParams.height = dpi;

        // Starts vertically centred, e.g. screen height 1920 and size 96 gives (1920 - 96) >> 1 =
        // 912; x keeps its default of 0, the left edge.
        wmParams.y = (screenHeight - dpi) >> 1;//屏幕高度一半

        // The view is attached at once and then set GONE, so callers must call show() to make it
        // appear.
        wm.addView(this, wmParams);
        hide();
    }

    /**
     * Maps density buckets to a fixed pixel size: up to 120 gives 36, up to 160 gives 48, up to
     * 240 gives 72, up to 320 gives 96, and above that 118.
     */
    private int dpi(int densityDpi) {
        if (densityDpi <= 120) {
            return 36;
        } else if (densityDpi <= 160) {
            return 48;
        } else if (densityDpi <= 240) {
            return 72;
        } else if (densityDpi <= 320) {
            return 96;
        } else {
            return 118;
        }
    }

    /**
     * 显示悬浮按钮
     */
    public void show() {
        // isShown() is true only when this view and all its ancestors are visible and attached.
        if (isShown()) {
            // already shown
            return;
        }
        setVisibility(VISIBLE);
    }

    /**
     * 红点显示
     *
     * @param isShow
     */
    public void setDotShow(boolean isShow) {
        // Only switches between GONE and VISIBLE, so a dot that is INVISIBLE is left unchanged
        // either way.
        if (redView != null) {
            if (isShow && redView.getVisibility() == GONE)
                redView.setVisibility(VISIBLE);

            if (!isShow && redView.getVisibility() == VISIBLE)
                redView.setVisibility(GONE);
        }

    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void destory() {

        hide();
        // Removes the window synchronously before clearing messages, so a pending collapse message
        // cannot touch views after removal.
        wm.removeViewImmediate(this);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * 触屏监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        x = event.getRawX();
        y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 开始触摸
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();

                break;

            case MotionEvent.ACTION_MOVE:
                if (isScroll) {
                    updateViewPosition();
                } else {
                    // Drag starts only after the finger moves more than a third of the button size
                    // in either axis, e.g. 96 / 3 = 32 px; smaller moves leave isScroll false so
                    // the release still counts as a tap.
                    if (Math.abs(mTouchStartX - event.getX()) > dpi / 3 || Math.abs(mTouchStartY - event.getY()) > dpi / 3)
                        updateViewPosition();
                    else
                        break;
                }
                // 拖动
                isScroll = true;

                break;

            case MotionEvent.ACTION_UP:
                // 滑动结束
                if (isScroll) {
                    autoView();
                } else {

                    // A tap that was not a drag reaches the listener only while the expanded state
                    // is active, and ivDragShow is passed as the clicked view.
                    if (statueClick && mOnClickListener != null)
                        mOnClickListener.onClick(ivDragShow);
                }

                // Resets drag state so the next gesture starts as a possible tap.
                isScroll = false;
                mTouchStartY = mTouchStartX = 0;

                break;

        }

        // Consumes every event; without this, ACTION_MOVE and ACTION_UP would not be delivered
        // after ACTION_DOWN.
        return true;
    }

    /**
     * 自动吸到屏幕的边缘
     */
    private void autoView() {
        int[] pos = new int[2];
        getLocationOnScreen(pos);//获取当前控件的位置
        // Compares the left edge with half the screen minus half the view. For example, a 1080 px
        // screen and a 96 px view give a threshold of 492, so a left edge at 400 snaps left.
        if (pos[0] < (screenWidth / 2 - this.getWidth() / 2)) {
            //左边
            updateViewPosition(LEFT);
        } else {
            //右边
            updateViewPosition(RIGHT);

        }
    }

    /**
     * 自动吸附位置
     *
     * @param position
     */
    private void updateViewPosition(int position) {
        switch (position) {
            case LEFT:
                wmParams.x = 0;
                if (ivDragHide != null) {
                    if (LinkingPreferencesUtil.single().isWsy())
                        ivDragHide.setBackgroundResource(R.drawable.lk_center_hide_wsy);
                    else
                        ivDragHide.setBackgroundResource(R.drawable.lk_center_hide);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivDragHide.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    ivDragHide.setLayoutParams(layoutParams);
                }

                break;

            case RIGHT:
                // Aligns the window's right side with the screen edge, and the collapsed image is
                // shifted by half the size so it sits against that edge.
                wmParams.x = screenWidth - dpi;
                if (ivDragHide != null) {

                    if (LinkingPreferencesUtil.single().isWsy())
                        ivDragHide.setBackgroundResource(R.drawable.lk_center_hide_right_wsy);
                    else
                        ivDragHide.setBackgroundResource(R.drawable.lk_center_hide_right);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivDragHide.getLayoutParams();
                    layoutParams.leftMargin = dpi / 2;
                    ivDragHide.setLayoutParams(layoutParams);
                }
                break;
                // TOP and BUTTOM only change y, so the snapped x from an earlier call is kept.
                case TOP:
                wmParams.y = 0;
                break;

                case BUTTOM:
                wmParams.y = screenHeight - dpi;
                break;
        }
        wm.updateViewLayout(this, wmParams);

    }

    /**
     * 位置跟着手指移动
     */
    private void updateViewPosition() {
        // Raw finger position minus the touch offset inside the view gives the window's top-left
        // corner.
        wmParams.x = (int) (x - mTouchStartX);
        // Also subtracts a twenty-fifth of the screen height, e.g. 1920 / 25 = 76 px.
        wmParams.y = (int) (y - mTouchStartY - screenHeight / 25);
        wm.updateViewLayout(this, wmParams);
    }

    /**
     * Moves the window vertically to the value dip2px returns for yDp and leaves x unchanged; it
     * does nothing if the window parameters or manager are not set.
     */
    public void updatePosition(int yDp) {
        if (wmParams != null && wm != null) {
            wmParams.y = ScreenUtils.getInstance().dip2px(yDp);
            wm.updateViewLayout(this, wmParams);
        }
    }

    /**
     * Runs on the main looper so the visibility changes happen on the UI thread; message 1 is the
     * only one handled.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Restores the collapsed image and clears statueClick, ending the period in which
                // taps call the listener.
                case 1:
                    //延迟5秒后恢复为吸边按钮
                    if (handler != null) {
                        if (ivDragHide != null)
                            ivDragHide.setVisibility(VISIBLE);

                        if (ivDragShow != null) {
                            ivDragShow.setVisibility(GONE);
                            statueClick = false;
                        }
                    }
                    break;
            }
        }
    };

}
