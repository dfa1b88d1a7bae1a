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

	private OnTimerTaskListener sListener;
	public boolean isRun;
	public int sTimeLeft;

	public TimerCountTask(OnTimerTaskListener listener) {
		sListener = listener;
	}

	public void setTimeTaskListener(OnTimerTaskListener listener) {
		sListener = listener;
	}

	public void removeTimeTaskListener() {
		sListener = null;
	}

	public void startTimer(final int times) {
		startTimer(times, 1000);
	}

	public void startTimer(final int times, final int seconds) {
		isRun = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				countTime(times, seconds);
			}
		}).start();
	}


	private void countTime(final int times, final int seconds) {

		timerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final int currentTotalTime = times - 1;
				sTimeLeft = currentTotalTime;
				if (currentTotalTime >= 0 && isRun) {
					countTime(currentTotalTime, seconds);
					if (sListener != null) {


						sListener.notifyUIRefresh(currentTotalTime);
					}
				} else {

					isRun = false;
					if (sListener != null) {

						sListener.notifyCountFinish();
					}
				}

			}
		}, seconds);

	}

	public void stopCount() {
		removeTimeTaskListener();
		isRun = false;
	}

}
