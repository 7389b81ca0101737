/*
 * Underlines the text by OR-ing the underline flag into the paint's existing flags, so any flags
 * already set stay on.
 */
package com.xxx.sdk.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView drawn as an underlined link. */
public class ExtendTextView extends TextView {

    public ExtendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
