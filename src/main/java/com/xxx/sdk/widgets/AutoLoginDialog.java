/*
 * Dialog fragment shown at the top of the screen that names the cached user and, after a 1.5
 * second delay, closes itself and logs in with that user's stored id and token. During the delay
 * the switch-account link can stop it. The click handler, the delayed runnable and the login
 * callbacks share two volatile flags, canceled and isChangeClicked, which decide which of them
 * still acts. setUser and setChangeAccountListener must be called before the view is created,
 * because onCreateView schedules the login at once.
 */
package com.xxx.sdk.widgets;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.listener.ILoginListener;
import com.xxx.sdk.service.LoginManager;
import com.xxx.sdk.service.SdkManager;

/**
 * 自动登陆对话框
 */
public class AutoLoginDialog extends DialogFragment {

    public interface DismissCallback {
    	/**
    	 * 自动登录对话框被消毁的回调
    	 */
        void onDismiss();
    }
    
    public interface ChangeAccountListener {
    	/**
    	 * 点击切换帐号的回调
    	 */
    	void onChangeAccount();
    }
    
    /**
     * 点击了切换帐号按钮
     */
    private volatile boolean isChangeClicked;

    /**
     * 切换帐号的监听
     */
    private ChangeAccountListener changeAccountListener;

	/**
     * 自动登录的用户
     */
    private SimpleUser user;
    
    /**
     * 取消自动登录
     */
    private volatile boolean canceled;

    /**
     * 设置自动登录的用户
     * @param user
     */
    public void setUser(SimpleUser user) {
        this.user = user;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Passes the touch straight to the fragment's Dialog.
    	return getDialog().dispatchTouchEvent(ev);
    }
    
    /**
     * Left empty so a back press routed here does nothing; together with setCancelable(false) in
     * onCreate, the back key cannot close the dialog.
     */
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is narrowed only in landscape: on a 1920-pixel-wide screen it becomes
        // (int)(1920 * 0.6) = 1152. In portrait the MATCH_PARENT width set in onCreateView stays.
        if (SdkManager.getInstance().isLandscape()){
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            //对话框宽度设置为屏幕宽度的0.6,高度适应
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.6f), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added, which is why the window
        // setup comes before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().getWindow().setGravity(Gravity.TOP);
        getDialog().getWindow().getDecorView().setPadding(20, 20, 20, 20);

        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);

        View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.x_autologin_view"), container);

        TextView x_autologin_username = (TextView)view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_autologin_username"));
        // If no user was set, the name keeps the layout's text and reqLogin closes the dialog
        // without logging in.
        if(user != null)
        	x_autologin_username.setText(user.getUsername());
        
        TextView x_autologin_changeuser = (TextView)view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_autologin_changeuser"));
        x_autologin_changeuser.setEnabled(true);
        x_autologin_changeuser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once canceled is set, whether by this link or by the login starting, further
				// clicks do nothing. So switching is possible only during the delay before login
				// begins.
				if (canceled) {
	                Log.d("XSDK", "xsdk auto login ignore switch account click. canceled now");
				} else {
					dismiss();
					// Setting canceled stops the pending delayed dismiss from starting the
					// login. Setting isChangeClicked makes any login result that still arrives
					// be ignored.
					canceled = true;
					isChangeClicked = true;
					if (changeAccountListener != null) {
						changeAccountListener.onChangeAccount();
					}
				}
			}
		});
        
        // Cleared before the login is scheduled, so a new view starts with login results accepted.
        isChangeClicked = false;
        reqLogin();

        getDialog().getWindow().setWindowAnimations(ResourceUtils.getResourceID(getActivity(), "R.style.x_autologin_dialog_anim"));
        return view;
    }
    
    public void setChangeAccountListener(ChangeAccountListener listener) {
    	changeAccountListener = listener;
    }

    private void reqLogin() {
        // With no user, the delayed dismiss closes the dialog after 1.5 seconds with no callback;
        // otherwise the callback starts the token login once the dialog is gone.
        if (user == null) {
            // should not go there
            dismissDialog(null);
        } else {
            dismissDialog(new DismissCallback() {
				@Override
				public void onDismiss() {
					try {
						// Set before the login call, so a switch click from here on is only
						// logged.
						canceled = true;
						LoginManager.getInstance().loginWithToken(user.getId(), user.getToken(), new ILoginListener() {
							@Override
							public void onFailed(int errorCode, String msg) {
								Log.d("XSDK", "xsdk auto login failed. code:" + errorCode + ";msg:" + msg);
								// Result handling is posted to the UI thread, where the tip and
								// the activity start below run.
								ResourceUtils.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										if (isChangeClicked) {
											Log.d("XSDK", "auto login failed. just ignored because change account clicked ");
										} else {
											// Unless a switch was clicked, failure shows a tip and
											// hands over to the switch-account listener or, if
											// none is set, opens the login screen on the SDK's
											// current activity.
											ResourceUtils.showTip(SdkManager.getInstance().getActivity(), "R.string.x_auto_login_failed");
											if(changeAccountListener != null)
												changeAccountListener.onChangeAccount();
											else
												SdkManager.getInstance().getActivity().startActivity(
													new Intent(SdkManager.getInstance().getActivity(), LoginActivity.class));
										}
									}
								});
							}
							
							@Override
							public void onSuccess(final String userId, final String usernm, final String token, final long invalidTime) {
								ResourceUtils.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										try {
											if (isChangeClicked) {
												Log.d("XSDK", "auto login failed. just ignored because change account clicked ");
											} else {
												// The reply supplies id, name, token and expiry; the
												// type name and password come from the cached user.
												SdkManager.getInstance().loginSucCallBack(
													userId,
													user.getTypeName(), // for auto login, use type name in cache file
													usernm, 
													user.getPassword(), // for auto login user, just get password from cache file
													token, 
													invalidTime);
												// if realname is force on login, start login activity to verify realname
												if (!SdkManager.getInstance().isRealnameAuth() && SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin()) {
													// Reached only when the account is not verified and
													// the config forces verification at login; the
													// fromAutoLogin extra marks where the login screen
													// was opened from.
													Intent it = new Intent(SdkManager.getInstance().getActivity(), LoginActivity.class);
													it.putExtra("fromAutoLogin", true);
													SdkManager.getInstance().getActivity().startActivity(it);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
        	});
        }
    }

    private void dismissDialog(final DismissCallback callback) {
        // Waits 1500 ms on a Handler bound to the calling thread's looper, the UI thread when
        // called from onCreateView. If canceled is set by then, nothing runs: the switch click has
        // already dismissed the dialog and the callback is dropped. dismissAllowingStateLoss lets
        // this fire even after the activity has saved its state.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!canceled) {
					dismissAllowingStateLoss();
					if (callback != null)
						callback.onDismiss();
				}
			}
		}, 1500);
    }
}
