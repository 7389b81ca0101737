package com.lk.sdk.ut;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.linking.android.sdk.R;

/**
 * isShow silences only the show* methods. The ShowToast methods ignore it and show whenever a
 * context is available.
 */
public class ToastUtilss {
    public static boolean isShow = true;

    /**
     * 构造方法.
     *
     * @throws UnsupportedOperationException
     */
    private ToastUtilss() { throw new UnsupportedOperationException("cannot be instantiated"); }

    /**
     * description:不带图标的Toast，使用lk_item_toast布局. 参数：
     *
     * @param context 上下文
     * @param text    Toast显示文本内容
     * @param time    时间:Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     * @return 不带图标的Toast
     */
    public static Toast makeText(Context context, CharSequence text, int time) {
        // The lk_item_toast layout must contain a TextView with id message, otherwise setText
        // below fails.
        Toast result = new Toast(context);

        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because a toast view has none.
        View v = inflate.inflate(R.layout.lk_item_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.message);
        tv.setText(text);

        result.setView(v);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(time);
        return result;
    }

    /**
     * description:不带图标的Toast，使用lk_item_toast布局. 参数：
     *
     * @param context 上下文
     * @param text    Toast显示文本的资源id
     * @param time    时间:Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     * @return 不带图标的Toast
     */
    public static Toast makeText(Context context, int text, int time) {
        // Same as the text version, but setText resolves a string resource id.
        Toast result = new Toast(context);

        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.lk_item_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.message);
        tv.setText(text);

        result.setView(v);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(time);
        return result;
    }

    /**
     * description:short间隔显示的不带图标的Toast，时间是Toast.LENGTH_SHORT，在主线程中显示. 参数：
     *
     * @param context 上下文
     * @param message Toast显示文本内容
     */
    public static void showShort(final Context context, final CharSequence message) {
        if (isShow) {
            // Posts to the main looper, so this variant may be called from a background thread.
            // The context is held until the post runs.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * description:short间隔显示的不带图标的Toast，时间是Toast.LENGTH_SHORT. 参数：
     *
     * @param context 上下文
     * @param message Toast显示文本的资源id
     */
    public static void showShort(Context context, int message) {
        if (isShow) {
            // Shows on the caller's thread, which must have a Looper for the toast to appear.
            makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * description:long型间隔，显示的不带图标的Toast，时间是Toast.LENGTH_LONG. 参数：
     *
     * @param context 上下文
     * @param message Toast显示文本内容
     */
    public static void showLong(Context context, CharSequence message) {
        if (isShow) {
            makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * description:long型间隔，显示的不带图标的Toast，时间是Toast.LENGTH_LONG. 参数：
     *
     * @param context 上下文
     * @param message Toast显示文本的资源id
     */
    public static void showLong(Context context, int message) {
        if (isShow) {
            makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * description: 定义时长，显示的不带图标的Toast. 参数：
     *
     * @param context  上下文
     * @param message  Toast显示文本内容
     * @param duration 时间:Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (isShow) {
            makeText(context, message, duration).show();
        }
    }

    /**
     * description:定义时长，显示的不带图标的Toast. 参数：
     *
     * @param context  上下文
     * @param message  Toast显示文本的资源id
     * @param duration 时间:Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void show(Context context, int message, int duration) {
        if (isShow) {
            makeText(context, message, duration).show();
        }
    }

    /**
     * description：显示（长时间）Toast：使用默认的ToastView，没有图标 参数：
     *
     * @param con       上下文，为空时使用应用上下文
     * @param TextResId Toast显示文本的资源id
     */
    public static void ShowToast(Context con, int TextResId) {

        // A null context falls back to Utils.getContext(). If that is also null, the call does
        // nothing.
        if (con == null) {
            con = Utils.getContext();
        }
        if (con != null) {
            Toast toast = Toast.makeText(con, TextResId, Toast.LENGTH_LONG);
            // 设置Toast到屏幕中央，第二个参数是对toast的X轴偏移（正数为x轴向右偏移负数为向左），第三个参数是y轴偏移
            toast.setGravity(Gravity.CENTER, 0, 300);
            toast.show();
        }
    }

    /**
     * description：显示（长时间）Toast：使用默认的ToastView，位置自定义
     *
     * @param con       上下文，为空时使用应用上下文
     * @param TextResId Toast显示文本的资源id
     */
    public static void ShowToast(Context con, int TextResId, int gravity, int x, int y) {

        if (con == null) {
            con = Utils.getContext();
        }
        if (con != null) {
            // Uses the platform toast layout, not lk_item_toast.
            Toast toast = Toast.makeText(con, TextResId, Toast.LENGTH_LONG);
            toast.setGravity(gravity, x, y);
            toast.show();
        }
    }

    /**
     * description：显示（短时间）Toast：使用默认的ToastView，没有图标 参数：
     *
     * @param TextResId Toast显示文本的资源id
     */
    public static void ShowToast(int TextResId) {

        // Short duration, unlike the other ShowToast overloads.
        if (Utils.getContext() != null) {
            Toast toast = Toast.makeText(Utils.getContext(), TextResId,
                    Toast.LENGTH_SHORT);
            // 设置Toast到屏幕中央，第二个参数是对toast的X轴偏移（正数为x轴向右偏移负数为向左），第三个参数是y轴偏移
            toast.setGravity(Gravity.CENTER, 0, 300);
            toast.show();
        }
    }

    /**
     * description：显示（长时间）Toast：使用默认的ToastView
     *
     * @param TextResId Toast显示的文本内容
     */
    public static void ShowToast(String TextResId) {

        // Despite the parameter name, this takes the text itself, not a resource id.
        if (Utils.getContext() != null) {
            Toast toast = Toast.makeText(Utils.getContext(), TextResId,
                    Toast.LENGTH_LONG);
            // 设置Toast到屏幕中央，第二个参数是对toast的X轴偏移（正数为x轴向右偏移负数为向左），第三个参数是y轴偏移
            toast.setGravity(Gravity.CENTER, 0, 300);
            toast.show();
        }
    }
}
