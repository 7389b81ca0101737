package com.xxx.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/** An EditText whose keyboard "next" / enter moves the focus to the field set with setnextedit. */
public class ExtendEditText extends EditText {

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setnextedit(final ExtendEditText next) {
        setImeOptions(EditorInfo.IME_ACTION_NEXT);
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || event != null) {
                next.requestFocus();
                return true;
            }
            return false;
        });
    }
}
