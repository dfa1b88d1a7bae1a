/*
 * Base for one request. Subclasses supply the URL, parameters, label and entry class, and
 * getAsyncHandler turns each result into a listener call. On success the parsed entry goes to
 * notifyUIRefresh; on failure the chosen message goes to notifyShowError. Both outcomes are logged
 * under the label.
 */
package com.snail.sdk.core.http;

import android.text.TextUtils;

import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.http.handler.SnailAsyncHandler;
import com.snail.sdk.core.http.params.SnailParams;
import com.snail.sdk.core.listener.OnFinishListener;
import com.snail.sdk.core.util.LogUtil;

public abstract class BaseSession<E extends BaseEntry> {
	private static String TAG = "SNAILSDK_BaseSession";
	protected SnailParams params;
	private OnFinishListener<E> listener;
	protected boolean showProgress = true;
	protected SnailAsyncHandler<E> handler;
	protected String defaultMessage = "获取数据失败.请检查网络";

	public BaseSession(OnFinishListener<E> listener) {
		this.listener = listener;
	}

	public abstract SnailParams buildParams();

	/**
	 * Builds a new handler on each call, and every one forwards to the listener captured in the
	 * constructor. With a null listener, results are only logged.
	 */
	public SnailAsyncHandler<E> getAsyncHandler() {
		final OnFinishListener<E> call = listener;
		return new SnailAsyncHandler<E>() {
			@Override
			public void onSuccess(int status, E entry, String result) {
				printLog(true, getLable(), entry, result, null);
				if (null != call) {
					call.notifyUIRefresh(entry);
				}
			}

			@Override
			public void onFailure(int status, E entry, String result, String error) {
				String message = printLog(false, getLable(), entry, result,
						error);
				if (null != call) {
					call.notifyShowError(message);
				}
			}
		};
	}

	public abstract String getLable();

	public abstract String getRequestUrl();

	public boolean isShowProgress() {
		return showProgress;
	}

	/**
	 * The message is the entry's own when it is non-empty, otherwise defaultMessage. On success,
	 * defaultMessage is swapped for a fixed success text. For example, a failure with a null entry
	 * returns defaultMessage.
	 */
	private String printLog(boolean isOk, String label, BaseEntry entry,
			String result, String error) {
		String _message = null != entry
				&& !TextUtils.isEmpty(entry.getMessage()) ? entry.getMessage()
				: defaultMessage;
		error = TextUtils.isEmpty(error) ? "--" : error;
		if (isOk) {
			_message = defaultMessage.equals(_message) ? "获取数据成功."
					: _message;
			LogUtil.i(TAG, String.format(
					"【%s】返回结果 — message:{%s} - result:{%s} - error:{%s}", label,
					_message, result, error));
		} else {
			LogUtil.e(TAG, String.format(
					"【%s】返回结果 — message:{%s} - result:{%s} - error:{%s}", label,
					_message, result, error));
		}
		return _message;
	}

	public abstract Class<E> getCurrentClass();
}
