/*
 * Enforces playtime and payment limits for users under 18. startRule and onGameResume report an
 * online start to the server. Its reply, via onlineResultListener, seeds today's total in
 * updateOnlineInfo, runs checkOnlineTip and starts a timer that adds 60 seconds per minute and
 * rechecks the limits on the UI thread. The state field gates transitions: pause only from
 * STARTED, resume only from STOPPED, and LIMITED suppresses further tips once a limit has fired.
 * payCheck queries the server for the month's spending and applies age-based order limits.
 */
package com.xxx.sdk.realname;

import com.xxx.sdk.activities.VisitorActivity;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.OnlineInfo;
import com.xxx.sdk.data.PayOrder;
import com.xxx.sdk.listener.IOnlineResultListener;
import com.xxx.sdk.listener.IPayRuleResult;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.RealNameManager;
import com.xxx.sdk.service.SdkManager;
import com.xxx.sdk.widgets.RealNameTipDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class URNRule {
	/**
	 * LIMITED is entered when an online limit fires; only startRule (to STARTED) and realNameCheck
	 * (to STOPPED) overwrite it.
	 */
	private static final int STATE_LIMITED = 3;

	private static final int STATE_STOPPED = 2;

	private static final int STATE_STARTED = 1;

	private static final int LOCAL_CHECK_INTERVAL_SECS = 60;
	private static URNRule instance;

	private volatile OnlineInfo onlineInfo;

	/**
	 * Seconds played today, seeded from the server and advanced by the local timer; thresholds
	 * compare in seconds (3600 is one hour).
	 */
	private AtomicInteger totalOnlineTime;

	private volatile boolean isVisitor;

	private volatile int age;

	private volatile int state;

	/**
	 * A cancelled Timer cannot be reused, so startLocalTime builds a new one; stopLocalTime leaves
	 * it null.
	 */
	private volatile Timer timer = new Timer();
	
	public static URNRule getInstance() {
		if (instance == null) {
			instance = new URNRule();
		}
		return instance;
	}

	private URNRule() {
	}

	public void startRule(int curr_age, boolean visitor) {
		// Adults only get any running timer stopped; state and age are left untouched and nothing
		// is reported.
		if (curr_age >= 18) {
			// age > 18. not support any rules.
			Log.d("XSDK", "start Rule . age > 18. don't apply any limit rules");
			stopLocalTime();
			return;
		}
		// State is set before the server call so startLocalTime, reached through the reply, sees
		// STARTED and runs.
		state = STATE_STARTED;
		this.age = curr_age;
		this.isVisitor = visitor;

		// report to server that playing game.
		RealNameManager
				.getInstance()
				.onlineStart(DataManager.getInstance().getCurrLoginedUser().getId(), onlineResultListener);
	}

	public void updateAge(int curr_age) {
		this.age = curr_age;
	}

	public void onGameResume() {
		if (age >= 18) {
			// age > 18. not support any rules.
			Log.d("XSDK", "age over 18. not report game time...");
		} else {
			// Resume is accepted only from STOPPED, so repeated resumes, or a resume while
			// LIMITED, don't restart reporting.
			if(state != STATE_STOPPED) {
				Log.w("XSDK", "onGameResume failed. curr state is not stopped. state:" + state);
				return;
			}
			state = STATE_STARTED;
			// normal game operator report to server.
			Log.d("XSDK", "on game resume called.");
			RealNameManager
					.getInstance()
					.onlineStart(DataManager.getInstance().getCurrLoginedUser().getId(), onlineResultListener);
		}
	}

	public void onGamePause() {
		if (age >= 18) {
			// age > 18. not support any rules.
			Log.d("XSDK", "age over 18. not report game time...");
		} else {
			if(state != STATE_STARTED) {
				Log.w("XSDK", "onGamePause failed. curr state is not started. state:" + state);
				return;
			}
			
			// The timer is stopped before reporting the stop so no tick adds time after the pause.
			state = STATE_STOPPED;
			Log.d("XSDK", "on game pause called before stop timer.");
			stopLocalTime();

			// normal game operator report to server.
			RealNameManager.getInstance().onlineStop(DataManager.getInstance().getCurrLoginedUser().getId(), null);
		}
	}

	public void payCheck(final PayOrder data, final IPayRuleResult resultCallback) {
		Log.d("XSDK", "begin check order money in real name plugin.");
		// With the check disabled, the callback fires synchronously with true.
		if (!SdkManager.getInstance().getSdkConfig().isRealNameCheckEnabled()) {
			Log.d("XSDK", "payCheck ignored. real name check not enabled");
			resultCallback.onResult(true, data);
			return;
		}

		RealNameManager.getInstance()
				.onlineQuery(DataManager.getInstance().getCurrLoginedUser().getId(), new IOnlineResultListener() {
					@Override
					public void onSuccess(final OnlineInfo info) {
						SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								boolean checkOK = checkPayTip(info, data);
								resultCallback.onResult(checkOK, data);
							}
						});
					}

					@Override
					public void onFailed() {
						// A failed server query lets the payment through.
						SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								resultCallback.onResult(true, data);
							}
						});
					}
				});
	}

	public void realNameCheck() {
		// Setting STOPPED means the reply checks the limits once, but startLocalTime then refuses
		// to start the timer.
		state = STATE_STOPPED;
		RealNameManager.getInstance().onlineQuery(DataManager.getInstance().getCurrLoginedUser().getId(),
				new IOnlineResultListener() {
					@Override
					public void onSuccess(final OnlineInfo info) {
						SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateOnlineInfo(info);
							}
						});
					}

					@Override
					public void onFailed() {
						SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Checks the info stored last, if any was.
								if (onlineInfo != null)
									checkOnlineTip();
							}
						});
					}
				});
	}

	/**
	 * Server replies may arrive off the UI thread, so handling is posted there before any dialog
	 * can be shown.
	 */
	private IOnlineResultListener onlineResultListener = new IOnlineResultListener() {

		@Override
		public void onSuccess(final OnlineInfo info) {
			SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateOnlineInfo(info);
				}
			});
		}

		@Override
		public void onFailed() {
			Log.e("XSDK", "online report failed.");
		}
	};

	private void updateOnlineInfo(OnlineInfo info) {
		onlineInfo = info;
		// Each server reply replaces the local count, discarding ticks added since the previous
		// reply.
		totalOnlineTime = new AtomicInteger(onlineInfo.getDayTotalTime().intValue());
		boolean checkOK = checkOnlineTip();
		if (checkOK) {
			// start local timer check time.
			startLocalTime();
		} else {
			stopLocalTime();
		}
	}

	private boolean checkOnlineTip() {
		boolean checkOK = true;
		// Once limited, the check returns false without another tip, which makes callers stop the
		// timer.
		if (state == STATE_LIMITED) {
			// has already showed one tip.. ignore other tips.
			Log.d("XSDK", "now already is limited state. just ignore check online tip");
			checkOK = false;
		} else if (age >= 18) {
			// age > 18.. ignore all rules.
			Log.d("XSDK", "now age is over 18. just ignore check online tip");
		} else {
			// Rules are tried in order: night, visitor one hour, holiday three hours, workday 1.5
			// hours. For example, a visitor at 3600 seconds on a holiday hits the visitor rule,
			// not the holiday one.
			if (onlineInfo.isAtNight()) {
				state = STATE_LIMITED;
				// is in night. must offline.
				Log.d("XSDK", "online rule. curr time is at night. can not game.");
				showOnlineTip(ResourceUtils.getString(SdkManager.getInstance().getActivity(),
						"R.string.x_rn_tip_rule1"));
				checkOK = false;
			} else if (isVisitor && totalOnlineTime.get() >= 3600) {
				// is visitor, and play over 60 mins.
				state = STATE_LIMITED;
				Log.d("XSDK", "online rule. curr time is over visitor limit time 1H. can not game.");
				RealNameManager.getInstance().onlineStop(DataManager.getInstance().getCurrLoginedUser().getId(), null);
				// Visitors are sent to the upgrade flow instead of the exit tip.
				SdkManager.getInstance().visitorUpgrade(SdkManager.getInstance().getActivity(), VisitorActivity.SOURCE_TYPE_EXPIRED);
				checkOK = false;
			} else if (onlineInfo.isInHoliday() && totalOnlineTime.get() >= 3 * 60 * 60) {
				state = STATE_LIMITED;
				// is in holiday. and online time over 3 hour
				Log.d("XSDK", "online rule. curr time is over holiday time 3H. can not game.");
				RealNameManager.getInstance().onlineStop(DataManager.getInstance().getCurrLoginedUser().getId(), null);
				showOnlineTip(ResourceUtils.getString(SdkManager.getInstance().getActivity(),
						"R.string.x_rn_tip_rule3"));
				checkOK = false;
			} else if (!onlineInfo.isInHoliday() && totalOnlineTime.get() >= 1 * 60 * 60 + 30 * 60) {
				state = STATE_LIMITED;
				// is in work day. and online time over 1.5H
				Log.d("XSDK", "online rule. curr time is over time 1.5H. can not game.");
				RealNameManager.getInstance().onlineStop(DataManager.getInstance().getCurrLoginedUser().getId(), null);
				showOnlineTip(ResourceUtils.getString(SdkManager.getInstance().getActivity(),
						"R.string.x_rn_tip_rule2"));
				checkOK = false;
			}
		}
		return checkOK;
	}

	private boolean checkPayTip(OnlineInfo info, PayOrder payOrder) {
		// Age checks cascade, so under-16 orders also face the under-18 limits, which are looser
		// and always pass once the under-16 ones do.
		if (age < 8) {
			// can not pay.
			Log.d("XSDK", "pay rule. age < 8 . can not pay.");
			showPayTip(ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_rule4"));
			return false;
		}

		if (age < 16) {
			// Example: age 12, price 3000, month total 18000; 18000 + 3000 = 21000 > 20000, so the
			// order is refused.
			Log.d("XSDK", "pay rule. age < 16 . check pay.");
			// can pay a little.
			if (payOrder.getPrice() > 50 * 100
					|| (info.getMonthTotalPay().intValue() + payOrder.getPrice()) > 200 * 100) {
				// more than 50¥ or total pay plus this order > 200¥
				showPayTip(ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_rule5"));
				return false;
			}
		}

		if (age < 18) {
			Log.d("XSDK", "pay rule. age < 18 . check pay.");
			// Example: age 17, price 9000, month total 30000; 30000 + 9000 = 39000 ≤ 40000, so the
			// order passes.
			if (payOrder.getPrice() > 100 * 100
					|| (info.getMonthTotalPay().intValue() + payOrder.getPrice()) > 400 * 100) {
				// more than 100¥ or total pay plus this order > 400¥
				showPayTip(ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_rule6"));
				return false;
			}
		}

		return true;
	}

	private void showOnlineTip(String content) {
		String title = ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_title");
		// The click handler finishes the activity and exits the process, so any online tip ends
		// the game.
		RealNameTipDialog.showDialog(SdkManager.getInstance().getActivity(), title, content, false,
				new RealNameTipDialog.IRealNameTipClickListener() {
					@Override
					public void onClicked() {
						SdkManager.getInstance().getActivity().finish();
						System.exit(0);
					}
				});
	}

	private void showPayTip(String content) {
		String title = ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_title");
		// Acknowledging this tip does nothing here; the refusal is carried by the false result
		// passed to payCheck's callback.
		RealNameTipDialog.showDialog(SdkManager.getInstance().getActivity(), title, content, true,
				new RealNameTipDialog.IRealNameTipClickListener() {
					@Override
					public void onClicked() {
					}
				});
	}

	/**
	 * stop local timer.
	 */
	public void stopLocalTime() {
		Log.d("XSDK", "begin stop local timer.");
		// The null check allows repeated stops, since a stop leaves timer null.
		if (timer != null) {
			try {
				timer.cancel();
				timer.purge();
				timer = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * start local timer to count online time.
	 */
	public void startLocalTime() {
		// The timer runs only in STARTED; paused, realNameCheck-triggered and limited states skip
		// it.
		if(state != STATE_STARTED) {
			Log.d("XSDK", "start local timer ignored. curr state is :" + state);
			return;
		}
		// Any existing timer is cancelled first so two never tick at once.
		stopLocalTime();
		Log.d("XSDK", "begin start local timer to check online time.");
		try {
			timer = new Timer();
			// The first tick comes after 60000 ms and repeats every 60000 ms.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					updateLocalTime();
				}
			}, 1000 * LOCAL_CHECK_INTERVAL_SECS, 1000 * LOCAL_CHECK_INTERVAL_SECS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void updateLocalTime() {
		// Runs on the Timer's thread, hence the atomic add; the check is posted to the UI thread
		// because it may show dialogs.
		totalOnlineTime.addAndGet(LOCAL_CHECK_INTERVAL_SECS);
		Log.d("XSDK", "update local time. curr total online time:" + totalOnlineTime.get());
		SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean checkOK = checkOnlineTip();
				if (!checkOK) {
					stopLocalTime();
				}

			}
		});
	}
}
