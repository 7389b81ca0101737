/*
 * Clickable is a span for a fragment of a TextView that forwards its taps to the wrapped listener.
 * It paints the fragment in the given color, which is a color value and not a resource id.
 */
package com.lk.sdk.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * ClickableSpan的实现类，为了增加控制效果
 * <p>
 * 仅供拼接文字使用
 * 各文字片段的样式，在这里设定
 */

public class Clickable extends ClickableSpan implements OnClickListener {

    /**
     * May be null; then a tap on the span does nothing.
     */
    private OnClickListener mOnClickListener;
    private int mColorId;


    public Clickable(OnClickListener l, int colorid) {
        this.mOnClickListener = l;
        this.mColorId = colorid;
    }

    /**
     * 重载点击事件处理
     */
    @Override
    public void onClick(View v) {
        if (mOnClickListener != null)
            mOnClickListener.onClick(v);
    }

    /**
     * 该方法设置点击的字体效果
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // The base method is not called, so only the color changes and the default link styling
        // (underline, link color) is not applied.
        ds.setColor(mColorId);
    }
}
