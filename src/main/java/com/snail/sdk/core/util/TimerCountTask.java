/*
 * Counts down from a given number, calling a listener once per interval on the main thread through
 * a shared main-looper Handler. startTimer sets isRun and starts a thread that only posts the
 * first delayed tick. Each tick lowers the count, stores it in timeLeft and schedules the next
 * tick before it reports the count. stopCount clears the listener and isRun, so the next pending
 * tick ends the chain without any callback.
 */
package com.snail.sdk.core.util;

import android.os.Handler;
import android.os.Looper;

/***
 * 倒计时工具类
 */
public class TimerCountTask {

	public interface OnTimerTaskListener {
		void notifyUIRefresh(int time);

		void notifyCountFinish();
	}

	private static Handler timerHandler = new Handler(Looper.getMainLooper());

	private OnTimerTaskListener listener;
	public boolean isRun;
	public int timeLeft;

	public TimerCountTask(OnTimerTaskListener listener) {
		this.listener = listener;
	}

	public void setTimeTaskListener(OnTimerTaskListener listener) {
		this.listener = listener;
	}

	public void removeTimeTaskListener() {
		listener = null;
	}

	public void startTimer(final int times) {
		startTimer(times, 1000);
	}

	public void startTimer(final int times, final int intervalMillis) {
		isRun = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				countTime(times, intervalMillis);
			}
		}).start();
	}


	private void countTime(final int times, final int intervalMillis) {

		// Each tick is a fresh runnable on the main looper, so every listener call runs on the UI
		// thread whatever thread started the timer.
		timerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final int currentTotalTime = times - 1;
				timeLeft = currentTotalTime;
				// For startTimer(3) the ticks report 2, 1 and 0; the fourth tick computes -1 and
				// takes the finish branch, so finishing comes four intervals after the start.
				if (currentTotalTime >= 0 && isRun) {
					// The next tick is queued before the listener runs, so the listener can call
					// stopCount to end the chain.
					countTime(currentTotalTime, intervalMillis);
					if (listener != null) {


						listener.notifyUIRefresh(currentTotalTime);
					}
				} else {

					isRun = false;
					if (listener != null) {

						listener.notifyCountFinish();
					}
				}

			}
		}, intervalMillis);

	}

	/**
	 * The listener is cleared first, so the pending tick sees isRun false and finds no listener:
	 * notifyCountFinish is not called after a stop.
	 */
	public void stopCount() {
		removeTimeTaskListener();
		isRun = false;
	}

}
