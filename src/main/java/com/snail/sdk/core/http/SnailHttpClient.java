/*
 * Sends a session's request through a new AsyncHttpClient on each call and turns the reply into a
 * parsed entry of the session's class. get and post share one flow. They build the params, return
 * silently if the handler, params or URL is missing, then send with a 15 second timeout and any
 * proxy named in system properties. The response handler shows a progress dialog on start when the
 * session asks for one, hides it before each callback, and reports each response through the
 * session's handler.
 */
package com.snail.sdk.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.http.params.SnailParams;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;

public class SnailHttpClient {

	public <E extends BaseEntry> void get(Context context, BaseSession<E> session) {
		SnailParams params = session.buildParams();
		LogUtil.i("SnailHttpClient", String.format("请求地址:%s 请求参数:%s",
				session.getRequestUrl(), String.valueOf(params)));
		if (null == session.getAsyncHandler() || null == params
				|| TextUtils.isEmpty(session.getRequestUrl())) {
			return;
		}
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(15000);
			setProxy(client);
			client.get(session.getRequestUrl(), params,
					responseHandler(context, session.getCurrentClass(), session));
		} catch (Exception e) {
			// Errors thrown while setting up or sending end up here, such as a proxy port that is
			// not a number. They are reported with status -1 and no entry.
			if (session.isShowProgress()) {
				AlertUtil.hideProgress();
			}
			session.getAsyncHandler().onFailure(-1, null, "请求网络出错", e.getMessage());
		}
	}

	public <E extends BaseEntry> void post(Context context, BaseSession<E> session) {
		SnailParams params = session.buildParams();
		LogUtil.i("SnailHttpClient", String.format("请求地址:%s 请求参数:%s",
				session.getRequestUrl(), String.valueOf(params)));
		if (null == session.getAsyncHandler() || null == params
				|| TextUtils.isEmpty(session.getRequestUrl())) {
			return;
		}
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(15000);
			setProxy(client);
			client.post(session.getRequestUrl(), params,
					responseHandler(context, session.getCurrentClass(), session));
		} catch (Exception e) {
			if (session.isShowProgress()) {
				AlertUtil.hideProgress();
			}
			session.getAsyncHandler().onFailure(-1, null, "请求网络出错", e.getMessage());
		}
	}

	/**
	 * Uses the proxy that the standard http.proxyHost / http.proxyPort properties name, when set.
	 */
	private void setProxy(AsyncHttpClient client) {
		String host = System.getProperty("http.proxyHost");
		if (!TextUtils.isEmpty(host)) {
			// The port falls back to 80 when only the host is set. A port that is not a number
			// throws NumberFormatException, which the caller's catch turns into a failure
			// callback.
			client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	private <E extends BaseEntry> AsyncHttpResponseHandler responseHandler(
			final Context context, final Class<E> entryClass,
			final BaseSession<E> session) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (session.isShowProgress()) {
					AlertUtil.showProgress(context, "正在请求数据....");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				E entry = null;
				try {
					if (null == responseBody) {
						throw new JSONException("没有返回数据,请检查网络.");
					}
					// newInstance needs a public no-argument constructor on the entry class. If it
					// fails, the generic catch reports the error with a null entry.
					entry = entryClass.newInstance();
					if (null == entry) {
						throw new Exception("实例对象出错");
					}
					// Presetting "-1" means that a body with none of the code keys leaves the
					// entry failing isOk. The code is not checked here, so such a body still
					// reaches onSuccess.
					entry.setCode("-1");
					entry.parseEntry(responseBody, headers);
					if (session.isShowProgress()) {
						AlertUtil.hideProgress();
					}
					session.getAsyncHandler().onSuccess(statusCode, entry,
							entry.getResult());
				} catch (JSONException e) {
					if (session.isShowProgress()) {
						AlertUtil.hideProgress();
					}
					// The exception text is passed as the result argument. The entry is null when
					// the body was missing.
					session.getAsyncHandler().onFailure(statusCode, entry,
							e.getMessage(), "解析返回数据失败");
				} catch (Exception e) {
					if (session.isShowProgress()) {
						AlertUtil.hideProgress();
					}
					session.getAsyncHandler().onFailure(statusCode, entry,
							e.getMessage(), "未知");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				E entry = null;
				try {
					if (null == responseBody) {
						throw new JSONException("没有返回数据,请检查网络.");
					}
					entry = entryClass.newInstance();
					if (null == entry) {
						throw new Exception("实例对象出错");
					}
					// The message is preset to the server text followed by the status; for
					// example, status 500 gives text ending in -500. parseEntry replaces it only
					// when the body holds one of the code keys.
					entry.setCode("-1");
					entry.setMessage(String.format("服务器返回-%s",
							String.valueOf(statusCode)));
					entry.parseEntry(responseBody, headers);
					if (session.isShowProgress()) {
						AlertUtil.hideProgress();
					}
					session.getAsyncHandler().onFailure(statusCode, entry,
							entry.getResult(), null!=error?error.getMessage():"未知");
				} catch (JSONException e) {
					if (session.isShowProgress()) {
						AlertUtil.hideProgress();
					}
					session.getAsyncHandler().onFailure(statusCode, entry,
							e.getMessage(), null!=error?error.getMessage():"未知");
				} catch (Exception e) {
					if (session.isShowProgress()) {
						AlertUtil.hideProgress();
					}
					session.getAsyncHandler().onFailure(statusCode, entry,
							e.getMessage(), null!=error?error.getMessage():"未知");
				}
			}

		};
	}

}
