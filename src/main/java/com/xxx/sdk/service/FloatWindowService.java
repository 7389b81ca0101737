/*
 * Keeps one floating button per host Activity in a window attached to that Activity, along with a
 * fold-out menu for user center, gift center and account switching. showFloatView first tears down
 * any previous window through doDestroy and then rebuilds the views, layout params and window;
 * hideFloatView only tears down. On the button, a press restores it to full view, a drag moves the
 * window, a tap toggles the menu, and a release after a drag snaps it half out of sight at the
 * left edge 1.5 s later. The touch handler, the delayed snap and the menu click listener all share
 * context, wm, layoutParams and isOpenBigView, and doDestroy nulls every one of them.
 */
package com.xxx.sdk.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xxx.sdk.activities.GiftCenterActivity;
import com.xxx.sdk.activities.UserCenterActivity;
import com.xxx.sdk.activities.VisitorActivity;
import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.ApkHelper;
import com.xxx.sdk.core.utils.DimenUtils;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.SimpleUser;

public class FloatWindowService {

	/**
	 * These values go to ApkHelper.setImageAlpha: ALPHA_NORMAL while the button is idle,
	 * ALPHA_LIGHT while it is being dragged or the menu is open.
	 */
	private static final int ALPHA_NORMAL = 100;
	private static final int ALPHA_LIGHT = 255;

	/**
	 * Created on the first getInstance call and reused after that, so the view fields below carry
	 * over between show and hide calls.
	 */
	private static FloatWindowService instance;

	private WindowManager wm;
	private WindowManager.LayoutParams layoutParams;
	private RelativeLayout floatView;
	private RelativeLayout parentView;
	private ImageButton btnFloatView;

	private RelativeLayout bigView;

	/**
	 * Becomes true once a single move step goes past the drag threshold, and it decides whether
	 * ACTION_UP counts as a drag end or a tap.
	 */
	private boolean isMoving = false;

	/**
	 * While true, dragging and the edge snap are both suppressed.
	 */
	private boolean isOpenBigView = false;

	private Activity context;

	private FloatWindowService() {
	}

	public static FloatWindowService getInstance() {
		if (instance == null) {
			instance = new FloatWindowService();
		}
		return instance;
	}

