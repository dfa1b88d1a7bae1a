/*
 * Base callback for request results, typed by entry, with one success and one failure method.
 */
package com.snail.sdk.core.http.handler;

import com.snail.sdk.core.entry.BaseEntry;

public abstract class SnailAsyncHandler<E extends BaseEntry> {

	public abstract void onSuccess(int statusCode, E entry, String result);

	public abstract void onFailure(int statusCode, E entry, String failureMsg, String errmsg);
}
