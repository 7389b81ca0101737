/*
 * Builds a dialog anchored to the bottom of the screen from an inflated layout, then adds one
 * TextView row per sheet item to its content container; each row closes the dialog and then calls
 * its listener with the row's index. builder must run first, because it creates the dialog and the
 * container that setCancelable, setCanceledOnTouchOutside, addSheetItem and show all use; calling
 * them earlier throws a NullPointerException. The cancel view only closes the dialog.
 */
package com.lk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linking.android.sdk.R;

/**
 * 底部弹出的选项菜单：若干选项加一个“取消”，点选项回调其序号并关闭。
 */
public class ActionSheetDialog {
    private final Context mContext;
    private Dialog mDialog;
    private LinearLayout mContent;

    public enum SheetItemColor {
        /**
         * Blue is the only color; its hex string is parsed each time an item is added.
         */
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    public ActionSheetDialog builder() {
        View view = View.inflate(mContext, R.layout.lk_action_sheet, null);
        // The minimum width is set to the screen width in pixels, so the sheet spans the whole
        // bottom edge.
        view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        mContent = view.findViewById(R.id.lk_ll_sheet_content);
        // mDialog is read only when the view is clicked, by which time the next line has already
        // assigned it.
        view.findViewById(R.id.lk_tv_sheet_cancel).setOnClickListener(v -> mDialog.dismiss());
        mDialog = new Dialog(mContext, R.style.lk_action_sheet_style);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // Left and bottom gravity with x and y at 0 pins the window to the bottom-left corner;
        // together with the full width, it fills the bottom edge.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The index is the child count before the row is added, so it counts any child already in
        // the container; in an empty container the first item gets 0 and the second gets 1.
        final int which = mContent.getChildCount();
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        item.setTextColor(Color.parseColor(color.color));
        item.setGravity(Gravity.CENTER);
        item.setBackgroundResource(R.drawable.lk_sheet_item_bg);
        // Turns 48 dp into pixels; for example, density 2.75 gives 132, and the int cast drops any
        // fraction.
        int height = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        mContent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setOnClickListener(v -> {
            // The dialog closes before the listener runs, so a listener that shows another dialog
            // does so after this sheet has closed.
            mDialog.dismiss();
            // A null listener is allowed; the row then just closes the sheet.
            if (listener != null) {
                listener.onClick(which);
            }
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
