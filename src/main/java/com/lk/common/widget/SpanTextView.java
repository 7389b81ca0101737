package com.lk.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 由多段文字拼成的 TextView，可点击的片段点击时回调它在列表中的序号。
 */
public class SpanTextView extends TextView {

    public interface OnSpanClickListener {
        void onClick(int position);
    }

    public static class BaseSpanModel {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class ClickSpanModel extends BaseSpanModel {
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(List<BaseSpanModel> models, final OnSpanClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < models.size(); i++) {
            BaseSpanModel model = models.get(i);
            int start = builder.length();
            builder.append(model.getContent());
            if (model instanceof ClickSpanModel) {
                final int position = i;
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(position);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }
}
