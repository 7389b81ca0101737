/*
 * Loading indicator dialog whose image spins while it is showing. show starts the animation and
 * dismiss clears it, so the rotation never runs on a hidden dialog.
 */
package com.lk.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.linking.android.sdk.R;
import com.lk.sdk.ut.Utils;

public class LoadingDialog extends Dialog {

    private View mView;
    private ImageView loadingimg;

    private Animation operatingAnim;

    public LoadingDialog(Context context) {
        super(context, R.style.lk_dialog_style);

        setCanceledOnTouchOutside(false);//点击空白处可以不关闭
        setCancelable(true);
        mView =  getLayoutInflater().inflate(R.layout.lk_layout_my_progress,null);
        setContentView(mView);
        initViews();

    }

    private void initViews() {
        // The id is resolved by name at run time. If the lookup finds nothing, loadingimg stays
        // null, and show and dismiss both check for that.
        loadingimg = (ImageView) mView.findViewById(Utils.getIdByName("lk_iv_my_progress_loading"));
    }

    //自定义一个方法,用来关闭 dialog
    public void dismissLoading(){
        // Calling this when the dialog is not showing does nothing.
        if(isShowing()){
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        if (loadingimg != null) {
            loadingimg.clearAnimation();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // The animation is loaded once and reused on later shows. The linear interpolator keeps
        // the rotation at a constant speed.
        if (operatingAnim == null) {
            operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.lk_anim_loading_tip);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
        }
        if (loadingimg != null) {
            loadingimg.startAnimation(operatingAnim);
        }

        super.show();
    }
}
