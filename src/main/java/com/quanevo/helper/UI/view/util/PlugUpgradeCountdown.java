/*
 * Runs one shared countdown with a dialog that shows the seconds left. showUpgradeDialog either
 * starts a full 30 s count and records its start time in AccountStore, or resumes from a start
 * time already stored, so reopening the dialog continues the same count. The dialog's callback
 * hands the count TextView back to this object, and each timer tick updates it. cancelCountdown
 * stops the timer and dialog, while stopAndReset also stores 0 so the next show starts from the
 * full count.
 */
package com.quanevo.helper.UI.view.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.RouterInfo;

public class PlugUpgradeCountdown {

	/**
	 * Created lazily on first use; every caller shares its timer, dialog and counters.
	 */
	private static PlugUpgradeCountdown instance;

	public static PlugUpgradeCountdown getInstance() {
		if (instance == null) {
			instance = new PlugUpgradeCountdown();
		}
		return instance;
	}
	
	/**
	 * Set by PlugUpgradeDialogCallback when the dialog's window is bound; onTick writes the
	 * seconds left into it.
	 */
	TextView countText;
	
	public interface CountdownCallback {
		public void onFinish();
	} 
	
	private boolean countingDown = false;
	private UpgradeTimer timer = null;
	private int defaultSeconds = 30;
	/**
	 * The fresh branch pairs this with defaultSeconds, so the two values must agree for the shown
	 * count to match the timer.
	 */
	private int totalMillis = 30 * 1000;
	private int tickMillis = 1000;
	private int remainingSeconds = defaultSeconds;
	private DialogWrapper dialog = null;

	public void showUpgradeDialog(Context context,RouterInfo router,CountdownCallback callback){
		long passed = AccountStore.getInstance().getCallTime(router.getMac());
		// The full count is used when AccountStore reports the call due or the stored time is 0 or
		// less; the new start time is stored under the current router's MAC when one is set.
		if(AccountStore.getInstance().isCallDue(router.getMac(), System.currentTimeMillis()) || passed <= 0){
			Logger.logDebug("plug:", "unhave");
			if(QuanevoApplication.getInstance().getCurrentRouter() != null)
				AccountStore.getInstance().recordCallTime(QuanevoApplication.getInstance().getCurrentRouter().getMac(), System.currentTimeMillis());
			timer = new UpgradeTimer(totalMillis, tickMillis, callback);
			remainingSeconds = defaultSeconds;
		}else{
			Logger.logDebug("plug:", "have");
			// Resumes from the stored start time: it plus 30000 ms minus now is what is left, e.g.
			// a start 12000 ms ago gives 18000 ms, and 18500 ms would also show 18 since the
			// division truncates.
			int millis = (int)(passed + (totalMillis - System.currentTimeMillis()));
			timer = new UpgradeTimer(millis, tickMillis, callback);
			remainingSeconds = millis/1000;
		}
		// The timer is started before the dialog is built, and the UpgradeTimer constructor has
		// already set countingDown to true.
		timer.start();
		dialog = new DialogWrapper(context);
		dialog.show(R.layout.plugupgrade, new PlugUpgradeDialogCallback(this));

	}
	
	public boolean isCountingDown() {
		return countingDown;
	}

	public void setCountingDown(boolean countingDown) {
		this.countingDown = countingDown;
	}

	/**
	 * Dismisses only a dialog still showing and cancels the timer only while counting, so a second
	 * call does nothing more.
	 */
	public void cancelCountdown(){
		if (null != dialog && dialog.isShowing()){
			dialog.dismiss();
		}

		if (countingDown == true){
			setCountingDown(false);
			timer.cancel();
		}

	}

	/**
	 * Same as cancelCountdown, then stores 0 for the current router so the next showUpgradeDialog
	 * takes the full-count branch.
	 */
	public void stopAndReset(){
		if (null != dialog && dialog.isShowing()){
			dialog.dismiss();
		}

		if (countingDown == true){
			setCountingDown(false);
			timer.cancel();
		}
		if(QuanevoApplication.getInstance().getCurrentRouter() != null)
			AccountStore.getInstance().recordCallTime(QuanevoApplication.getInstance().getCurrentRouter().getMac(), 0L);
	}

	class UpgradeTimer extends CountDownTimer {
		CountdownCallback callback;
		public UpgradeTimer(long millisInFuture, long countDownInterval,CountdownCallback callback) {
			super(millisInFuture, countDownInterval);
			setCountingDown(true);
			this.callback =callback;
		}

		
		/**
		 * Closes the dialog, clears countingDown and restores the 30 s count before the caller's
		 * callback runs.
		 */
		@Override
		public void onFinish() {
			cancelCountdown();
			Logger.logDebug("plug:", "onfinish");
			remainingSeconds = defaultSeconds;
			if(callback != null){
				callback.onFinish();
			}

		}

		/**
		 * Each tick lowers the shown count by one from remainingSeconds rather than reading
		 * millisUntilFinished; countText has to be bound by the dialog before a tick reaches this
		 * line.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			remainingSeconds--;
			Logger.logDebug("plug:", "onTick");
			countText.setText(""+remainingSeconds);
		}


	}
}