	public void showFloatView(Activity context) {
		try {
			// Tearing down first nulls every field, so each null-guarded block in createFloatView
			// runs again and a second window is never added.
			doDestroy();
			createFloatView(context); // 創建
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideFloatView() {
		Log.d("XSDK", "hide float view...");
		doDestroy();
	}

	/**
	 * 创建悬浮窗
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void createFloatView(final Activity context) {
		Log.d("XSDK", "createFloatView called");
		// Read later by the menu click handler and showHalfView; doDestroy drops it.
		this.context = context;

		// 获取布局
		if (floatView == null) {
			// Layout and view IDs are looked up by resource name through ResourceUtils, not
			// through compile-time R constants.
			int viewID = ResourceUtils.getResourceID(context.getApplicationContext(),
					"R.layout.x_float_view");
			// 获取悬浮球布局
			floatView = (RelativeLayout) View.inflate(
					context.getApplicationContext(), viewID, null);
		}

		// 初始化悬浮球入口按钮
		if (parentView == null) {
			parentView = (RelativeLayout) ResourceUtils.getViewByParent(
					floatView, "R.id.x_float_parent");
		}

		if (btnFloatView == null) {
			btnFloatView = (ImageButton) ResourceUtils.getViewByParent(
					floatView, "R.id.x_btn");
			int rID = ResourceUtils.getResourceID(context.getApplicationContext(),
					"R.drawable.x_contacticon");
			btnFloatView.setImageResource(rID);

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				ApkHelper.setImageAlpha(btnFloatView, ALPHA_NORMAL);
			} else {
				btnFloatView.setBackgroundColor(ALPHA_NORMAL);
			}

			// The touch listener is attached only when the button is newly created, and doDestroy
			// always nulls btnFloatView, so each new window gets exactly one listener.
			btnFloatView.setOnTouchListener(new View.OnTouchListener() {
				int lastX;
				int lastY;

				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A press clears the drag flag and removes the negative margin, so a
						// half-hidden button comes fully back into view before it is moved.
						isMoving = false;
						showWholeView();
						// Raw screen coordinates are used because moving the window shifts
						// view-relative coordinates along with it.
						lastX = (int) e.getRawX();
						lastY = (int) e.getRawY();
						break;

					case MotionEvent.ACTION_MOVE:
						// 不是打开大的情況下
						if (!isOpenBigView) {
							ApkHelper.setImageAlpha(btnFloatView, ALPHA_LIGHT);
							int cx = (int) e.getRawX();
							int cy = (int) e.getRawY();
							int dx = cx - lastX;
							int dy = cy - lastY;
							// The window follows the finger by adding each step's delta to the
							// layout position and then reapplying it with updateViewLayout.
							layoutParams.x += dx;
							layoutParams.y += dy;
							wm.updateViewLayout(floatView, layoutParams);
							lastX = cx;
							lastY = cy;

							// This compares the squared step distance with 20. A step of dx=3,
							// dy=4 gives 9+16=25 and counts as a drag; dx=3, dy=3 gives 18 and
							// does not.
							if ((Math.abs(dx * dx) + Math.abs(dy * dy)) > 20) {
								isMoving = true;
							}
						} else {
							// While the menu is open, move events go unconsumed and the window
							// stays where it is.
							return false;
						}
						break;

					case MotionEvent.ACTION_UP:
						// 移动到边缘隐藏
						if (isMoving) {
							isMoving = false;
							ApkHelper.setImageAlpha(btnFloatView, ALPHA_NORMAL);
							// After a drag, the delayed edge snap is scheduled and the tap toggle
							// is skipped.
							halfFloatView();
							return false;
						} else {
							// Without a drag, a release counts as a tap and toggles the menu
							// panel.
							if (isOpenBigView) {
								switchSmallView();
							} else {
								switchBigView();
							}
						}
						break;
					}
					return true;
				}
			});
		}

		// 调整悬浮窗口布局
		if (layoutParams == null) {
			// 获得WindowManager
			wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// 设置LayoutParams(全局变量）相关参数
			layoutParams = new WindowManager.LayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);

			// An attached-dialog window needs the host Activity's window token, which is set on
			// the next line, and it lives only as long as that Activity.
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

			// If the decor view is not attached yet, the token is null. Any exception that addView
			// then throws lands in showFloatView's catch.
			IBinder windowToken = context.getWindow().getDecorView()
					.getWindowToken();
			layoutParams.token = windowToken;

			layoutParams.format = PixelFormat.RGBA_8888;

			// 设置Window flag
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			// 设置悬浮窗的长宽
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.x = 0;
			// The start position is the left edge just below mid-screen. For example, a display
			// 1920 px high puts the top of the window at y=961.
			layoutParams.y = dm.heightPixels / 2 + 1;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			floatView.setVisibility(View.VISIBLE);
			wm.addView(floatView, layoutParams);
		}

		// The menu views are looked up again on every create because doDestroy dropped the old
		// ones.
		initBigUI();
	}

	private TextView menuUsercenter;
	private TextView menuGift;
	private TextView menuSwitchAccount;

	/**
	 * All menu views come from inside floatView. The gift entry is null-checked, so a layout can
	 * leave it out; the other two are required.
	 */
	private void initBigUI() {
		bigView = (RelativeLayout) ResourceUtils.getViewByParent(floatView,
				"R.id.x_xmt_msg");
		menuUsercenter = (TextView) ResourceUtils.getViewByParent(floatView,
				"R.id.x_xmt_title1");
		menuGift = (TextView) ResourceUtils.getViewByParent(floatView,
				"R.id.x_xmt_title2");
		menuSwitchAccount = (TextView) ResourceUtils.getViewByParent(floatView,
				"R.id.x_xmt_title3");

		menuUsercenter.setOnClickListener(mClick);
		if(null!=menuGift){
			menuGift.setOnClickListener(mClick);
		}
		menuSwitchAccount.setOnClickListener(mClick);
	}

	private void halfFloatView() {
		// The Handler is bound to the calling thread's looper, which is the touch callback's
		// thread. The conditions are checked again after 1500 ms because the menu may have opened,
		// or doDestroy may have nulled layoutParams, in the meantime.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// The snap happens only when the window ends up within 20 px of the left edge
					// and the menu is closed.
					if ((!isOpenBigView && layoutParams != null && layoutParams.x <= 20)) {
						showHalfView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1500);
	}

	private void showHalfView() {
		// A null context means doDestroy has already run and wm and the views are gone, so nothing
		// is touched.
		if (context != null) {
			layoutParams.x = 0;
			wm.updateViewLayout(floatView, layoutParams); // 刷新显示
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A negative left margin of 25 dp pushes the button partly past the window's left edge
			// while the window itself stays at x=0, so half of it shows.
			lp.setMargins(-DimenUtils.dp2px(context.getResources(), 25), 0, 0, 0);
			parentView.setLayoutParams(lp);
		}
	}

	/**
	 * Resets the margin to zero to undo the half-hidden offset that showHalfView applies.
	 */
	private void showWholeView() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		parentView.setLayoutParams(lp);
	}

	/**
	 * Opening the menu sets the flag that blocks dragging and the edge snap, and makes the button
	 * fully opaque.
	 */
	private void switchBigView() {
		isOpenBigView = true;
		if (bigView != null) {
			bigView.setVisibility(View.VISIBLE);
		}

		if (btnFloatView != null) {
			ApkHelper.setImageAlpha(btnFloatView, ALPHA_LIGHT);
		}
	}

	private void switchSmallView() {
		isOpenBigView = false;
		if (bigView != null) {
			bigView.setVisibility(View.GONE);
		}
		if (btnFloatView != null) {
			ApkHelper.setImageAlpha(btnFloatView, ALPHA_NORMAL);
		}
	}

	/**
	 * Removes the window at once and drops all view references, wm and context so the next create
	 * starts fresh. A failed removal is only logged, and the fields are cleared anyway.
	 */
	private void doDestroy() {
		if (wm != null && floatView != null) {
			try {
				wm.removeViewImmediate(floatView);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		floatView = null;
		parentView = null;
		btnFloatView = null;
		layoutParams = null;
		bigView = null;
		isOpenBigView = false;
		wm = null;
		context = null;
	}

	/**
	 * Matches the clicked view against the menu fields by identity. Visitor accounts are sent to
	 * the upgrade flow, a missing logged-in user gets a tip, and otherwise a user or gift center
	 * page opens in a new Activity.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (context == null) {
				Log.e("XSDK", "context is null.");
			} else {
				String tipNeedLogin = "R.string.x_need_login";

				// 用戶中心
				if (v == menuUsercenter) {
					if (DataManager.getInstance().isCurrVisitor()) {
						SdkManager.getInstance().visitorUpgrade(
								FloatWindowService.this.context, VisitorActivity.SOURCE_TYPE_DEFAULT);
					} else {
						SimpleUser user = DataManager.getInstance()
								.getCurrLoginedUser();
						if (user == null) {
							ResourceUtils.showTip(FloatWindowService.this.context,
									tipNeedLogin);
							return;
						}

						// For example, the query appended here has the form
						// ?gameId=A&uid=U&token=T&appKey=K&fromPlatform=1. The gift center query
						// is the same except it has no fromPlatform.
						String url = Constants.getURL(Constants.FUC_USER_CENTER);
						String gameId = SdkManager.getInstance().getSdkConfig()
								.getGameCfg().getAppId();
						String appKey = SdkManager.getInstance().getSdkConfig()
								.getGameCfg().getAppKey();
						String uid = user.getId();
						String token = user.getToken();
						StringBuilder sb = new StringBuilder();
						sb.append("?").append("gameId=").append(gameId)
								.append("&uid=").append(uid).append("&token=")
								.append(token).append("&appKey=").append(appKey)
								.append("&fromPlatform=1");
						url += sb.toString();
						// This logs only the base URL, not the query that carries the uid and
						// token.
						Log.d("XSDK", "user center url:" + Constants.getURL(Constants.FUC_USER_CENTER));

						String title = ResourceUtils.getString(
								FloatWindowService.this.context,
								"R.string.x_usercenter");
						Intent intent = new Intent(
								FloatWindowService.this.context,
								UserCenterActivity.class);
						// NEW_TASK is set alongside CLEAR_TOP, and the intent is started from the
						// stored host Activity context.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("title", title);
						intent.putExtra("url", url);
						FloatWindowService.this.context.startActivity(intent);
					}
				}
				// 礼包中心
				else if (v == menuGift) {
					if (DataManager.getInstance().isCurrVisitor()) {
						SdkManager.getInstance().visitorUpgrade(
								FloatWindowService.this.context, VisitorActivity.SOURCE_TYPE_DEFAULT);
					} else {
						SimpleUser user = DataManager.getInstance()
								.getCurrLoginedUser();
						if (user == null) {
							ResourceUtils.showTip(FloatWindowService.this.context,
									tipNeedLogin);
							return;
						}

						String url = Constants.getURL(Constants.FUC_GIFT_CENTER);
						String gameId = SdkManager.getInstance().getSdkConfig()
								.getGameCfg().getAppId();
						String appKey = SdkManager.getInstance().getSdkConfig()
								.getGameCfg().getAppKey();
						String uid = user.getId();
						String token = user.getToken();
						StringBuilder sb = new StringBuilder();
						sb.append("?").append("gameId=").append(gameId)
								.append("&uid=").append(uid).append("&token=")
								.append(token).append("&appKey=").append(appKey);
						url += sb.toString();
						Log.d("XSDK", "gift center url:" + Constants.getURL(Constants.FUC_GIFT_CENTER));

						String title = ResourceUtils.getString(
								FloatWindowService.this.context,
								"R.string.x_giftcenter");
						Intent intent = new Intent(
								FloatWindowService.this.context,
								GiftCenterActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("title", title);
						intent.putExtra("url", url);
						FloatWindowService.this.context.startActivity(intent);
					}
				}
				// 切換賬號
				else if (v == menuSwitchAccount) {
					// Account switching skips the visitor and login checks that the other two
					// entries make.
					SdkManager.getInstance().switchAccount();
				}
			}
		}
	};
}
