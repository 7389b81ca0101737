/*
 * Shows a modal dialog with four age radio buttons and an OK button. Back and outside touches are
 * disabled, so pressing OK with an age checked is the only way to close it. Each radio's click
 * handler enables OK and unchecks the other three, so they act as one exclusive choice. OK checks
 * that an age is selected, dismisses the dialog, and then passes the age to the callback as 1 to
 * 4. show() sets the window width to a share of the screen width by orientation before displaying.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.ToastUtils;

/**
 * AgeChoiceDialog - 选择年龄弹窗
 */
public class AgeChoiceDialog extends BaseDialog {
	// 弹窗依赖的 activity对象
	private Activity mActivity;
	/**
	 * Called once, after the dialog has been dismissed, with the chosen age index.
	 */
	private CommonCallback mCommonCallback;
	private Dialog mLicenseDialog, mSelectLinkDialog;
	private boolean isAgreement, isAgreementLicense;

	public AgeChoiceDialog(Activity activity, CommonCallback commonCallback) {
		super(activity, R.style.lk_common_dialog_style);// Dialog的样式
		mActivity = activity;
		mCommonCallback = commonCallback;
		initViews();
	}

	/**
	 * Runs from the constructor, so the views and listeners are in place before the first show().
	 */
	private void initViews() {
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		View textEntryView = getLayoutInflater().inflate(R.layout.lk_dialog_ageconfirm, null);
		setContentView(textEntryView);
		final RadioButton age1 = (RadioButton) textEntryView.findViewById(R.id.com_fireflygames_age1);
		final RadioButton age2 = (RadioButton) textEntryView.findViewById(R.id.com_fireflygames_age2);
		final RadioButton age3 = (RadioButton) textEntryView.findViewById(R.id.com_fireflygames_age3);
		final RadioButton age4 = (RadioButton) textEntryView.findViewById(R.id.com_fireflygames_age4);
		final Button ok = (Button) textEntryView.findViewById(R.id.com_fireflygames_ok);

		// Exclusivity comes only from these manual unchecks, so each listener must name the other
		// three; adding a fifth option means editing all of them.
		age1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ok.setEnabled(true);
				age2.setChecked(false);
				age3.setChecked(false);
				age4.setChecked(false);
			}
		});
		age2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ok.setEnabled(true);
				age1.setChecked(false);
				age3.setChecked(false);
				age4.setChecked(false);
			}
		});
		age3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ok.setEnabled(true);
				age1.setChecked(false);
				age2.setChecked(false);
				age4.setChecked(false);
			}
		});
		age4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ok.setEnabled(true);
				age1.setChecked(false);
				age2.setChecked(false);
				age3.setChecked(false);
			}
		});
		// The callback receives the checked age, 1 to 4 in layout order. The check below still
		// guards a press with nothing checked, such as when OK is enabled by the layout.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!age1.isChecked() && !age2.isChecked() && !age3.isChecked() && !age4.isChecked()) {
					ToastUtils.showLongToastSafe(mActivity
							.getString(R.string.lk_age_select_no_check_notice));
					return;
				}
				dismiss();
				// The tests run in order, so the first checked radio wins; 4 is the fallback, and
				// the guard above makes it reachable only when age4 is checked.
				mCommonCallback.callback(age1.isChecked() ? 1 : age2.isChecked() ? 2 : age3.isChecked() ? 3 : 4);
			}
		});

	}

	@Override
	public void show() {
		if (getWindow() != null) {
			WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
			Configuration mConfiguration = getContext().getResources().getConfiguration(); // 获取系统的参数值
			int ori = mConfiguration.orientation; // 获取屏幕方向
			// For example, a 2000 px landscape screen gives 1300 px and a 1080 px portrait screen
			// gives 918 px; any other orientation keeps the width the style set.
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				// 横屏
				p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65); // 宽度设置为屏幕的0.65
			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				// 竖屏
				p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.85); // 宽度设置为屏幕的0.85
			}
			getWindow().setAttributes(p); // 设置生效
		}
		super.show();
	}

}
